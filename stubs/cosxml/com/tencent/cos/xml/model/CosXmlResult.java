package com.tencent.cos.xml.model;

// Stand-in for the COS SDK's CosXmlResult: the outcome of a finished request; accessUrl is where
// the stored object can be read.
public class CosXmlResult {

    public String accessUrl;
}
