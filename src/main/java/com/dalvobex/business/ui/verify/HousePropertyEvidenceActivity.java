/*
 * Lets the user pick one house certificate photo and passes it to CertificationReleaseUtils for
 * upload. The start methods pass an optional stored picture and an update flag; onCreate reads
 * them, builds the views, and in update mode shows the stored picture and disables the submit
 * button. The gallery's dismiss callback stores the picked file path in sdPath, previews it and
 * enables the button. submit then prefers that path over the stored URL when it decides what to
 * send.
 */
package com.dalvobex.business.ui.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.gallery.GalleryPopFragment;
import com.dalvobex.business.ui.widget.gallery.LArrayList;
import com.dalvobex.business.util.CertificationReleaseUtils;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上传房产证
 */
public class HousePropertyEvidenceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the screen for an existing certificate: housePic is the stored image, and isUpdate
     * true switches it into edit mode.
     */
    public static void start(Context from, String housePic, boolean isUpdate) {
        Intent intent = new Intent(from, HousePropertyEvidenceActivity.class);
        intent.putExtra("housePic", housePic);
        intent.putExtra("isUpdate", isUpdate);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /**
     * Opens the screen for a first upload; with no extras, imgUrl is null and isUpdate defaults to
     * false.
     */
    public static void start(Context from) {
        Intent intent = new Intent(from, HousePropertyEvidenceActivity.class);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    private ImageView houseIv;
    private TextView houseBtn;
    private GalleryPopFragment gallery;
    private List<String> list = new ArrayList<>();
    /**
     * Local path of the picked photo, set only by the gallery dismiss callback.
     */
    private String sdPath;
    /**
     * Stored certificate image from the intent; in update mode it is also sent as delImgUrl.
     */
    private String imgUrl;
    private boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_property_evidence);
        intentValue();
        initView();
        modify();
    }

    private void intentValue() {
        imgUrl = getIntent().getStringExtra("housePic");
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
    }

    private void initView() {
        ((TextView) findViewById(R.id.header_back_title)).setText("房产证");
        houseIv = (ImageView) findViewById(R.id.iv_house);
        houseBtn = (TextView) findViewById(R.id.house_btn);
        houseBtn.setOnClickListener(this);
        houseIv.setOnClickListener(this);
    }

    private void modify() {
        if (isUpdate) {
            // Only URLs containing "http" are loaded. The button stays disabled until a new photo
            // is picked.
            if (!Tool.isEmptyStr(imgUrl) && imgUrl.contains("http")) {
                ImageDisplayer.displayImage(imgUrl, houseIv);
            }
            houseBtn.setBackgroundResource(R.drawable.shape_solid_gray_yj);
            houseBtn.setClickable(false);
            houseBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_house:
                goGallery();
                break;
            case R.id.house_btn:
                // In update mode, submit runs only after the user confirms the change.
                if (isUpdate) {
                    UITool.showNoticeDialog(HousePropertyEvidenceActivity.this, new Runnable() {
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

    private void submit() {
        // Picks sdPath first, then imgUrl, then "". In update mode with no new photo this is the
        // stored URL; after a pick it is the local path.
        String path = Tool.isEmptyStr(sdPath) ? (Tool.isEmptyStr(imgUrl) ? "" : imgUrl) : sdPath;
        if (Tool.isEmptyStr(path)) {
            ToastUtil.show("请选择房产证照片");
        } else {
            HashMap<String, String> requestParam = new HashMap<>();
            // A path containing "http" is the unchanged stored image, so nothing is uploaded and
            // the screen just closes.
            if (path.contains("http")) {
                finish();
            } else if (isUpdate) {
                // The old image URL goes as delImgUrl alongside the new file.
                requestParam.put("delImgUrl", imgUrl);
                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(sdPath);
                new CertificationReleaseUtils().releaseCertificationImg(this, 2, requestParam, imgs);
            } else {
                ArrayList<String> imgs = new ArrayList<>();
                imgs.add(sdPath);
                new CertificationReleaseUtils().releaseCertificationImg(this, 2, requestParam, imgs);
            }
        }

    }

    private void goGallery() {
        gallery = new GalleryPopFragment();
        // Limits the picker to one photo, which is why the callback reads only index 0.
        gallery.setMaxCount(1);
        gallery.show(getSupportFragmentManager(), null);
        gallery.setOnDismissCallback(new Runnable() {
            @Override
            public void run() {
                LArrayList slist = gallery.getSelectList();
                list.clear();
                list.addAll(slist);
                DLog.log("path_" + list.get(0));
                sdPath = list.get(0);
                houseBtn.setBackgroundResource(R.drawable.button_wb_select);
                houseBtn.setClickable(true);
                houseBtn.setEnabled(true);
                ImageDisplayer.displayImage("file://" + list.get(0), houseIv);
            }
        });
    }
}
