package com.tencent.qcloud.core.auth;

// Stand-in for the COS SDK's QCloudLifecycleCredentials: credentials valid between two times
// (epoch seconds).
public interface QCloudLifecycleCredentials extends QCloudCredentials {

    long getStartTime();

    long getExpiredTime();

    /** True while the current time lies between the start and expiry times. */
    boolean isValid();
}
