/*
 * Sends string parameters and files as one multipart form POST and reports the outcome on the main
 * thread. uploadFile first cancels this instance's previous call, so each instance keeps at most
 * one upload in flight. It builds the body from the non-null params plus each existing regular
 * file, all files under the same field name. It adds app-version and device headers and enqueues
 * the call with OkHttp. Results and failures are posted through a main-looper Handler to
 * OnFileUploadCompleteListener; code 0 in onError means no HTTP response was obtained.
 */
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 描述:上传文件
 */
public class OkUpFile {
    /**
     * Connect, write and read timeouts are 30 seconds each.
     */
    private final OkHttpClient client;
    private final Handler handler;
    /**
     * Holds only the latest call; it is replaced on each upload and cleared by cancel().
     */
    private Call currentCall;

    public OkUpFile() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .build();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 取消 最后的请求
     */
    public void cancel() {
        if (currentCall != null) {
            // OkHttp reports a cancelled enqueued call through onFailure, so that upload's
            // listener still receives onError with code 0.
            currentCall.cancel();
            currentCall = null;
        }
    }

    /**
     * 上传文件
     *
     * @param url      url
     * @param fileName 服务器参数
     * @param mFile    文件
     * @param params   map 参数
     */
    public void uploadFile(String url, String fileName, List<File> mFile, HashMap<String, String> params, final OnFileUploadCompleteListener onFileUploadCompleteListener) {
        // Cancelling first keeps at most one upload per instance.
        cancel();
        if(mFile==null){
            mFile= new ArrayList<>(0);
        }
        if(params==null){
            params= new HashMap<>(0);
        }
        MultipartBody.Builder multipartBody = new MultipartBody.Builder("xx--------------------------------------------xx").setType(MultipartBody.FORM);
        // A request with only parameters still counts as sendable; files set the flag only if they
        // pass the check below.
        boolean hasPart = !params.isEmpty();
        //按指定模式在请求体当中添加一个分块 。
        for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
            multipartBody.addFormDataPart(stringStringEntry.getKey(), stringStringEntry.getValue());
            DLog.log("OkUpFile:" + stringStringEntry.getKey() + "__" + stringStringEntry.getValue());
        }
        for (File file : mFile) {
            // Null entries, missing paths and directories are skipped without any error.
            if (file != null && file.exists() && file.isFile()) {
                // Every file goes under the same field name, with its own file name and a generic
                // binary media type.
                multipartBody.addFormDataPart(fileName, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                hasPart = true;
            }
        }
        // Even this immediate error is posted, so the listener always runs on the main thread and
        // after uploadFile has returned.
        if (!hasPart) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFileUploadCompleteListener.onError(0, "No parts to upload");
                }
            });
            return;
        }
        // Header values that Tool.isEmptyStr rejects are sent as empty strings; the app version is
        // always sent as a number.
        int appVer = SysInfoUtil.getVersionCode(UtilContext.getContext());
        String devType = Build.MODEL;
        String devVer = Build.VERSION.RELEASE;
        TelephonyManager tm = (TelephonyManager) UtilContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String devGuid = tm.getDeviceId();
        currentCall = client.newCall(new Request.Builder()
                .addHeader("appVer", appVer + "")
                .addHeader("devType", Tool.isEmptyStr(devType) ? "" : devType)
                .addHeader("devVer", Tool.isEmptyStr(devVer) ? "" : devVer)
                .addHeader("devGuid", Tool.isEmptyStr(devGuid) ? "" : devGuid)
                .url(url).post(multipartBody.build()).build());
        currentCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read on OkHttp's background thread; string() blocks and closes the
                // body, so only the resulting values cross to the main thread.
                final String data = response.body().string();
                // isSuccessful is true only for 2xx; other statuses go to onError with the
                // server's status code and body text.
                final boolean isSuccess = response.isSuccessful();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            try {
                                onFileUploadCompleteListener.onSuccess(code, data);
                            } catch (JSONException e) {
                                // A JSONException from the listener is only printed; onError is
                                // not called afterwards.
                                e.printStackTrace();
                            }
                        } else {
                            onFileUploadCompleteListener.onError(code, data);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures, including cancellation, report code 0 and the
                        // exception text instead of a body.
                        onFileUploadCompleteListener.onError(0, e.toString());
                    }
                });
            }
        });
    }

    /**
     * 描述:回调
     */
    public interface OnFileUploadCompleteListener {

        /**
         * Both methods run on the main thread; onSuccess receives a 2xx status and the raw body.
         */
        void onSuccess(int code, String data) throws JSONException;

        void onError(int code, String data);
    }
}
