package com.fenvenix.howmuch.Common.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads the photos of an appraisal to the OSS bucket, one object per photo named by the given name. Each
 * success is handed to the listener on the handler's thread with the mark the upload was started with
 * (whether it is the last one, or its position); each failure is handed over there with the photo's name.
 */
public class OssUploader {
    private final OSS oss;
    private final String bucket;
    private final Handler handler;
    private OssUploadListener listener;

    public interface OssUploadListener {
        void onUploadSuccess(PutObjectResult result, String name, boolean isLast);

        void onUploadSuccess(PutObjectResult result, String name, int position);

        void onUploadFailure(String name);
    }

    public OssUploader(OSS oss, String bucket, Context context, Handler handler) {
        this.oss = oss;
        this.bucket = bucket;
        this.handler = handler;
    }

    public void setOnUploadListener(OssUploadListener listener) {
        this.listener = listener;
    }

    public void upload(final String name, String localPath, final boolean isLast) {
        put(name, localPath, new Done() {
            @Override
            public void run(PutObjectResult result) {
                listener.onUploadSuccess(result, name, isLast);
            }
        });
    }

    public void upload(final String name, String localPath, final int position) {
        put(name, localPath, new Done() {
            @Override
            public void run(PutObjectResult result) {
                listener.onUploadSuccess(result, name, position);
            }
        });
    }

    private interface Done {
        void run(PutObjectResult result);
    }

    private void put(final String name, String localPath, final Done done) {
        oss.asyncPutObject(new PutObjectRequest(bucket, name, localPath),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, final PutObjectResult result) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    done.run(result);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        Log.e("OssUploader", "upload of " + name + " failed", clientException != null ? clientException : serviceException);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onUploadFailure(name);
                                }
                            }
                        });
                    }
                });
    }
}
