package com.tencent.cos.xml;

// Stand-in for the COS SDK's CosXmlServiceConfig; the local store needs no region or protocol, so
// the builder ignores them.
public class CosXmlServiceConfig {

    private CosXmlServiceConfig() {
    }

    public static class Builder {

        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
