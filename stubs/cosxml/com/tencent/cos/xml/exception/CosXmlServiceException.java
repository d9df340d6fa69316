package com.tencent.cos.xml.exception;

// Stand-in for the COS SDK's CosXmlServiceException: an error answered by the store. The local
// store never answers with one, so uploads report null in its place.
public class CosXmlServiceException extends Exception {
}
