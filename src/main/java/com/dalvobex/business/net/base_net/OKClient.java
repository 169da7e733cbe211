package com.dalvobex.business.net.base_net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nim.uikit.Utils.UtilContext;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.SysInfoUtil;
import com.dalvobex.business.util.Tool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's API requests: GET and DELETE carry the params in the query string, PUT a form
 * body, POST a form body or, when files were added, a multipart body. Every request carries the
 * appVer, devType, devVer and devGuid headers. The callback runs on the main thread: onSuccess
 * with the body of a 2xx answer, onFailure with the HTTP code of any other answer, or with
 * OKDownLoadCallback.ERROR_NET when the request fails on the way. Cancelled calls report nothing.
 */
public class OKClient {
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Call> calls = new ArrayList<>();

    public OKClient(OkHttpClient client) {
        this.client = client;
    }

    public void get(String url, RequestParam param, OKRequestCallback callback) {
        send(new Request.Builder().url(withQuery(url, param)).get(), callback);
    }

    public void delete(String url, RequestParam param, OKRequestCallback callback) {
        send(new Request.Builder().url(withQuery(url, param)).delete(), callback);
    }

    public void post(String url, RequestParam param, OKRequestCallback callback) {
        RequestBody body = param.getFiles().isEmpty() ? form(param) : multipart(param);
        send(new Request.Builder().url(url).post(body), callback);
    }

    public void put(String url, RequestParam param, OKRequestCallback callback) {
        send(new Request.Builder().url(url).put(form(param)), callback);
    }

    /** Cancels every call of this client that has not finished. */
    public void cancelAll() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    private String withQuery(String url, RequestParam param) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : param.getParams().entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    private RequestBody form(RequestParam param) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : param.getParams().entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private RequestBody multipart(RequestParam param) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : param.getParams().entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<File>> entry : param.getFiles().entrySet()) {
            for (File file : entry.getValue()) {
                // Missing files are skipped, as OkUpFile does.
                if (file != null && file.isFile()) {
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
        }
        return builder.build();
    }

    private void send(Request.Builder builder, final OKRequestCallback callback) {
        Context context = UtilContext.getContext();
        String devType = Build.MODEL;
        String devVer = Build.VERSION.RELEASE;
        String devGuid = null;
        try {
            devGuid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE (always so on Android 10+) the device id is not available.
        }
        Request request = builder
                .addHeader("appVer", SysInfoUtil.getVersionCode(context) + "")
                .addHeader("devType", Tool.isEmptyStr(devType) ? "" : devType)
                .addHeader("devVer", Tool.isEmptyStr(devVer) ? "" : devVer)
                .addHeader("devGuid", Tool.isEmptyStr(devGuid) ? "" : devGuid)
                .build();
        DLog.log("OKClient:" + request.method() + " " + request.url());
        final Call call = client.newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finished(call);
                if (call.isCanceled()) {
                    return;
                }
                DLog.log("OKClient onFailure:" + e.toString());
                deliverFailure(callback, OKDownLoadCallback.ERROR_NET);
            }

            @Override
            public void onResponse(Call call, Response response) {
                finished(call);
                final int code = response.code();
                final boolean success = response.isSuccessful();
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (call.isCanceled()) {
                    return;
                }
                if (!success) {
                    deliverFailure(callback, code);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }

    private void finished(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    private void deliverFailure(final OKRequestCallback callback, final int tag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(tag);
            }
        });
    }
}
