/*
 * Stand-in for the Aliyun OSS Android SDK (oss-android-sdk 2.9.5): the served client can't be pointed at the local
 * server through the constructor this app uses (an IP endpoint needs ClientConfiguration.setIpWithHeader,
 * else every request fails with "value for name Host == null"; a host name goes through its HTTPDNS lookup).
 * See OSSClient for what the stand-in does. Only the members this app and its uploader call.
 */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {
    private final String tempAk;
    private final String tempSk;
    private final String securityToken;
    private final String expiration;

    public OSSFederationToken(String tempAk, String tempSk, String securityToken, String expiration) {
        this.tempAk = tempAk;
        this.tempSk = tempSk;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public String getTempAK() {
        return tempAk;
    }

    public String getTempSK() {
        return tempSk;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }
}
