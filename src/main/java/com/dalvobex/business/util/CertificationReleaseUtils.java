/*
 * Sends certification data in two network stages: a compressed ID, licence or property image goes
 * to Const.VERIFY_IMG, then the returned URLs and other fields go to Const.VERIFY.
 * releaseCertificationImg builds the file list, compresses it, uploads it and stores the returned
 * URL in the caller's map. It then calls releaseCertificationInfo with that same map, and on
 * success that method closes the verification screens and refreshes CertificationActivity. The
 * isLoad and isLoadInfo flags block a second call to each stage while one is pending. Every
 * failure path clears the flags it owns and dismisses the wait dialog.
 */
package com.dalvobex.business.util;

import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.Const;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.OkUpFile;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.verify.BusinessLicenseActivity;
import com.dalvobex.business.ui.verify.CertificationActivity;
import com.dalvobex.business.ui.verify.HousePropertyEvidenceActivity;
import com.dalvobex.business.ui.verify.IdCardActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 认证信息上传
 */
public class CertificationReleaseUtils {

    //用来标示是否正在上传图片，如果是，需要等待图片上传成功后才能再次点击按钮
    private boolean isLoad;

    /**
     * Blocks a second call to releaseCertificationInfo while one is pending; both of its outcomes
     * clear it.
     */
    private boolean isLoadInfo;

    /**
     * Static, so every instance shares this client and its cancelAll.
     */
    private static OKClient client = new OKClient(new OkHttpClient());

    /**
     * The callback handed to UITool cancels the shared client's calls and clears both flags, so a
     * later submit is not blocked.
     */
    private void showWaitDialog(final BaseActivity activity) {
        UITool.showWaitDialog(activity, "上传中...", new Runnable() {

            @Override
            public void run() {
                client.cancelAll();
                isLoad = false;
                isLoadInfo = false;
            }
        });
    }

