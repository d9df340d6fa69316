package com.tencent.qcloud.core.auth;

// Stand-in for the COS SDK's BasicLifecycleCredentialProvider: caches the credentials from
// fetchNewCredentials() and fetches new ones when there are none or they are no longer valid.
public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {

    private QCloudLifecycleCredentials credentials;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws Exception;

    @Override
    public synchronized QCloudCredentials getCredentials() throws Exception {
        if (credentials == null || !credentials.isValid()) {
            refresh();
        }
        return credentials;
    }

    @Override
    public synchronized void refresh() throws Exception {
        QCloudLifecycleCredentials fresh = fetchNewCredentials();
        if (fresh == null) {
            throw new IllegalStateException("fetchNewCredentials() returned null");
        }
        credentials = fresh;
    }
}
