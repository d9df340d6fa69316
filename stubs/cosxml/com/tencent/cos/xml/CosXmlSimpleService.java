// Stand-in for Tencent COS XML SDK (uploads land in a local folder), written from the app's calls: CosXmlSimpleService with only the members it uses.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;

// Stand-in for the COS SDK's CosXmlSimpleService: instead of a cloud bucket it stores objects under
// <app files dir, or java.io.tmpdir without a context>/cos/<bucket>/<cosPath>.
public class CosXmlSimpleService {

    private final Context context;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config,
                               QCloudCredentialProvider credentialProvider) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.credentialProvider = credentialProvider;
    }

    public QCloudCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    /** The root folder of the local store: <files dir>/cos. */
    public File getStoreRoot() {
        File base = context != null ? context.getFilesDir() : null;
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        return new File(base, "cos");
    }

    /** Where an object is kept: <store root>/<bucket>/<cosPath without its leading slashes>. */
    public File objectFile(String bucket, String cosPath) {
        String path = cosPath == null ? "" : cosPath.replaceFirst("^/+", "");
        return new File(new File(getStoreRoot(), bucket), path);
    }
}
