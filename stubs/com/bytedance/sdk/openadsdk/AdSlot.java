// Stand-in for the Pangle ad SDK's ad request (com.bytedance.sdk.openadsdk); holds nothing.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
