// Stand-in for Tencent COS XML SDK (uploads land in a local folder), written from the app's calls: CosXmlSimpleService with only the members it uses.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;

// Stand-in for the COS SDK's CosXmlSimpleService: instead of a cloud bucket it stores objects under
// <store>/<bucket>/<cosPath>, the folder the stand-in server's /stub/file/ serves them from.
public class CosXmlSimpleService {

    private final QCloudCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config,
                               QCloudCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public QCloudCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    /** Where an object is kept: <stub.cos.dir, else <java.io.tmpdir>/stub-cos>/<bucket>/<cosPath without its leading slashes>. */
    public File objectFile(String bucket, String cosPath) {
        String path = cosPath == null ? "" : cosPath.replaceFirst("^/+", "");
        File root = new File(System.getProperty("stub.cos.dir", new File(System.getProperty("java.io.tmpdir"), "stub-cos").getPath()));
        return new File(new File(root, bucket), path);
    }
}
