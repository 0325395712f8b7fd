/*
 * Stand-in for the Aliyun OSS Android SDK (oss-android-sdk 2.9.5): the served client can't be pointed at the local
 * server through the constructor this app uses (an IP endpoint needs ClientConfiguration.setIpWithHeader,
 * else every request fails with "value for name Host == null"; a host name goes through its HTTPDNS lookup).
 * See OSSClient for what the stand-in does. Only the members this app and its uploader call.
 * The app overrides getFederationToken to hand out the STS token its server gave it.
 */
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    @Override
    public abstract OSSFederationToken getFederationToken() throws ClientException;
}
