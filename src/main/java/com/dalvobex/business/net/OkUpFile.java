/*
 * Posts files and string form fields as one multipart request and reports the outcome through
 * OnFileUploadCompleteListener. Each upload first cancels the call still held from the previous
 * one, so one instance tracks one upload at a time. Every request carries app version, device
 * model, OS release and device id headers. Replies and failures arrive on an OkHttp worker thread
 * and are posted to a main-looper Handler before the listener runs.
 */
package com.dalvobex.business.net;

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
import java.util.Set;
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

public class OkUpFile {
    private final OkHttpClient client;
    public OkUpFile() {
        // All three timeouts are 30 seconds; a connect, write or read that stalls that long ends
        // in onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L,TimeUnit.MILLISECONDS)
                .build();
    }
    /**
     * Holds only the most recent enqueued call; cancel() nulls it, so a second cancel does
     * nothing.
     */
    private Call currentCall;
    public void cancel(){
        if(currentCall != null){
            currentCall.cancel();
            currentCall = null;
        }
    }
    /**
     * Bound to the main looper so every listener call runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 上传文件及表单参数
     */
    public void uploadFile(String url, String fileName, List<File> fList, HashMap<String, String> params, OnFileUploadCompleteListener onFileUploadCompleteListener) {
        // An enqueued call cancelled here normally ends in onFailure, which this class forwards as
        // onError(0, ...).
        cancel();
        // Null files or params count as empty. With neither, no body can be built, so the
        // listener gets onError(0, ...) and nothing is posted.
        if(fList == null){
            fList = new ArrayList<>(0);
        }
        if(params == null){
            params = new HashMap<>(0);
        }
        if(fList.isEmpty() && params.isEmpty()){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFileUploadCompleteListener.onError(0, "No parts to upload");
                }
            });
            return;
        }
        // Form fields are added before files, and every file uses the same part name fileName, so
        // two files give two parts both named fileName, each with its own file name.
        MultipartBody.Builder builder = new MultipartBody.Builder("xx--------------------------------------------xx")
                .setType(MultipartBody.FORM);
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for(Map.Entry<String, String> par:entrySet) {
            builder.addFormDataPart(par.getKey(), par.getValue());
            DLog.log("OkUpFile:" +  par.getKey() + "__" + par.getValue());
        }
        for(File f : fList){
            builder.addFormDataPart(fileName, f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f));
        }

        int versionCode = SysInfoUtil.getVersionCode(UtilContext.getContext());
        String imei = ((TelephonyManager) UtilContext.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();//移动设备的唯一标识符（旧的方式，已经废弃）
        // Each header falls back to an empty string when its value is empty, so all four headers
        // are always sent.
        currentCall = client.newCall(new Request.Builder()
                .addHeader("appVer", versionCode + "")//app的版本号
                .addHeader("devType", Tool.isEmptyStr(Build.MODEL) ? "" : Build.MODEL)//设备的终端类型(iPhone,小米,三星)
                .addHeader("devVer", Tool.isEmptyStr(Build.VERSION.RELEASE) ? "" : Build.VERSION.RELEASE)//设备的系统版本号(4.3,4.4,6.3_
                .addHeader("devGuid", Tool.isEmptyStr(imei) ? "" : imei)
                .url(url).post(builder.build()).build());
        currentCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status, success flag and body are read on the worker thread, because string()
                // blocks and consumes the body; only these copies reach the main thread.
                final int code = response.code();
                final boolean isSuccess = response.isSuccessful();
                final String data = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isSuccess){
                            try {
                                // A JSONException thrown by the listener's own onSuccess is caught
                                // and printed, so it never turns into an onError call.
                                onFileUploadCompleteListener.onSuccess(code, data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Non-2xx replies still pass their status code and raw body text.
                            onFileUploadCompleteListener.onError(code,data);
                        }
                    }
                });
            }
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures, cancellation included, have no HTTP status, so 0 is
                        // passed with the exception text.
                        onFileUploadCompleteListener.onError(0, e.toString());
                    }
                });
            }
        });
    }
    public interface OnFileUploadCompleteListener{
        void onSuccess(int httpCode, String returnStr) throws JSONException;
        void onError(int httpCode, String returnStr);
    }
}