    /**
     * 上传认证图片
     * @param activity BaseActivity
     * @param which 1营业执照 2房产证 3身份证
     * @param rp 包含认证信息参数
     * @param imgs 选择的图片集合
     */
    public void releaseCertificationImg(final BaseActivity activity,
                                              final int which,
                                              final HashMap<String, String> rp,
                                              List<String> imgs) {
        // A second tap while an image upload is pending does nothing, because isLoad stays true
        // until the info stage finishes or a failure clears it.
        if (!isLoad) {
            isLoad = true;
            showWaitDialog(activity);
            if (Tool.isEmptyList(imgs)) {
                isLoad = false;
                BaseActivity.dismissWaitDialog();
                ToastUtil.show("需要选择图片");
            } else {
                //压缩图片
                final List<File> files = new ArrayList<File>();
                // Values 1 and 2 use only the first path. Any other value needs at least two
                // entries in imgs, with index 0 and index 1 as the two ID card sides.
                if (which == 1 || which == 2) {
                    if (!Tool.isEmptyStr(imgs.get(0))&& new File(imgs.get(0)).isFile()) {
                        files.add(new File(imgs.get(0)));
                    }
                } else {
                    // A path containing "http" is not treated as a local file, and File("") holds
                    // its slot so position 1 still means the second side.
                    if (!Tool.isEmptyStr(imgs.get(0)) && !imgs.get(0).contains("http") && new File(imgs.get(0)).isFile()) {
                        files.add(new File(imgs.get(0)));
                    } else {
                        files.add(new File(""));
                    }

                    if (!Tool.isEmptyStr(imgs.get(1)) && !imgs.get(1).contains("http") && new File(imgs.get(1)).isFile()) {
                        files.add(new File(imgs.get(1)));
                    } else {
                        files.add(new File(""));
                    }
                }

                //图片压缩回调
                CompressImg.compressImages2(files, new CompressImg.CompressOverListener() {

                    @Override
                    public void onSuccess(List<File> files) {

                        //上传图片
                        OkUpFile okUpFile = new OkUpFile();
                        rp.put("accId", UserInfoValue.get().accid);
                        rp.put("access_token", UserInfoValue.get().access_token);
                        final List<File> compressImgs = new ArrayList<File>();
                        // Records which slot each uploaded file came from ("0" first, "1" second),
                        // in the same order as compressImgs.
                        final List<String> updateImg = new ArrayList<String>();// 标示那一张图片是否需要上传
                        if (which == 1 || which == 2) {
                            if (!Tool.isEmptyList(files) && files.get(0) != null && files.get(0).isFile()) {
                                compressImgs.add(files.get(0));
                                updateImg.add("0");// 标示是否需要上传图片
                            }
                        } else {
                            if (!Tool.isEmptyList(files)&& files.get(0) != null && files.get(0).isFile()) {
                                compressImgs.add(files.get(0));
                                updateImg.add("0");// 标示是否需要上传图片
                            }
                            // Reading index 1 needs the compressor to hand back at least two
                            // entries for this case.
                            if (!Tool.isEmptyList(files)&& files.get(1) != null && files.get(1).isFile()) {
                                compressImgs.add(files.get(1));
                                updateImg.add("1");// 标示是否需要上传图片
                            }
                        }

                        // rp travels as form fields alongside the files under "pics[]", so accId
                        // and access_token are added above first.
                        okUpFile.uploadFile(Const.VERIFY_IMG, "pics[]", compressImgs,
                                rp,
                                new OkUpFile.OnFileUploadCompleteListener() {


                                    @Override
                                    public void onSuccess(int httpCode, String data) {
                                        DLog.log("图片上传成功" + data);
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            // imgUrl is read before code is checked, so a missing
                                            // key throws and ends in the catch branch like a
                                            // failed upload.
                                            String imgUrl = jsonObject.get("imgUrl").toString();
                                            // On code 200, rp keeps isLoad set and is passed
                                            // straight to releaseCertificationInfo, which clears
                                            // both flags when it finishes.
                                            if (jsonObject.getInt("code") == 200) {
                                                switch (which) {
                                                    case 1://营业执照
                                                        rp.put("licencePic", imgUrl);
                                                        break;
                                                    case 2://房产证
                                                        rp.put("housePic", imgUrl);
                                                        break;
                                                    case 3://身份证
                                                        // With two files, "a,b" sets idpic1=a and idpic2=b,
                                                        // while a URL without a comma sets only idpic1. With
                                                        // one file, its slot picks the key: updateImg ["1"]
                                                        // sets idpic2.
                                                        if (updateImg.size() == 2) {
                                                            if (!Tool.isEmptyStr(imgUrl) && imgUrl.contains(",")) {
                                                                String [] split = imgUrl.split(",");
                                                                rp.put("idpic1", split[0]);
                                                                rp.put("idpic2", split[1]);
                                                            } else if (!Tool.isEmptyStr(imgUrl) && !imgUrl.contains(",")) {
                                                                rp.put("idpic1", imgUrl);
                                                            }
                                                        } else {
                                                            if (updateImg.get(0).equals("0")) {
                                                                rp.put("idpic1", imgUrl);
                                                            } else if (updateImg.get(0).equals("1")) {
                                                                rp.put("idpic2", imgUrl);
                                                            }
                                                        }
                                                        break;
                                                }
                                                //调用认证信息上传接口
                                                releaseCertificationInfo(activity, rp);
                                            } else {
                                                // A non-200 reply clears isLoad so the user can
                                                // retry, and shows the server's msg.
                                                isLoad = false;
                                                BaseActivity.dismissWaitDialog();
                                                String msg = jsonObject.get("msg").toString();
                                                msg = Tool.isEmptyStr(msg) ? "" : msg;
                                                ToastUtil.show(msg);
                                        }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            DLog.log("上传认证图片-失败"+e.toString());
                                            ToastUtil.show("上传认证图片失败");
                                            isLoad = false;
                                            BaseActivity.dismissWaitDialog();
                                        }
                                    }

                                    @Override
                                    public void onError(int httpCode, String excep) {
                                        // A network failure only clears isLoad, because the info
                                        // stage was never started.
                                        isLoad = false;
                                        ToastUtil.show("上传认证图片失败");
                                        DLog.log("上传认证图片-网络故障");
                                        BaseActivity.dismissWaitDialog();
                                }
                        });
                    }

                    @Override
                    public void onError() {
                        DLog.log("认证过程压缩多张图片失败");
                        // A compression failure clears isLoad the same way, and no request is
                        // sent.
                        isLoad = false;
                        BaseActivity.dismissWaitDialog();
                        ToastUtil.show("上传认证图片失败");
                    }
                });
            }
        }
    }

    /**
     * 上传认证基本信息
     * @param activity BaseActivity
     * @param param  参数列表
     */
    public void releaseCertificationInfo(final BaseActivity activity,
                                               HashMap<String, String> param) {
        // This runs on its own or from releaseCertificationImg; the guard drops a second call
        // until a reply arrives.
        if (!isLoadInfo) {
            isLoadInfo = true;
            showWaitDialog(activity);
            OkUpFile okUpFile = new OkUpFile();
            // Sends the fields in param with a null file list. When called from the image stage,
            // those fields already hold the image URLs, accId and access_token.
            okUpFile.uploadFile(Const.VERIFY, "img[]", null, param,
                    new OkUpFile.OnFileUploadCompleteListener() {

                        @Override
                        public void onSuccess(int httpCode, String data) {
                            BaseActivity.dismissWaitDialog();
                            JSONObject jsonObject = null;
                            // code starts at 0, so a reply that fails to parse falls to the
                            // failure branch; there a null jsonObject gives an empty message.
                            int code = 0;
                            try {
                                jsonObject = new JSONObject(data);
                                code = jsonObject.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Success clears both flags and closes all three verify screens. If
                            // CertificationActivity has a live instance, it calls
                            // getVerifyInfoOk(0) on it.
                            if (code == 200) {
                                DLog.log("3333333333333");
                                isLoad = false;
                                isLoadInfo = false;
                                AppActivities.finishActivity(BusinessLicenseActivity.class);
                                AppActivities.finishActivity(IdCardActivity.class);
                                AppActivities.finishActivity(HousePropertyEvidenceActivity.class);
                                if (CertificationActivity.instance != null) {

                                    DLog.log("222222222222222");

                                    CertificationActivity.instance.getVerifyInfoOk(0);
                                }

                                DLog.log("4444444444444");
                                BaseActivity.dismissWaitDialog();
                            } else {
                                try {
                                    // Flags are cleared before the msg lookup, so a reply without
                                    // "msg" still ends with both flags cleared and shows the
                                    // generic toast.
                                    isLoad = false;
                                    isLoadInfo = false;
                                    BaseActivity.dismissWaitDialog();
                                    String msg = jsonObject == null ? "" : jsonObject.get("msg").toString();
                                    msg = Tool.isEmptyStr(msg) ? "" : msg;
                                    ToastUtil.show(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.show("认证信息上传失败");
                                }
                                BaseActivity.dismissWaitDialog();
                            }
                        }

                        @Override
                        public void onError(int httpCode, String excep) {
                            // Also clears isLoad, which is still set when this call came from the
                            // image stage.
                            isLoad = false;
                            isLoadInfo = false;
                            BaseActivity.dismissWaitDialog();
                            ToastUtil.show("认证信息上传失败");
                            DLog.log("认证信息上传-网络故障" + excep + "___" + httpCode);
                }
            });
        }

    }
}
