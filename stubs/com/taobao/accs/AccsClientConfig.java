// Stand-in for the push client SDK (ACCS), which no registry serves: the client configuration.
package com.taobao.accs;

public final class AccsClientConfig {

    final String appKey;
    final int configEnv;
    final String tag;

    AccsClientConfig(Builder builder) {
        appKey = builder.appKey;
        configEnv = builder.configEnv;
        tag = builder.tag;
    }

    public static final class Builder {
        String appKey;
        int configEnv;
        String tag;

        public Builder setAppKey(String key) {
            appKey = key;
            return this;
        }

        public Builder setConfigEnv(int env) {
            configEnv = env;
            return this;
        }

        public Builder setTag(String value) {
            tag = value;
            return this;
        }

        /**
         * configEnv is not checked, so any value, 0 included, is accepted.
         */
        public AccsClientConfig build() throws AccsException {
            if (appKey == null || appKey.length() == 0) {
                throw new AccsException("appkey null");
            }
            if (tag == null || tag.length() == 0) {
                throw new AccsException("tag null");
            }
            return new AccsClientConfig(this);
        }
    }
}
