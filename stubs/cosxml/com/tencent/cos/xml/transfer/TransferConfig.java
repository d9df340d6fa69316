package com.tencent.cos.xml.transfer;

// Stand-in for the COS SDK's TransferConfig; the local store needs no transfer settings.
public class TransferConfig {

    private TransferConfig() {
    }

    public static class Builder {

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
