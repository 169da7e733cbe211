/*
 * Publishes a post with optional images: paths become File objects, which are compressed through
 * CompressImg when there are any, then postFile sends the parameters plus files as field "pics[]"
 * to the given URL. Outcomes go to three ORunnable hooks: compressError on compression failure, ok
 * with the raw response text, uploadError on HTTP failure.
 */
package com.dalvobex.business.net;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dalvobex.business.listener.ORunnable;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.OKRequestCallback;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.util.CompressImg;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class ImomentCommen {

    /**
     * Shared client for all uploads, separate from the one in ImomClient.
     */
    private static OKClient client = new OKClient(new OkHttpClient());

   /**
     * @param activity
     * @param url
     * @param selectedPaths 原始图片路径集合
     * @param param         编辑内容等请求参数
     * @param compressError
     * @param ok            成功操作
     * @param uploadError   上传失败
     */
    public static void upload(final Activity activity, final String url, final List<String> selectedPaths, final RequestParam param, final ORunnable compressError, final ORunnable ok, final ORunnable uploadError) {
        // Only delegates; the whole flow starts in compressImg.
        compressImg(activity, url, selectedPaths, param, compressError, ok, uploadError);
    }

    private static void compressImg(final Activity activity, final String url, final List<String> selectedPaths, final RequestParam param, final ORunnable compressError, final ORunnable ok, final ORunnable uploadError) {
        List<File> files = new ArrayList<>();
        if (!Tool.isEmptyList(selectedPaths)) {
            for (String s : selectedPaths) {
                files.add(new File(s));
            }
        } else {
            DLog.log("未选择图片，确认图片是否必须上传");
        }
        // With no paths the request is posted at once without pictures; otherwise postFile runs
        // only from the compression listener, using the compressed files.
        if (Tool.isEmptyList(files)) {
            postFile(url, param, files, ok, uploadError);
        } else {
            CompressImg.compressImages2(files, new CompressImg.CompressOverListener() {
                @Override
                public void onSuccess(List<File> list) {
                    postFile(url, param, list, ok, uploadError);
                }

                @Override
                public void onError() {
                    DLog.log("发布失败，请重试");
                    // Nothing is uploaded after a compression failure; compressError receives
                    // null.
                    compressError.run(null);
                    DLog.log("图片压缩失败");
                }
            });
        }
    }

    public static void postFile(String url, RequestParam param, List<File> files, final ORunnable ok, final ORunnable uploadError) {
        // An empty list adds no file field at all.
        if (!Tool.isEmptyList(files)) {
            param.addFiles("pics[]", files);
        }
        client.post(url, param, new OKRequestCallback() {
            @Override
            public void onSuccess(String data) {
                ((JSONObject) com.alibaba.fastjson.JSONObject.parse(data)).getInteger("code");
                // ok receives the response as unparsed text.
                ok.run(data);
            }

            @Override
            public void onFailure(int httpCode) {
                DLog.log("发布失败，请重试");
                uploadError.run(null);
                DLog.log("onfailure:" + httpCode);
            }
        });
    }
}
