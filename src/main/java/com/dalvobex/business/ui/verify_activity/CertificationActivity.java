/*
 * Loads the account's certification record from the server and shows the ownership type plus three
 * documents: ID card, business licence and house proof. Each document appears as its uploaded
 * image or as a status text. getVerifyInfo runs from onCreate behind a loading view; on success it
 * stores the User in userInfo, applies the type through initData, renders each document and saves
 * "type" and "verify" to LocalValue. onClick reads LocalValue "verify" for the ownership buttons
 * and userInfo for the document rows, so the rows rely on a finished load. The static instance is
 * non-null only between onCreate and onDestroy.
 */
package com.dalvobex.business.ui.verify_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientVerify;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.OkClientVerify;
import com.dalvobex.business.ui.activity.MainActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.fragment.MainMineFragment;
import com.dalvobex.business.ui.helper.CertificationChange;
import com.dalvobex.business.util.CertificationReleaseUtils;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 我的认证
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener, CertificationChange.OnChangeCertificationListener {

    /**
     * initData hides yezhuLl and houseLl for types "20" to "23"; zhizhaoLl is hidden when personal
     * ownership ("12") is chosen or loaded.
     */
    private LinearLayout zhizhaoLl, yezhuLl, houseLl;
    /**
     * Each image is shown in place of its text when that document's status is "2".
     */
    private ImageView idcardIv, zhizhaoIv, houseIv;
    private TextView idcardTv, zhizhaoTv, houseTv;
    /**
     * Ownership buttons; selectType styles one as pressed and the other as grey.
     */
    private TextView gongsiTv, gerenTv;
    /**
     * Content container handed to showDataView once the load succeeds.
     */
    private LinearLayout viewLl;
    /**
     * Assigned only in the success callbacks; the ownership buttons change the cached User in
     * LocalValue, not this field, so row checks use the values from the last load.
     */
    private User userInfo;
    /**
     * Set in onCreate and cleared in onDestroy, so callers that check for null reach only a live
     * screen.
     */
    public static CertificationActivity instance;

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not
     * an Activity, such as an application context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CertificationActivity.class);
        if (!(context instanceof Activity)) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Launches for a result with request code 111, so the calling screen can react in
     * onActivityResult when this one closes.
     */
    public static void start(BaseActivity context) {

        Intent starter = new Intent(context, CertificationActivity.class);
        if (!(context instanceof Activity)) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivityForResult(starter, 111);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView looks up views, and initChangeHolder before
        // getChangeHolder is used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        instance = this;
        // Registers as an OnChangeCertificationListener; onDestroy undoes this with unregistSelf.
        CertificationChange.registSelf(this);
        initView();
        initChangeHolder();
        // The loading view stays until a getVerifyInfo callback swaps in the data view or the
        // error view.
        getChangeHolder().showLoadingView();
        getVerifyInfo();
    }

    private void initView() {
        ((TextView) findViewById(R.id.header_back_title)).setText("我的认证");
        idcardIv = (ImageView) findViewById(R.id.idcard_iv);
        zhizhaoIv = (ImageView) findViewById(R.id.zhizhao_iv);
        houseIv = (ImageView) findViewById(R.id.house_iv);

        idcardTv = (TextView) findViewById(R.id.idcard_tv);
        zhizhaoTv = (TextView) findViewById(R.id.zhizhao_tv);
        houseTv = (TextView) findViewById(R.id.house_tv);

        zhizhaoLl = (LinearLayout) findViewById(R.id.zhizhao_ll);
        yezhuLl = (LinearLayout) findViewById(R.id.verify_ll);
        houseLl = (LinearLayout) findViewById(R.id.fangchanzheng_ll);
        viewLl = (LinearLayout) findViewById(R.id.view_ll);
        // All document rows and both ownership buttons go to the same onClick, which dispatches on
        // the view id.
        findViewById(R.id.idcard_ll).setOnClickListener(this);
        findViewById(R.id.zhizhao_ll).setOnClickListener(this);
        findViewById(R.id.fangchanzheng_ll).setOnClickListener(this);

        gongsiTv = (TextView) findViewById(R.id.gongsi_tv);
        gerenTv = (TextView) findViewById(R.id.geren_tv);
        gongsiTv.setOnClickListener(this);
        gerenTv.setOnClickListener(this);
        findViewById(R.id.geren_tv).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before clearing instance, pairing with the two steps in onCreate.
        CertificationChange.unregistSelf(this);
        instance = null;
    }

    @Override
    public void onClick(View v) {
        // A new map per click; only the ownership branches fill it, and the dialog's Runnable
        // captures it and fills it on confirmation.
        HashMap<String, String> requestParam = new HashMap<>();
        switch (v.getId()) {
            case R.id.gongsi_tv:
                // Read from LocalValue, not userInfo, so a reset to "0" from an earlier tap
                // counts. A null, empty or non-"0" value, for example "2", first shows a dialog
                // warning that changing ownership clears all certifications, and the change runs
                // only on confirm. A value of "0" applies the change at once.
                String verify = LocalValue.getSingleString("verify");
                if (Tool.isEmptyStr(verify) || !verify.equals("0")) {
                    UITool.showNoticeDialog(this, new Runnable() {
                        @Override
                        public void run() {

                            // Company pressed, personal grey; the licence row is shown because
                            // company ownership needs a licence.
                            selectType(gongsiTv, gerenTv, gerenTv);
                            zhizhaoLl.setVisibility(View.VISIBLE);
                            // Expects a User cached under "userInfo"; verify is reset on it and
                            // under the separate "verify" key, so both copies agree.
                            User user = (User) LocalValue.getSingleObject("userInfo", User.class);
                            user.setVerify("0");
                            LocalValue.saveSingleObject("userInfo", user);
                            LocalValue.saveSingleString("verify", "0");
                            // Other screens are told to refresh only if their static instance is
                            // currently alive.
                            if (MainActivity.instance != null) {
                                MainActivity.instance.upHouse();
                            }
                            if (MainMineFragment.instance != null) {
                                MainMineFragment.instance.clearEndTime();
                            }
                            // Type "11" asks the server, through CertificationReleaseUtils, to
                            // release certification for company ownership, with the account id and
                            // access token from UserInfoValue.
                            requestParam.put("type", "11");
                            requestParam.put("accId", UserInfoValue.get().accid);
                            requestParam.put("access_token", UserInfoValue.get().access_token);
                            new CertificationReleaseUtils().releaseCertificationInfo(CertificationActivity.this, requestParam);
                        }
                    }, "提示", "更改业主产权后，认证将全部清空");
                } else {

                    // Same steps as the confirmed dialog path, run without asking because nothing
                    // is certified locally.
                    selectType(gongsiTv, gerenTv, gerenTv);
                    zhizhaoLl.setVisibility(View.VISIBLE);
                    User user1 = (User) LocalValue.getSingleObject("userInfo", User.class);
                    user1.setVerify("0");
                    LocalValue.saveSingleObject("userInfo", user1);
                    LocalValue.saveSingleString("verify", "0");
                    if (MainActivity.instance != null) {
                        MainActivity.instance.upHouse();
                    }
                    if (MainMineFragment.instance != null) {
                        MainMineFragment.instance.clearEndTime();
                    }
                    requestParam.put("type", "11");
                    requestParam.put("accId", UserInfoValue.get().accid);
                    requestParam.put("access_token", UserInfoValue.get().access_token);
                    new CertificationReleaseUtils().releaseCertificationInfo(this, requestParam);
                }

                break;
            case R.id.geren_tv:
                // Mirrors the company branch, but uses type "12" and hides the licence row.
                String verify2 = LocalValue.getSingleString("verify");
                if (Tool.isEmptyStr(verify2) || !verify2.equals("0")) {
                    UITool.showNoticeDialog(this, new Runnable() {
                        @Override
                        public void run() {

                            // Personal pressed, company grey.
                            selectType(gerenTv, gongsiTv, gongsiTv);
                            zhizhaoLl.setVisibility(View.GONE);
                            User user = (User) LocalValue.getSingleObject("userInfo", User.class);
                            user.setVerify("0");
                            LocalValue.saveSingleObject("userInfo", user);
                            LocalValue.saveSingleString("verify", "0");
                            if (MainActivity.instance != null) {
                                MainActivity.instance.upHouse();
                            }
                            if (MainMineFragment.instance != null) {
                                MainMineFragment.instance.clearEndTime();
                            }
                            // Type "12" marks the release request as personal ownership.
                            requestParam.put("type", "12");
                            requestParam.put("accId", UserInfoValue.get().accid);
                            requestParam.put("access_token", UserInfoValue.get().access_token);
                            new CertificationReleaseUtils().releaseCertificationInfo(CertificationActivity.this, requestParam);
                        }
                    }, "提示", "更改业主产权后，认证将全部清空");
                } else {
                    // Same steps as the confirmed personal path, run directly because the local
                    // verify is "0".
                    selectType(gerenTv, gongsiTv, gongsiTv);
                    zhizhaoLl.setVisibility(View.GONE);
                    User user2 = (User) LocalValue.getSingleObject("userInfo", User.class);
                    user2.setVerify("0");
                    LocalValue.saveSingleObject("userInfo", user2);
                    LocalValue.saveSingleString("verify", "0");
                    if (MainActivity.instance != null) {
                        MainActivity.instance.upHouse();
                    }
                    if (MainMineFragment.instance != null) {
                        MainMineFragment.instance.clearEndTime();
                    }
                    requestParam.put("type", "12");
                    requestParam.put("accId", UserInfoValue.get().accid);
                    requestParam.put("access_token", UserInfoValue.get().access_token);
                    new CertificationReleaseUtils().releaseCertificationInfo(this, requestParam);
                }

                break;
            case R.id.idcard_ll:

                // Verify "10" in userInfo means no ownership chosen, so editing is refused; the
                // isEmptyStr test keeps equals off a null value.
                if (!Tool.isEmptyStr(userInfo.getVerify()) && userInfo.getVerify().equals("10")) {
                    ToastUtil.show("请选择业主产权");
                } else {
                    // Per-document status: "1" is under review and cannot be edited, "0" opens an
                    // empty form, and any other value, such as "2" or "3", opens a form filled
                    // from userInfo.
                    if (userInfo.verify_id.equals("1")) {
                        ToastUtil.show("认证中，不能编辑");
                    } else if (userInfo.verify_id.equals("0")) {
                        IdCardActivity.start(this);
                    } else {
                        // Prefills name, gender, ID number and both ID pictures; the trailing true
                        // marks the form as filled from existing data.
                        IdCardActivity.start(this, userInfo.getName(), userInfo.getGender(), userInfo.idnum, userInfo.getIdpic1(), userInfo.getIdpic2(), true);
                    }
                }
                break;
            case R.id.zhizhao_ll:
                if (!Tool.isEmptyStr(userInfo.getVerify()) && userInfo.getVerify().equals("10")) {
                    ToastUtil.show("请选择业主产权");
                } else {
                    // Same status rules as the ID card row, applied to the licence status.
                    if (userInfo.verify_licence.equals("1")) {
                        ToastUtil.show("认证中，不能编辑");
                    } else if (userInfo.verify_licence.equals("0")) {
                        BusinessLicenseActivity.start(this);
                    } else {
                        // Prefills licence number, picture, company name, company phone and corp.
                        BusinessLicenseActivity.start(this, userInfo.getLicenceNo(), userInfo.getLicencePic(), userInfo.getCompany(), userInfo.getCompanyPhone(), userInfo.getCorp(), true);
                    }
                }
                break;
            case R.id.fangchanzheng_ll:
                if (!Tool.isEmptyStr(userInfo.getVerify()) && userInfo.getVerify().equals("10")) {
                    ToastUtil.show("请选择业主产权");
                } else {
                    // Same status rules, applied to the house proof status.
                    if (userInfo.verify_house.equals("1")) {
                        ToastUtil.show("认证中，不能编辑");
                    } else if (userInfo.verify_house.equals("0")) {
                        HousePropertyEvidenceActivity.start(this);
                    } else {
                        // Prefills the stored house picture.
                        HousePropertyEvidenceActivity.start(this, userInfo.housePic, true);
                    }
                }
                break;
        }
    }

    /**
     * The first argument gets the pressed look; the second and third get the grey look, applied in
     * that order. With initData("10"), selectType(gongsiTv, gerenTv, gongsiTv) makes company
     * pressed, then personal grey, then company grey again, so neither button looks selected.
     */
    private void selectType(TextView gerenTv, TextView gongsiTv, TextView gongsiTv2) {
        gerenTv.setBackgroundResource(R.drawable.button_bw_pressed);
        gerenTv.setTextColor(getResources().getColor(R.color.white));

        gongsiTv.setBackgroundResource(R.drawable.shape_gray_cr);
        gongsiTv.setTextColor(getResources().getColor(R.color.text_fubiao));

        gongsiTv2.setBackgroundResource(R.drawable.shape_gray_cr);
        gongsiTv2.setTextColor(getResources().getColor(R.color.text_fubiao));
    }


    /**
     * Maps the server type to layout: "10" nothing selected, "11" company, "12" personal without
     * the licence row, "20" to "23" hide the verify and house rows. Any other value leaves the
     * views as they are; type must not be null, since equals is called on it.
     */
    private void initData(String type) {
        if (type.equals("10")) {
            selectType(gongsiTv, gerenTv, gongsiTv);
        } else if (type.equals("11")) {
            selectType(gongsiTv, gerenTv, gerenTv);
        } else if (type.equals("12")) {
            selectType(gerenTv, gongsiTv, gongsiTv);
            zhizhaoLl.setVisibility(View.GONE);
        } else if (type.equals("20")) {
            yezhuLl.setVisibility(View.GONE);
            houseLl.setVisibility(View.GONE);
        } else if (type.equals("21")) {
            yezhuLl.setVisibility(View.GONE);
            houseLl.setVisibility(View.GONE);
        } else if (type.equals("22")) {
            yezhuLl.setVisibility(View.GONE);
            houseLl.setVisibility(View.GONE);
        } else if (type.equals("23")) {
            yezhuLl.setVisibility(View.GONE);
            houseLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChange(String vi) {
    }


    /**
     * Asynchronous load; only one of the three callbacks runs, and each ends by leaving the
     * loading view.
     */
    public void getVerifyInfo() {
        ClientVerify.getVerifyInfo(new Client.RequestCallback<User>() {

            @Override
            public void onSuccess(User user) {
                DLog.log("111111111111");
                userInfo = user;
                initData(user.getType());
                // Status "2" shows the uploaded picture. Other codes show text: "0" not certified,
                // "1" under review, "3" failed. An unlisted code leaves the text unchanged.
                if (user.verify_id.equals("2")) {
                    idcardTv.setVisibility(View.GONE);
                    idcardIv.setVisibility(View.VISIBLE);
                    ImageDisplayer.displayImage(user.getIdpic1(), idcardIv);
                } else {
                    idcardTv.setVisibility(View.VISIBLE);
                    idcardIv.setVisibility(View.GONE);
                    if (user.verify_id.equals("0")) {
                        idcardTv.setText("未认证");
                    } else if (user.verify_id.equals("1")) {
                        idcardTv.setText("认证中");
                    } else if (user.verify_id.equals("3")) {
                        idcardTv.setText("认证失败");
                    }
                }
                // Same display rule for the business licence.
                if (user.verify_licence.equals("2")) {
                    zhizhaoTv.setVisibility(View.GONE);
                    zhizhaoIv.setVisibility(View.VISIBLE);
                    ImageDisplayer.displayImage(user.getLicencePic(), zhizhaoIv);
                } else {
                    zhizhaoTv.setVisibility(View.VISIBLE);
                    zhizhaoIv.setVisibility(View.GONE);
                    if (user.verify_licence.equals("0")) {
                        zhizhaoTv.setText("未认证");
                    } else if (user.verify_licence.equals("1")) {
                        zhizhaoTv.setText("认证中");
                    } else if (user.verify_licence.equals("3")) {
                        zhizhaoTv.setText("认证失败");
                    }
                }
                // Same display rule for the house proof, whose picture is read from the housePic
                // field.
                if (user.verify_house.equals("2")) {
                    houseTv.setVisibility(View.GONE);
                    houseIv.setVisibility(View.VISIBLE);
                    ImageDisplayer.displayImage(user.housePic, houseIv);
                } else {
                    houseTv.setVisibility(View.VISIBLE);
                    houseIv.setVisibility(View.GONE);
                    if (user.verify_house.equals("0")) {
                        houseTv.setText("未认证");
                    } else if (user.verify_house.equals("1")) {
                        houseTv.setText("认证中");
                    } else if (user.verify_house.equals("3")) {

                        houseTv.setText("认证失败");
                    }
                }
                // Saving verify here sets the value onClick reads to decide whether the ownership
                // dialog is needed.
                LocalValue.saveSingleString("type", user.getType());
                LocalValue.saveSingleString("verify", user.getVerify());
                // Replaces the loading view with the content container.
                getChangeHolder().showDataView(viewLl);
            }

            @Override
            public void onStateError(int code, String msg) {
                // Server-reported error: shows its message, or an empty toast when there is none,
                // then the error view.
                ToastUtil.show(Tool.isEmptyStr(msg) ? "" : msg);
                getChangeHolder().showErrorView();
            }

            @Override
            public void onNetError(int httpCode) {
                // Transport failure: error view plus a fixed "failed to get certification info"
                // toast; the HTTP code is not used.
                getChangeHolder().showErrorView();
                ToastUtil.show("获取认证信息失败");
                DLog.log("获取认证信息-网络故障");
            }
        });
    }

    /**
     * Same load and rendering as getVerifyInfo, but through OkClientVerify, and it also reports a
     * combined status string to CertificationChange first.
     */
    public void getVerifyInfoOk() {
        OkClientVerify.getVerifyInfoOk(new Client.RequestCallback<User>() {

            @Override
            public void onSuccess(User data) throws JSONException {
                // Joins verify and the three document statuses in order; for example verify "11",
                // ID "2", licence "1" and house "0" give "11210".
                StringBuffer sb = new StringBuffer();
                sb.append(data.getVerify())
                        .append(data.verify_id)
                        .append(data.verify_licence)
                        .append(data.verify_house);
                CertificationChange.setCertificationChangeVi(sb.toString());
                userInfo = data;
                initData(data.getType());
                // Rendering matches getVerifyInfo exactly, so a change to the display rules must
                // be made in both methods.
                if (data.verify_id.equals("2")) {
                    idcardTv.setVisibility(View.GONE);
                    idcardIv.setVisibility(View.VISIBLE);
                    ImageDisplayer.displayImage(data.getIdpic1(), idcardIv);
                } else {
                    idcardTv.setVisibility(View.VISIBLE);
                    idcardIv.setVisibility(View.GONE);
                    if (data.verify_id.equals("0")) {
                        idcardTv.setText("未认证");
                    } else if (data.verify_id.equals("1")) {
                        idcardTv.setText("认证中");
                    } else if (data.verify_id.equals("3")) {
                        idcardTv.setText("认证失败");
                    }
                }
                if (data.verify_licence.equals("2")) {
                    zhizhaoTv.setVisibility(View.GONE);
                    zhizhaoIv.setVisibility(View.VISIBLE);
                    ImageDisplayer.displayImage(data.getLicencePic(), zhizhaoIv);
                } else {
                    zhizhaoTv.setVisibility(View.VISIBLE);
                    zhizhaoIv.setVisibility(View.GONE);
                    if (data.verify_licence.equals("0")) {
                        zhizhaoTv.setText("未认证");
                    } else if (data.verify_licence.equals("1")) {
                        zhizhaoTv.setText("认证中");
                    } else if (data.verify_licence.equals("3")) {
                        zhizhaoTv.setText("认证失败");
                    }
                }
                if (data.verify_house.equals("2")) {
                    houseTv.setVisibility(View.GONE);
                    houseIv.setVisibility(View.VISIBLE);
                    ImageDisplayer.displayImage(data.housePic, houseIv);
                } else {
                    houseTv.setVisibility(View.VISIBLE);
                    houseIv.setVisibility(View.GONE);
                    if (data.verify_house.equals("0")) {
                        houseTv.setText("未认证");
                    } else if (data.verify_house.equals("1")) {
                        houseTv.setText("认证中");
                    } else if (data.verify_house.equals("3")) {

                        houseTv.setText("认证失败");
                    }
                }
                // Saves the same keys as getVerifyInfo, so later taps see this result.
                LocalValue.saveSingleString("type", data.getType());
                LocalValue.saveSingleString("verify", data.getVerify());
                getChangeHolder().showDataView(viewLl);
            }

            @Override
            public void onStateError(int code, String msg) {
                // Same handling as the getVerifyInfo server-error path.
                ToastUtil.show(Tool.isEmptyStr(msg) ? "" : msg);
                getChangeHolder().showErrorView();
            }

            @Override
            public void onNetError(int httpCode) {
                // Same handling as the getVerifyInfo network-failure path.
                getChangeHolder().showErrorView();
                ToastUtil.show("获取认证信息失败");
                DLog.log("获取认证信息-网络故障");
            }
        });
    }
}
