/*
 * Collects a company's name, phone, legal representative, licence number and licence photo, then
 * passes them to CertificationReleaseUtils for upload. Callers open it through one of the two
 * start methods; onCreate reads the extras, binds the views and, in edit mode, pre-fills the
 * fields and greys out the submit button. In edit mode, changing a field through the shared
 * TextWatcher or picking a new photo through the gallery popup re-enables the button. Clicking it
 * validates the inputs in order and chooses between an info-only release and an image upload.
 */
package com.dalvobex.business.ui.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.gallery.GalleryPopFragment;
import com.dalvobex.business.ui.widget.gallery.LArrayList;
import com.dalvobex.business.util.CertificationReleaseUtils;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessLicenseActivity extends BaseActivity implements View.OnClickListener {
    private TextView licenseBtn;
    private ImageView certificationImg;
    private EditText comNameEt, comPhoneEt, legalRepresentEt, licenseNoEt;
    /**
     * Values taken from the launching Intent. In edit mode they are the saved values that the
     * watcher compares against; licenseImgUrl is the photo already on record.
     */
    private String comName, comPhone, licenseNo, legalRepresent, licenseImgUrl;
    /**
     * Local file path of the photo picked in the gallery. It stays null until a pick is made, and
     * when set it takes priority over licenseImgUrl in submit.
     */
    private String sdPath;
    /**
     * Buffer that receives the gallery selection; only its first entry is used.
     */
    private List<String> list = new ArrayList<>();
    private GalleryPopFragment gallery;
    private boolean isUpdate;

    /* 跳转带信息(执照编号，路径) */
    public static void start(Context from, String licenseNo, String licenseImgPath, String comName, String comPhone, String legalRepresent, boolean isUpdate) {
        Intent intent = new Intent(from, BusinessLicenseActivity.class);
        intent.putExtra("licenseNo", licenseNo);
        intent.putExtra("licenseImgPath", licenseImgPath);
        intent.putExtra("comName", comName);
        intent.putExtra("comPhone", comPhone);
        intent.putExtra("legalRepresent", legalRepresent);
        intent.putExtra("isUpdate", isUpdate);
        // Starting an activity from a non-Activity context, such as an Application or a Service,
        // requires FLAG_ACTIVITY_NEW_TASK, or Android throws when startActivity runs.
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /* 跳转 */
    public static void start(Context from) {
        Intent intent = new Intent(from, BusinessLicenseActivity.class);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_license_edit);
        // Order matters: the extras must be read before modify() tests isUpdate, and init() must
        // bind the views before modify() writes into them.
        intentValue();
        init();
        modify();
    }

    /* 接受值 */
    private void intentValue() {
        licenseNo = getIntent().getStringExtra("licenseNo");
        licenseImgUrl = getIntent().getStringExtra("licenseImgPath");
        comName = getIntent().getStringExtra("comName");
        comPhone = getIntent().getStringExtra("comPhone");
        legalRepresent = getIntent().getStringExtra("legalRepresent");
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
    }

    /* 初始化 */
    private void init() {
        ((TextView) findViewById(R.id.header_back_title)).setText("营业执照");
        licenseBtn = (TextView) findViewById(R.id.license_btn);
        licenseBtn.setOnClickListener(this);
        comNameEt = (EditText) findViewById(R.id.comname_et);
        comPhoneEt = (EditText) findViewById(R.id.comphone_et);
        legalRepresentEt = (EditText) findViewById(R.id.legalrepresent_et);
        licenseNoEt = (EditText) findViewById(R.id.Company_license_number);
        // One watcher instance serves all four EditTexts, so editing any field re-checks every
        // field.
        licenseNoEt.addTextChangedListener(textWatcher);
        certificationImg = (ImageView) findViewById(R.id.license_img);
        certificationImg.setOnClickListener(this);
        comNameEt.addTextChangedListener(textWatcher);
        comPhoneEt.addTextChangedListener(textWatcher);
        legalRepresentEt.addTextChangedListener(textWatcher);
    }

    /* 修改 */
    private void modify() {
        if (isUpdate) {
            if (!Tool.isEmptyStr(comName)) {
                comNameEt.setText("" + comName);
            }
            if (!Tool.isEmptyStr(comPhone)) {
                comPhoneEt.setText("" + comPhone);
            }
            if (!Tool.isEmptyStr(legalRepresent)) {
                legalRepresentEt.setText("" + legalRepresent);
            }
            if (!Tool.isEmptyStr(licenseNo)) {
                licenseNoEt.setText("" + licenseNo);
            }
            // Only a remote URL containing "http" is loaded into the view; any other stored path
            // leaves the layout's default image.
            if (!Tool.isEmptyStr(licenseImgUrl) && licenseImgUrl.contains("http")) {
                ImageDisplayer.displayImage(licenseImgUrl, certificationImg, R.mipmap.add_pic);
            }
            licenseBtn.setBackgroundResource(R.drawable.shape_solid_gray_yj);
            licenseBtn.setClickable(false);
            licenseBtn.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.license_img:
                /* 选择图片 */
                goGallery();
                break;
            case R.id.license_btn:
                // The trimmed phone is stored locally before validation, so it is saved even when
                // submit() later rejects the form.
                LocalValue.saveSingleString(CommenStaticData.LICENSE_PHONE, comPhoneEt.getText().toString().trim());
                if (isUpdate) {//修改执照
                    // In edit mode, submission waits for the user to confirm in a dialog; a new
                    // licence submits at once.
                    UITool.showNoticeDialog(this, new Runnable() {
                        @Override
                        public void run() {
                            submit();
                        }
                    }, "", "是否确认修改？");
                } else {
                    submit();
                }


                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        if (Tool.isEmptyStr(comNameEt.getText().toString().trim())) {
            ToastUtil.show("请输入公司名称");
        } else if (Tool.isEmptyStr(comPhoneEt.getText().toString().trim())) {
            ToastUtil.show("请输入公司电话");
        } else if (Tool.isEmptyStr(legalRepresentEt.getText().toString().trim())) {
            ToastUtil.show("请输入法人代表");
        } else if (Tool.isEmptyStr(licenseNoEt.getText().toString().trim())) {
            ToastUtil.show("必须填写营业执照注册号码!");
        } else {
            String licenseUrl;
            if (Tool.isEmptyStr(sdPath)) {
                licenseUrl = licenseImgUrl;
            } else {
                licenseUrl = sdPath;
            }
            if (Tool.isEmptyStr(licenseUrl)) {
                ToastUtil.show("必须上传营业执照照片!");
            } else {
                HashMap<String, String> requestParam = new HashMap<String, String>();
                requestParam.put("company", comNameEt.getText().toString().trim());
                requestParam.put("companyPhone", comPhoneEt.getText().toString().trim());
                requestParam.put("corp", legalRepresentEt.getText().toString().trim());
                requestParam.put("licenceNo", licenseNoEt.getText().toString().trim());
                // A URL still containing "http" means no new photo was picked, so only the text
                // fields are sent, together with the account id and token.
                if (licenseUrl.contains("http")) {//修改编号，不修改图片
                    requestParam.put("accId", UserInfoValue.get().accid);
                    requestParam.put("access_token", UserInfoValue.get().access_token);
                    new CertificationReleaseUtils().releaseCertificationInfo(this, requestParam);
                } else {
                    if (isUpdate) {
                        // When replacing a photo in edit mode, the old image URL goes along as
                        // delImgUrl; apart from that, both branches upload the single sdPath.
                        requestParam.put("delImgUrl", licenseImgUrl);
                        ArrayList<String> imgs = new ArrayList<>();
                        imgs.add(sdPath);
                        new CertificationReleaseUtils().releaseCertificationImg(this, 1, requestParam, imgs);
                    } else {
                        ArrayList<String> imgs = new ArrayList<>();
                        imgs.add(sdPath);
                        new CertificationReleaseUtils().releaseCertificationImg(this, 1, requestParam, imgs);
                    }
                }

            }
        }
    }

    /* 相册库*/
    private void goGallery() {
        gallery = new GalleryPopFragment();
        // Limits the gallery to one pick, matching the single licence photo.
        gallery.setMaxCount(1);
        gallery.show(getSupportFragmentManager(), null);
        gallery.setOnDismissCallback(new Runnable() {
            @Override
            public void run() {
                LArrayList slist = gallery.getSelectList();
                list.clear();
                list.addAll(slist);
                // 未选择图片时不做处理
                if (list.isEmpty()) {
                    return;
                }
                DLog.log("path_" + list.get(0));
                ImageDisplayer.displayImage("file://" + list.get(0), certificationImg, Bitmap.Config.ARGB_4444, R.mipmap.icon_license, true, true);
                sdPath = list.get(0);
                submitEnable();
            }
        });
    }

    /**
     * 提交按钮可用
     */
    private void submitEnable() {
        if (isUpdate) {
            licenseBtn.setBackgroundResource(R.drawable.button_wb_select);
            licenseBtn.setClickable(true);
            licenseBtn.setEnabled(true);
        }
    }

    /* 监听 */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isUpdate) {
                if (!comName.equals(comNameEt.getText().toString().trim())) {
                    submitEnable();
                }
                if (!comPhone.equals(comPhoneEt.getText().toString().trim())) {
                    submitEnable();
                }
                if (!licenseNo.equals(licenseNoEt.getText().toString().trim())) {
                    submitEnable();
                }
                if (!legalRepresent.equals(legalRepresentEt.getText().toString().trim())) {
                    submitEnable();
                }
            }
        }
    };


    private int registerNoLength = 15;
    private int creditCodeLength = 18;


}
