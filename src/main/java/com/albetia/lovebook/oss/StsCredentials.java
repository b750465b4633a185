/*
 * Carries the three STS values that TokenFetcher reads from its JSON reply and hands to its
 * handler as the obj of message 13; each field stays null until its setter is called.
 */
package com.albetia.lovebook.oss;

/*
 * 表示初始化OSS sdk所需要的密钥信息
 */

public class StsCredentials {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
