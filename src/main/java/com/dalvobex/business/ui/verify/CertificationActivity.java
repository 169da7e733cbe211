/*
 * Shows the user's verification status and lets them pick an ownership type. On creation it shows
 * a loading state and calls getVerifyInfoOk, whose success callback stores the returned User in
 * userInfo, sets up the ownership-type rows through initData, fills the ID card, business licence
 * and house certificate rows from their status codes, caches type and verify in LocalValue, and
 * then swaps in the data view. Clicks on the three rows read userInfo to choose between a toast,
 * an empty upload screen or a prefilled edit screen. Choosing company or personal ownership in a
 * bottom dialog resets verify to "0" locally, notifies MainActivity and MainMineFragment, and
 * posts the type through postCertificationType, which reloads the info on success. The static
 * instance and the CertificationChange registration are both set in onCreate and undone in
 * onDestroy.
 */
package com.dalvobex.business.ui.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientVerify;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.activity.MainActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.fragment.MainMineFragment;
import com.dalvobex.business.ui.helper.CertificationChange;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.Um;

import org.json.JSONException;

public class CertificationActivity extends BaseActivity implements View.OnClickListener, CertificationChange.OnChangeCertificationListener {
    /**
     * Static handle to the live screen, assigned in onCreate and set back to null in onDestroy, so
     * it is null whenever no screen exists or the last one was destroyed.
     */
    public static CertificationActivity instance;
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, because starting an activity
     * from a plain Context such as the application context needs a new task.
     */
    public static void start(Context from) {
        Intent intent = new Intent(from, CertificationActivity.class);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /**
     * Launches for a result with request code 111, so the calling BaseActivity gets the outcome in
     * its onActivityResult under that code.
     */
    public static void start(BaseActivity from) {
        Intent intent = new Intent(from, CertificationActivity.class);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivityForResult(intent, 111);
    }

    /**
     * Each verification row (ID card, licence, house) has an image that is shown when its status
     * is "2" and a text label that is shown otherwise; typeIv and typeTv belong to the
     * ownership-type row.
     */
    private ImageView idcardIv, zhizhaoIv, houseIv, typeIv;
    private TextView idcardTv, zhizhaoTv, houseTv, typeTv;
    private LinearLayout zhizhaoLl;
    private LinearLayout yezhuLl;
    /**
     * yezhuHideLl holds the rows shown once an ownership type is set; viewLl is the content handed
     * to the change holder as the data view.
     */
    private LinearLayout yezhuHideLl, viewLl;
    private LinearLayout houseLl;
    /**
     * Set only by the success callback of getVerifyInfoOk; the row click handlers read it, so they
     * rely on that first load having completed.
     */
    private User userInfo;       //用户资料
    /**
     * Bottom picker for the ownership type, created in the verify_ll confirm callback and
     * dismissed by the tv_gongsi, tv_geren and tv_cancel clicks wired to views inside it.
     */
    private AlertDialog alertDialog;
    /**
     * Allows only one postCertificationType request at a time; it is set before the call and
     * cleared in each of that call's three callbacks.
     */
    private boolean isLoad;
    /**
     * Label of the chosen ownership type, set by a dialog click and written into typeTv when the
     * post succeeds.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        instance = this;
        // Balanced by unregistSelf in onDestroy.
        CertificationChange.registSelf(this);
        initView();
        initChangeHolder();
        // The loading view stays until a callback of getVerifyInfoOk replaces it with the data
        // view or the error view; passing 1 skips the CertificationChange broadcast in the success
        // path.
        getChangeHolder().showLoadingView();
        getVerifyInfoOk(1);
    }

    @Override
    public void onChange(String vi) {

    }

    private void initView() {
        ((TextView) findViewById(R.id.header_back_title)).setText("我的认证");
        //认证图标
        idcardIv = (ImageView) findViewById(R.id.idcard_iv);
        zhizhaoIv = (ImageView) findViewById(R.id.zhizhao_iv);
        houseIv = (ImageView) findViewById(R.id.house_iv);
        //认证提示文字
        idcardTv = (TextView) findViewById(R.id.idcard_tv);
        zhizhaoTv = (TextView) findViewById(R.id.zhizhao_tv);
        houseTv = (TextView) findViewById(R.id.house_tv);
        //默认可点击布局
        zhizhaoLl = (LinearLayout) findViewById(R.id.zhizhao_ll);
        yezhuLl = (LinearLayout) findViewById(R.id.verify_ll);
        //业主认证后隐藏布局
        yezhuHideLl = (LinearLayout) findViewById(R.id.yezhu_ll);
        //房产证设置隐藏
        houseLl = (LinearLayout) findViewById(R.id.fangchanzheng_ll);
        viewLl = (LinearLayout) findViewById(R.id.view_ll);
        //认证类型
        typeTv = (TextView) findViewById(R.id.type_tv);
        typeIv = (ImageView) findViewById(R.id.type_iv);
        // The three verification rows and yezhuLl route to onClick; the dialog options are wired
        // later, when the dialog is inflated.
        findViewById(R.id.idcard_ll).setOnClickListener(this);
        findViewById(R.id.zhizhao_ll).setOnClickListener(this);
        findViewById(R.id.fangchanzheng_ll).setOnClickListener(this);
        yezhuLl.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CertificationChange.unregistSelf(this);
        instance = null;
    }

    @Override
    public void onClick(View v) {
        // Built for every click, but only the tv_gongsi and tv_geren branches fill and send it.
        RequestParam requestParam = new RequestParam();
        switch (v.getId()) {
            case R.id.verify_ll:
                // The Runnable runs only when the user confirms the warning that the choice cannot
                // be changed after verification.
                UITool.showSureDialog(CertificationActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        // Continues only when verify is "0" or "3". An empty verify returns with
                        // no change, and any other non-empty value first locks the row. Examples:
                        // "1" makes the outer and inner tests true, so setUnusable then return; ""
                        // makes the outer test true and the inner one false, so it just returns;
                        // "0" makes the outer test false, so the dialog opens.
                        if (Tool.isEmptyStr(userInfo.getVerify()) || !userInfo.getVerify().equals("0") && !userInfo.getVerify().equals("3")) {
                            if (!Tool.isEmptyStr(userInfo.getVerify()) && !userInfo.getVerify().equals("0") && !userInfo.getVerify().equals("3")) {
                                setUnusable();
                            }
                            return;
                        }
                        View pwView = View.inflate(CertificationActivity.this, R.layout.dialog_certification, null);
                        // Full-width picker anchored at the bottom with the popup animation style;
                        // the dialog is kept in a field so the option clicks can dismiss it.
                        alertDialog = UITool.showDialog(CertificationActivity.this,
                                pwView, 0, 0,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                                true, Gravity.BOTTOM, R.style.popupwindwo_anim);
                        pwView.findViewById(R.id.tv_gongsi).setOnClickListener(CertificationActivity.this);
                        pwView.findViewById(R.id.tv_geren).setOnClickListener(CertificationActivity.this);
                        pwView.findViewById(R.id.tv_cancel).setOnClickListener(CertificationActivity.this);
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                }, "", "认证后将不可修改");
                break;
            case R.id.idcard_ll:
                // The Um event call runs before the checks, so it fires whatever the outcome.
                Um.get().eve_id_verify(this);
                // A verify of "10" blocks all three rows with a prompt to choose an ownership type
                // first. After that, status "1" (in progress) blocks editing, "0" opens an empty
                // upload screen, and any other value opens it prefilled with the stored data and
                // the update flag set.
                if (!Tool.isEmptyStr(userInfo.getVerify()) && userInfo.getVerify().equals("10")) {
                    ToastUtil.show("请选择业主产权");
                } else if (userInfo.verify_id.equals("1")) {
                    ToastUtil.show("认证中，不能编辑");
                } else if (userInfo.verify_id.equals("0")) {
                    IdCardActivity.start(CertificationActivity.this);
                } else {
                    IdCardActivity.start(CertificationActivity.this,
                            userInfo.getName(),
                            userInfo.getGender(),
                            userInfo.idnum,
                            userInfo.getIdpic1(),
                            userInfo.getIdpic2(), true);
                }
                break;
            case R.id.zhizhao_ll:
                Um.get().eve_zhizhao_verify(this);
                // Same gating as the ID card row, driven by verify_licence.
                if (!Tool.isEmptyStr(userInfo.getVerify()) && userInfo.getVerify().equals("10")) {
                    ToastUtil.show("请选择业主产权");
                } else if (userInfo.verify_licence.equals("1")) {
                    ToastUtil.show("认证中，不能编辑");
                } else if (userInfo.verify_licence.equals("0")) {
                    BusinessLicenseActivity.start(CertificationActivity.this);
                } else {
                    BusinessLicenseActivity.start(CertificationActivity.this,
                            userInfo.getLicenceNo(),
                            userInfo.getLicencePic(),
                            userInfo.getCompany(),
                            userInfo.getCompanyPhone(),
                            userInfo.getCorp(), true);
                }
                break;
            case R.id.fangchanzheng_ll:
                Um.get().eve_house_verify(this);
                // Same gating, driven by verify_house.
                if (!Tool.isEmptyStr(userInfo.getVerify()) && userInfo.getVerify().equals("10")) {
                    ToastUtil.show("请选择业主产权");
                } else if (userInfo.verify_house.equals("1")) {
                    ToastUtil.show("认证中，不能编辑");
                } else if (userInfo.verify_house.equals("0")) {
                    HousePropertyEvidenceActivity.start(CertificationActivity.this);
                } else {
                    // With isUpdate true, HousePropertyEvidenceActivity shows the stored picture
                    // and keeps its button disabled until a new photo is picked.
                    HousePropertyEvidenceActivity.start(CertificationActivity.this, userInfo.housePic, true);
                }
                break;
            case R.id.tv_gongsi:  //公司
                type = "公司产权";
                // Shows the licence row, which the personal choice and initData's "12" branch
                // hide.
                zhizhaoLl.setVisibility(View.VISIBLE);

                // Resets verify to "0" both in the cached User and in the separate "verify" string
                // so the two copies stay in step; the other screens are notified only if their
                // instance is live.
                User user = (User) LocalValue.getSingleObject("userInfo",User.class);
                user.setVerify("0");
                LocalValue.saveSingleObject("userInfo",user);
                LocalValue.saveSingleString("verify", "0");
                if (MainActivity.instance != null) {
                    MainActivity.instance.upHouse();
                }
                if (MainMineFragment.instance != null) {
                    MainMineFragment.instance.clearEndTime();
                }
                // "11" is the code that initData maps to the company label, and "12" is the code
                // it maps to the personal label.
                requestParam.add("type", "11");
                requestParam.add("accId", UserInfoValue.get().accid);
                requestParam.add("access_token", UserInfoValue.get().access_token);
                postCertificationType(requestParam);
                // Dismissed right after the post starts; the result arrives later through the
                // callbacks of postCertificationType.
                alertDialog.dismiss();
                break;
            case R.id.tv_geren:  //个人
                type = "个人产权";
                // Hides the licence row, matching initData's "12" branch.
                zhizhaoLl.setVisibility(View.GONE);
                User users = (User) LocalValue.getSingleObject("userInfo",User.class);
                users.setVerify("0");
                LocalValue.saveSingleObject("userInfo",users);
                LocalValue.saveSingleString("verify", "0");
                if (MainActivity.instance != null) {
                    MainActivity.instance.upHouse();
                }
                if (MainMineFragment.instance != null) {
                    MainMineFragment.instance.clearEndTime();
                }
                requestParam.add("type", "12");
                requestParam.add("accId", UserInfoValue.get().accid);
                requestParam.add("access_token", UserInfoValue.get().access_token);
                postCertificationType(requestParam);
                alertDialog.dismiss();
                break;
            case R.id.tv_cancel:
                alertDialog.dismiss();
                break;
        }
    }

    /**
     * 通过状态控制认证显示隐藏
     *
     * @param type
     */
    private void initData(String type) {
        // Only toggles views, and any code not listed changes nothing. Example: "12" sets the
        // personal label, shows yezhuHideLl and hides the licence row; "10" hides yezhuHideLl.
        if (type.equals("10")) {
            //隐藏页面
            yezhuHideLl.setVisibility(View.GONE);
        } else if (type.equals("11")) {  //公司
            typeTv.setText("公司产权");
            yezhuHideLl.setVisibility(View.VISIBLE);
        } else if (type.equals("12")) {  //个人
            typeTv.setText("个人产权");
            yezhuHideLl.setVisibility(View.VISIBLE);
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

    /**
     * 点击认证后认证按钮不可用
     */
    private void setUnusable() {
        // Disables the ownership-type row; INVISIBLE hides the type icon but keeps its layout
        // space.
        yezhuLl.setEnabled(false);
        yezhuLl.setClickable(false);
        typeIv.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取业主资料
     */
    public void getVerifyInfoOk(final int which) {
        // onCreate and a successful post pass 1; any other value also broadcasts the combined
        // status string through CertificationChange.
        ClientVerify.getVerifyInfoOk(new Client.RequestCallback<User>() {
            @Override
            public void onSuccess(User data) throws JSONException {
                if (which != 1) {
                    // Joins verify, verify_id, verify_licence and verify_house in that order; for
                    // example "0", "2", "1", "0" give "0210".
                    StringBuffer sb = new StringBuffer();
                    sb.append(data.getVerify()).append(data.verify_id).append(data.verify_licence).append(data.verify_house);
                    DLog.log("Certification-vi:" + sb.toString());
                    CertificationChange.setCertificationChangeVi(sb.toString());
                }

                userInfo = data;
                // Same lock rule as the confirm dialog: any non-empty verify other than "0" or "3"
                // disables the ownership-type row.
                if (!Tool.isEmptyStr(userInfo.getVerify()) && !userInfo.getVerify().equals("0") && !userInfo.getVerify().equals("3")) {
                    setUnusable();
                }
                initData(data.getType());
                // Status "2" swaps the label for the row's image; "0", "1" and "3" set the label
                // text; any other value leaves the label visible with its previous text. The
                // licence and house rows below follow the same mapping.
                if (data.verify_id.equals("2")) {
                    idcardTv.setVisibility(View.GONE);
                    idcardIv.setVisibility(View.VISIBLE);
                    idcardIv.setImageResource(R.mipmap.icon_idcard);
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
                    zhizhaoIv.setImageResource(R.mipmap.zhizhao);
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
                    houseIv.setImageResource(R.mipmap.house);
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
                // Caches type and verify, and copies verify into the cached User, keeping in step
                // the same two copies that the ownership dialog resets.
                LocalValue.saveSingleString("type", data.getType());
                LocalValue.saveSingleString("verify", data.getVerify());
                User u = (User) LocalValue.getSingleObject("userInfo",User.class);
                u.setVerify(data.getVerify());
                LocalValue.saveSingleObject("userInfo",u);
                // The data view replaces loading only after every row is filled.
                getChangeHolder().showDataView(viewLl);
            }

            @Override
            public void onStateError(int code, String msg) {
                // Shows the server message, or an empty toast when there is none, then replaces
                // loading with the error view.
                ToastUtil.show(Tool.isEmptyStr(msg) ? "" : msg);
                getChangeHolder().showErrorView();
            }

            @Override
            public void onNetError(int httpCode) {
                getChangeHolder().showErrorView();
                ToastUtil.show("获取认证信息失败");
                DLog.log("获取认证信息-网络故障");
            }
        });
    }

    /**
     * 上传业主认证方式
     * @param requestParam
     */
    public void postCertificationType(RequestParam requestParam) {
        // A call made while a post is pending is dropped, not queued.
        if (!isLoad) {
            isLoad = true;
            ClientVerify.postCertificationType(requestParam, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object result) throws JSONException {
                    // Shows the type rows with the label picked in the dialog at once, then
                    // reloads with which = 1 so the rows follow the server state without a
                    // broadcast.
                    yezhuHideLl.setVisibility(View.VISIBLE);
                    typeTv.setText(type);
                    isLoad = false;
                    getVerifyInfoOk(1);
                }

                @Override
                public void onStateError(int code, String msg) {
                    // The guard is cleared on every outcome so the user can retry.
                    isLoad = false;
                    ToastUtil.show(Tool.isEmptyStr(msg) ? "" : msg);
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    ToastUtil.show("上传业主产权失败");
                    DLog.log("上传业主产权失败-网络故障");
                }
            });
        }
    }
}
