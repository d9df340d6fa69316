package com.tencent.qcloud.core.auth;

// Stand-in for the COS SDK's QCloudCredentials: a secret id/key pair used to sign requests.
public interface QCloudCredentials {

    String getSecretId();

    String getSecretKey();
}
