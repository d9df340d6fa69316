package com.tencent.qcloud.core.auth;

// Stand-in for the COS SDK's QCloudCredentialProvider: supplies the credentials an upload is
// signed with.
public interface QCloudCredentialProvider {

    QCloudCredentials getCredentials() throws Exception;

    void refresh() throws Exception;
}
