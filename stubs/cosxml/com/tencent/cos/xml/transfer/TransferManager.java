// Stand-in for Tencent COS XML SDK (uploads land in a local folder), written from the app's calls: TransferManager with only the members it uses.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.model.CosXmlRequest;

// Stand-in for the COS SDK's TransferManager: starts uploads into the service's local store.
public class TransferManager {

    private final CosXmlSimpleService service;
    private final TransferConfig config;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /**
     * Starts copying srcPath to bucket/cosPath on a background thread and returns the task; set a
     * listener on it to learn the outcome. uploadId (resuming an earlier upload) is ignored.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, new CosXmlRequest(bucket, cosPath, srcPath));
        task.start();
        return task;
    }
}
