/*
 * Wraps one shared OkHttp client for calls to the app's API that must carry a ticket token header.
 * A ticket is fetched with a GET whose path holds the client secret, a random MD5 sign and an MD5
 * of that sign with the sign key. The parsed answer is kept in the static ticketResponse and
 * reused for as long as its state flag is true. The authorized methods either add the stored token
 * at once, or first fetch a ticket and then send the request from inside the fetch callback. The
 * asynchronous variants report through OkHttp callbacks; the synchronous ones block the calling
 * thread and either return a Response or report per file.
 */
package com.fenvenix.howmuch.Common.util;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Common.UploadBean;
import com.fenvenix.howmuch.Bean.TicketResponseBean;
import com.fenvenix.howmuch.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    /**
     * Shared by every caller and thread: it is written by fetchTicket and uploadFiles and read by
     * hasTicket and getToken. It stays null until the first successful ticket parse.
     */
    public static TicketResponseBean ticketResponse;
    public static OkHttpClient client;
    public static MediaType jsonType;

    private static final MediaType octetType;
    /**
     * Built once when the class loads, so AppConfig.apiHost must already hold its final value by
     * then.
     */
    private static String ticketUrl;

    static {
        jsonType = MediaType.parse("application/json; charset=utf-8");
        octetType = MediaType.parse("application/octet-stream");
        ticketUrl = AppConfig.apiHost + "/api/authorize/getticket";
        // The client is created once in the static initializer, with 10-second connect and read
        // timeouts, and is then shared by all requests.
        if(client==null)
            client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Asynchronously asks for a new ticket. A successful response is parsed into ticketResponse
     * before the caller's callback runs, so the caller can use getToken inside onResponse. Network
     * failures go straight through to callback.onFailure.
     */
    public static void fetchTicket(final Callback callback) {
        AppUtil util = new AppUtil();
        String sign = util.generateSign();
        String signResult = util.signString(sign);
        // The URL takes the form ticketUrl/clientSecret/sign/signResult. Here sign is the MD5 of a
        // random string and signResult is the MD5 of sign followed by the sign key.
        String url = UrlBuilder.create()
                .append(ticketUrl).append("/")
                .append(AppConfig.clientSecret).append("/")
                .append(sign).append("/")
                .append(signResult).build();
        Request.Builder builder = new Request.Builder().url(url);

        enqueue(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {//未访问到网络
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // string() reads and closes the body, so the callback gets a response
                        // whose body has already been consumed. It must rely on ticketResponse
                        // instead.
                        ticketResponse = GsonUtil.getGson().fromJson(response.body().string(), TicketResponseBean.class);
                    } catch (IllegalStateException e) {
                        // If parsing throws IllegalStateException, ticketResponse keeps its
                        // previous value, but the caller still gets the response.
                        callback.onResponse(call, response);
                        return;
                    }

                    callback.onResponse(call, response);
                } else {
                    callback.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Precondition: ticketResponse and its ticket are non-null, which hasTicket or a successful
     * fetchTicket normally ensures beforehand.
     */
    public static String getToken() {
        return ticketResponse.getTicket().getToken();
    }

    /**
     * True only when a ticket answer has been parsed and its state flag is set. A null or rejected
     * answer means a new ticket must be fetched first.
     */
    private static boolean hasTicket() {
        if (ticketResponse != null) {
            return ticketResponse.isState();
        } else {
            return false;
        }
    }

    /**
     * Sends the builder's request asynchronously with the ticket header, fetching a ticket first
     * when none is stored. addHeader changes the caller's builder, so reusing that builder adds
     * the header a second time.
     */
    public static void enqueueAuthorized(final Request.Builder builder, final Callback callback) {
        if (hasTicket()) {
            enqueue(builder.addHeader(AppConfig.ticketKey, getToken()), callback);
        } else {
            fetchTicket(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // This runs on OkHttp's callback thread after fetchTicket has stored the
                        // new ticket. A failed ticket response is passed to the caller in place of
                        // the real request's response.
                        enqueue(builder.addHeader(AppConfig.ticketKey, getToken()), callback);
                    } else {
                        callback.onResponse(call, response);
                    }
                }
            });
        }
    }

    /**
     * Like enqueueAuthorized, but it sends the request as a POST with the given body through
     * enqueueWithBody. It is still asynchronous.
     */
    public static void executeAuthorized(final Request.Builder builder, final RequestBody body, final Callback callback) {
        if (hasTicket()) {
            enqueueWithBody(builder.addHeader(AppConfig.ticketKey, getToken()), body, callback);
        } else {
            fetchTicket(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        enqueueWithBody(builder.addHeader(AppConfig.ticketKey, getToken()), body, callback);
                    } else {
                        callback.onResponse(call, response);
                    }
                }
            });
        }
    }

    public static void enqueueWithBody(Request.Builder builder, RequestBody requestBody, Callback callback) {
        Request request = null;
        // A null body is replaced by an empty form body, because OkHttp's post() needs a non-null
        // body.
        if (requestBody == null) {
            RequestBody emptyFormBody = new FormBody.Builder().build();
            request = builder.post(emptyFormBody).build();
        } else {
            request = builder.post(requestBody).build();
        }
        client.newCall(request).enqueue(callback);
    }

    public static void enqueue(Request.Builder builder, Callback callback) {
        client.newCall(builder.build()).enqueue(callback);
    }

    /**
     * Uploads one file asynchronously with the ticket token, fetching a ticket first when none is
     * stored. Failures of the ticket request reach the caller's callback.
     */
    public static void uploadFileAsync(final String uploadUrl, final File file, final Callback callback) {
        if (hasTicket()) {
            uploadMultipartAsync(uploadUrl, file, getToken(), callback);
        } else {
            fetchTicket(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        uploadMultipartAsync(uploadUrl, file, getToken(), callback);
                    } else {
                        callback.onResponse(call, response);
                    }

                }
            });
        }
    }

    public static void uploadMultipartAsync(String uploadUrl, File file, String token, Callback callback) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file becomes the only form part: it has an empty field name and file name and is
        // typed application/octet-stream. header() replaces any earlier ticket header rather than
        // adding a second one.
        multipartBuilder.addFormDataPart("", "", RequestBody.create(octetType, file));
        MultipartBody multipartBody = multipartBuilder.build();
        Request request = new Request.Builder()
                .url(uploadUrl)
                .header(AppConfig.ticketKey, token)
                .post(multipartBody)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Uploads the files one at a time, in list order, with blocking calls, so it belongs on a
     * background thread. Each upload calls onSingleSuccess. The first rejected upload, HTTP error
     * or IOException calls onFailure once and stops. If every file succeeds, onAllSuccess gets the
     * returned hrefs in the same order; an empty list gives an empty result at once.
     */
    public static void uploadFiles(String uploadUrl, List<String> filePaths, UploadCallback callback) {
        AppUtil util = new AppUtil();
        List<String> fileList = new ArrayList<>();
        for (final String filePath : filePaths) {
            try {
                if (hasTicket()) {
                    Response response = uploadMultipart(uploadUrl, new File(filePath), getToken());
                    if (response.isSuccessful()) {
                        UploadBean result = GsonUtil.getGson().fromJson(response.body().string(), UploadBean.class);
                        if (result.isState()) {
                            fileList.add(result.getObj().getHref());
                            callback.onSingleSuccess();
                        } else {
                            callback.onFailure();
                            return;
                        }
                    } else {
                        response.close();
                        callback.onFailure();
                        return;
                    }
                } else {
                    // With no valid ticket, a ticket is fetched synchronously and stored. Later
                    // files then normally take the hasTicket branch instead of fetching again.
                    String sign = util.generateSign();
                    String signResult = util.signString(sign);
                    String url = UrlBuilder.create()
                            .append(ticketUrl).append("/")
                            .append(AppConfig.clientSecret).append("/")
                            .append(sign).append("/")
                            .append(signResult).build();
                    Request request = new Request.Builder().url(url).build();
                    Call call = client.newCall(request);
                    Response response = call.execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        callback.onFailure();
                        return;
                    }

                    ticketResponse = GsonUtil.getGson().fromJson(response.body().string(), TicketResponseBean.class);

                    Response uploadResponse = uploadMultipart(uploadUrl, new File(filePath), getToken());
                    if (uploadResponse.isSuccessful()) {
                        UploadBean result = GsonUtil.getGson().fromJson(uploadResponse.body().string(), UploadBean.class);
                        if (result.isState()) {
                            fileList.add(result.getObj().getHref());
                            callback.onSingleSuccess();
                        } else {
                            callback.onFailure();
                            return;
                        }
                    } else {
                        uploadResponse.close();
                        callback.onFailure();
                        return;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFailure();
                return;
            }
        }
        callback.onAllSuccess(fileList);
    }


    /**
     * Blocking version of enqueueAuthorized that returns the response. The caller must close the
     * response.
     */
    public static Response executeSync(Request.Builder builder) throws IOException {
        Response response;
        if (hasTicket()) {
            builder.addHeader(AppConfig.ticketKey, getToken());
            Request request = builder.build();
            response = client.newCall(request).execute();
        } else {
            AppUtil util = new AppUtil();
            String sign = util.generateSign();
            String signResult = util.signString(sign);
            String url = UrlBuilder.create()
                    .append(ticketUrl).append("/")
                    .append(AppConfig.clientSecret).append("/")
                    .append(sign).append("/")
                    .append(signResult).build();
            Request fetRequest = new Request.Builder().url(url).build();
            Response fetRes = client.newCall(fetRequest).execute();
            if (fetRes.isSuccessful()) {
                // The ticket fetched here is used only for this request and is not stored in
                // ticketResponse. As a result, every call made while no ticket is stored fetches a
                // new one.
                TicketResponseBean res = GsonUtil.getGson().fromJson(fetRes.body().string(), TicketResponseBean.class);
                builder.addHeader(AppConfig.ticketKey, res.getTicket().getToken());
                Request request = builder.build();
                response = client.newCall(request).execute();
            } else {
                // When the ticket request fails, the caller receives the ticket response itself
                // rather than a response to its own request.
                response = fetRes;
            }
        }
        return response;
    }


    /**
     * Posts the body synchronously as it is. No ticket header is added, and a null body is not
     * replaced here.
     */
    public static Response executeWithBody(Request.Builder builder, RequestBody requestBody) throws IOException {
        return client.newCall(builder.post(requestBody).build()).execute();
    }

    /**
     * Blocking counterpart of uploadMultipartAsync with the same single octet-stream part. The
     * caller owns the response and must close it.
     */
    public static Response uploadMultipart(String uploadUrl, File file, String token) throws IOException {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("", "", RequestBody.create(octetType, file));
        MultipartBody multipartBody = multipartBuilder.build();
        Request request = new Request.Builder()
                .url(uploadUrl)
                .header(AppConfig.ticketKey, token)
                .post(multipartBody)
                .build();
        return client.newCall(request).execute();
    }

    /**
     * Contract used by uploadFiles: onSingleSuccess is called per uploaded file, and the sequence
     * then ends with exactly one call to either onFailure or onAllSuccess.
     */
    public static interface UploadCallback {
        void onSingleSuccess();

        void onFailure();

        void onAllSuccess(List<String> result);
    }

}
