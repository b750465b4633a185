// Stand-in for the Aliyun OSS SDK's OSSStsTokenCredentialProvider: temporary keys from the app's
// token server, which the app refreshes in place.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    private volatile String accessKeyId;
    private volatile String secretKeyId;
    private volatile String securityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setSecretKeyId(String secretKeyId) {
        this.secretKeyId = secretKeyId;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    /** True when all three parts of the key are there. */
    public boolean isComplete() {
        return notEmpty(accessKeyId) && notEmpty(secretKeyId) && notEmpty(securityToken);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
