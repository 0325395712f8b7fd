/*
 * Stand-in for the Aliyun OSS Android SDK's OSSClient (oss-android-sdk 2.9.5): the served client can't be
 * pointed at the local server through the constructor this app uses (an IP endpoint needs
 * ClientConfiguration.setIpWithHeader, else every request fails with "value for name Host == null"; a host
 * name goes through its HTTPDNS lookup). Only the members this app and its uploader call.
 *
 * An upload is an HTTP POST of the file (multipart/form-data, the file its one part "file") to the upload
 * route "/api/upload?bucket=<bucket>&key=<object key>" of the host setting, the system property
 * "howmuch.host" (the stand-in server in tests and at the start), or of the endpoint given when that
 * setting is absent; a reply other than HTTP 2xx, or the server's envelope with "state": false, fails the
 * upload (ServiceException). The STS token the credential provider hands out goes along in the headers;
 * without one the upload fails as it would with OSS. The result's ETag is the file's MD5, as OSS gives for a simple upload.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OSSClient implements OSS {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        File file = new File(request.getUploadFilePath() == null ? "" : request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("file to upload does not exist: " + request.getUploadFilePath());
        }
        OSSFederationToken token = credentialProvider == null ? null : credentialProvider.getFederationToken();
        if (token == null || token.getTempAK() == null || token.getSecurityToken() == null) {
            throw new ClientException("no valid credentials to upload with");
        }
        String host = System.getProperty("howmuch.host", endpoint);
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        HttpUrl url = HttpUrl.parse(host + "/api/upload");
        if (url == null) {
            throw new ClientException("not an upload host: " + host);
        }
        url = url.newBuilder()
                .addQueryParameter("bucket", request.getBucketName())
                .addQueryParameter("key", request.getObjectKey())
                .build();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request httpRequest = new Request.Builder()
                .url(url)
                .header("x-oss-access-key-id", token.getTempAK())
                .header("x-oss-security-token", token.getSecurityToken())
                .post(body)
                .build();
        OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        long total = file.length();
        if (progress != null) {
            progress.onProgress(request, 0, total);
        }
        Response response;
        String answer;
        try {
            response = http.newCall(httpRequest).execute();
            answer = response.body() != null ? response.body().string() : "";
        } catch (IOException e) {
            throw new ClientException("upload failed: " + e.getMessage(), e);
        }
        if (!response.isSuccessful()) {
            throw new ServiceException(response.code(), "upload refused: HTTP " + response.code(), answer);
        }
        JSONObject envelope = null;
        try {
            envelope = new JSONObject(answer);
        } catch (JSONException notJson) {
            // a plain answer: the HTTP status says it all
        }
        if (envelope != null && !envelope.optBoolean("state", true)) {
            throw new ServiceException(response.code(), "upload refused: " + envelope.optString("msg"), answer);
        }
        if (progress != null) {
            progress.onProgress(request, total, total);
        }
        return new PutObjectResult(response.code(), md5(file), answer);
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        return new OSSAsyncTask<>(EXECUTOR.submit(new Callable<PutObjectResult>() {
            @Override
            public PutObjectResult call() throws Exception {
                try {
                    PutObjectResult result = putObject(request);
                    if (completedCallback != null) completedCallback.onSuccess(request, result);
                    return result;
                } catch (ClientException e) {
                    if (completedCallback != null) completedCallback.onFailure(request, e, null);
                    throw e;
                } catch (ServiceException e) {
                    if (completedCallback != null) completedCallback.onFailure(request, null, e);
                    throw e;
                }
            }
        }));
    }

    private static String md5(File file) throws ClientException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new ClientException("can't read " + file, e);
        }
    }
}
