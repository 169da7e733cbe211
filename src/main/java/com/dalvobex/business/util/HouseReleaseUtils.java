/*
 * Publishes a house listing in two requests. ReleaseImages shows the wait dialog, compresses the
 * chosen images through CompressHouseImg and uploads them with the user's accId and access_token;
 * a response with code 200 passes its imgUrl to ReleaseContent, which adds it to the listing
 * params and posts them. On success the listing screens are closed and HouseManagementActivity is
 * opened; every failure path dismisses the dialog and shows a toast.
 */
package com.dalvobex.business.util;

import android.content.Intent;
import android.os.Bundle;

import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.Const;
import com.dalvobex.business.net.base_net.OkUpFile;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.house_activity.BusinessCenterActivity;
import com.dalvobex.business.ui.house_activity.CreateSpaceActivity;
import com.dalvobex.business.ui.house_activity.HouseCankuActivity;
import com.dalvobex.business.ui.house_activity.HouseDetailActivity;
import com.dalvobex.business.ui.house_activity.HouseManagementActivity;
import com.dalvobex.business.ui.house_activity.HouseReleaseDetailActivity;
import com.dalvobex.business.ui.house_activity.HouseSelectReleaseTypeActivity;
import com.dalvobex.business.ui.house_activity.HouseShowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseReleaseUtils {
    /**
     * params is the caller's map and is changed later, since ReleaseContent puts imgUrl into it;
     * mark only picks the success toast text, with 2 giving the edit message and any other value
     * the publish one.
     */
    public void ReleaseImages(final HouseReleaseDetailActivity activity, ArrayList<File> list, HashMap<String, String> params, Bundle bundle, final int mark) {
        activity.showWaitDialog();
        CompressHouseImg.compressImages2(list, new CompressHouseImg.CompressOverListener() {
            @Override
            public void onSuccess(final List<File> list) {
                // No files after compression, for example an empty input that CompressHouseImg
                // reports as onSuccess(null), skips the upload and publishes without an image URL.
                if (!Tool.isEmptyList(list) && list.size() > 0) {
                    OkUpFile okUpFile = new OkUpFile();
                    HashMap<String, String> param = new HashMap<>();
                    param.put("accId", UserInfoValue.get().accid);
                    param.put("access_token", UserInfoValue.get().access_token);
                    okUpFile.uploadFile(Const.House_Release_Image, "img[]", list, param, new OkUpFile.OnFileUploadCompleteListener() {
                        @Override
                        public void onSuccess(int httpCode, String data) {
                            JSONObject jsonObject = null;
                            String imgUrl = null;
                            // code starts at 0, so a non-JSON body or a missing key falls to the
                            // failure branch; imgUrl is read before code, so a 200 response
                            // without imgUrl is also treated as failure.
                            int code = 0;
                            try {
                                jsonObject = new JSONObject(data);

                                imgUrl = jsonObject.get("imgUrl").toString();
                                DLog.log("房源图片发布成功imgUrl"+imgUrl);
                                code = jsonObject.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The dialog stays up on this path, because ReleaseContent dismisses
                            // it when the second request ends.
                            if (code == 200) {
                                ReleaseContent(activity, imgUrl , params, mark);
                            } else {
                                activity.dismissWaitDialog();
                                // A missing "msg" key throws here and the catch shows the plain
                                // failure text instead.
                                try {
                                    // the response may not be JSON at all
                                    String msg = jsonObject == null ? "" : jsonObject.get("msg").toString();
                                    ToastUtil.show("上传图片失败" + (Tool.isEmptyStr(msg) ? "" : msg));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.show("上传图片失败");
                                }
                            }
                        }

                        @Override
                        public void onError(int httpCode, String excep) {
                            DLog.log(httpCode + "____" + excep);
                            activity.dismissWaitDialog();
                            // Only an error text containing "timeout" gets the unstable-network
                            // message; anything else gets the generic upload failure.
                            if (excep.contains("timeout")) {
                                ToastUtil.show("您的网络不稳定，请稍后重试");
                            } else {
                                ToastUtil.show("图片上传失败");
                            }
                        }
                    });
                }else{
                    ReleaseContent(activity, "", params, mark);
                }
            }

            @Override
            public void onError() {
                activity.dismissWaitDialog();
                ToastUtil.show("图片压缩失败");
            }
        });
    }

    /**
     * Sends the listing as form fields through the same uploadFile call with a null file list; an
     * empty data leaves params without imgUrl.
     */
    private void ReleaseContent(final HouseReleaseDetailActivity activity, String data, HashMap<String, String> params, final int mark) {
        OkUpFile okUpFile = new OkUpFile();
        if(!Tool.isEmptyStr(data)){
            params.put("imgUrl", data);
        }
        okUpFile.uploadFile(Const.House_Release, "img[]", null, params, new OkUpFile.OnFileUploadCompleteListener() {
            @Override
            public void onSuccess(int httpCode, String data) {
                activity.dismissWaitDialog();
                // As in the image step, code stays 0 when the body cannot be parsed, which counts
                // as failure.
                int code = 0;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    code = jsonObject.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == 200) {
                    ToastUtil.show(mark == 2?"修改成功":"发布成功");

                    // Closes the listing-related screens tracked by AppActivities, then starts a
                    // new HouseManagementActivity and finishes this one, so the user returns to
                    // that screen.
                    AppActivities.finishActivity(HouseCankuActivity.class);
                    AppActivities.finishActivity(HouseManagementActivity.class);
                    AppActivities.finishActivity(HouseDetailActivity.class);
                    AppActivities.finishActivity(HouseReleaseDetailActivity.class);
                    AppActivities.finishActivity(BusinessCenterActivity.class);
                    AppActivities.finishActivity(CreateSpaceActivity.class);
                    AppActivities.finishActivity(HouseManagementActivity.class);
                    AppActivities.finishActivity(HouseShowActivity.class);
                    AppActivities.finishActivity(HouseManagementActivity.class);
                    AppActivities.finishActivity(HouseDetailActivity.class);
                    AppActivities.finishActivity(HouseCankuActivity.class);
                    AppActivities.finishActivity(HouseSelectReleaseTypeActivity.class);
                    Intent intent = new Intent(activity, HouseManagementActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // A missing "msg" key falls back to the plain failure toast.
                    try {
                        // the response may not be JSON at all
                        String msg = jsonObject == null ? "" : jsonObject.get("msg").toString();
                        ToastUtil.show("房源发布失败" + (Tool.isEmptyStr(msg) ? "" : msg));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show("房源发布失败");
                    }
                    activity.dismissWaitDialog();
                }
            }

            @Override
            public void onError(int httpCode, String excep) {
                activity.dismissWaitDialog();
                DLog.log(excep + "___" + httpCode);
                // Same timeout check as the image upload, with a listing-specific fallback
                // message.
                if(excep.contains("timeout")){
                    ToastUtil.show("您的网络不稳定，请稍后重试");
                }else{
                    ToastUtil.show("房源信息发布失败");
                }
            }
        });
    }


}
