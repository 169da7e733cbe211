/*
 * Publishes a post with optional images. upload hands off to compressImg, which turns the chosen
 * paths into File objects, compresses them when there are any, and then calls postFile. postFile
 * attaches the files under the pics[] field and sends the request through one shared OKClient. The
 * callbacks report the outcome: compressError when compression fails, ok with the raw response on
 * success, uploadError when the request fails. startTime is static, so all uploads share the same
 * timer.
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

public class ImomentRequest {
    /**
     * One client for every upload from this class, created when the class loads.
     */
    private static OKClient client = new OKClient(new OkHttpClient());

    /**
     * Shared by all calls; each compressImg start sets it, and each compression success moves it
     * to the finish time.
     */
    private static long startTime; // 记录压缩时的起始时间

    /**
     * 上传车客
     */
    public static void upload(Activity activity, String url, List<String> selectedPaths, RequestParam param, ORunnable compressError, ORunnable ok, ORunnable uploadError){
        // Only delegates; all the work, including the no-image case, happens in compressImg.
        compressImg(activity, url, selectedPaths, param, compressError, ok, uploadError);
    }

    /**
     * 压缩图片
     * @param selectedPaths 用户选择的图片列表path
     * @param param 接口请求参数
     */
    private static void compressImg(Activity activity, final String url,List<String> selectedPaths,final RequestParam param, ORunnable compressError, ORunnable ok, ORunnable uploadError){
        startTime = System.currentTimeMillis();
        final List<File> f = new ArrayList<>();
        // A null or empty selection only logs; the list stays empty and the post goes out without
        // images.
        if(Tool.isEmptyList(selectedPaths)){
            DLog.log("未选择图片，确认图片是否必须上传");
        }else {
            for(String s :selectedPaths){
                f.add(new File(s));
            }
        }

        // With no files, compression is skipped and postFile is called directly.
        if(Tool.isEmptyList(f)){
            postFile(url,param,f, ok, uploadError);
        }else {
            CompressImg.compressImages2(f, new CompressImg.CompressOverListener() {
                @Override
                public void onSuccess(List<File> data2) {
                    // Elapsed time since startTime; for example, a start at 1000 ms and a finish
                    // at 1450 ms logs 450.
                    long current = System.currentTimeMillis();
                    long time = current - startTime;
                    startTime = current;
                    DLog.log("压缩共耗时 = "+time);

                    //开始上传图片
                    postFile(url,param,data2, ok, uploadError);
                }

                @Override
                public void onError() {
                    // On compression failure nothing is uploaded; compressError gets null, and the
                    // caller decides what to show.
                    DLog.log("发布失败，请重试");
                    compressError.run(null);
                    DLog.log("图片压缩失败");
                }
            });
        }
    }

    /**
     * 上传图片到服务器
     */
    public static void postFile(String url,RequestParam param,List<File> files, final ORunnable ok, final ORunnable uploadError){
        // Files are attached only when present, so an empty or null list sends just the other
        // params; param itself is modified here.
        if(!Tool.isEmptyList(files)){
            param.addFiles("pics[]",files);
        }

        client.post(url,param,new OKRequestCallback() {
            @Override
            public void onSuccess(String data) {
                // The body is parsed as a JSON object, but ok receives the unparsed string, so
                // callers do their own parsing.
                JSONObject json = (JSONObject) JSONObject.parse(data);
                json.getInteger("code");
                ok.run(data);
            }

            @Override
            public void onFailure(int httpCode) {
                // Only the HTTP status is logged; uploadError gets null, so callers never see the
                // code.
                DLog.log("发布失败，请重试");
                uploadError.run(null);
                DLog.log("onfailure:"+httpCode);
            }
        });
    }

}
