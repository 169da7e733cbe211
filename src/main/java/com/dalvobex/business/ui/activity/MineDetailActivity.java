/*
 * Shows and edits the signed-in user's profile: avatar, name, city and intro, loaded from the
 * locally stored "userInfo" record. Taps open editor or picker screens for a result.
 * onActivityResult updates the views and the in-memory User, then sends the change to the server
 * with the stored login's accid and token. The avatar path runs from the gallery popup to the
 * system crop intent, which writes into cutFile. The 777 result then encodes the image and uploads
 * it. On success the main profile fragment, the cached contact list and the stored "userInfo" are
 * refreshed. isLoad and isLoadInfo each let only one request of their kind be in flight.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.fragment.ContacsFragment;
import com.dalvobex.business.ui.fragment.MainMineFragment;
import com.dalvobex.business.ui.imoment.ChoiceCityActivity;
import com.dalvobex.business.ui.widget.gallery.GalleryPopFragment;
import com.dalvobex.business.ui.widget.gallery.LArrayList;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.StringUtils;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneTv, nameTv, contentTv, cityTv;
    private ImageView iv;
    /**
     * Crop output file; it is replaced by a new timestamped file before each crop and read back
     * when request 777 returns.
     */
    private File cutFile;
    private Login login;
    /**
     * In-memory profile that every edit updates; it is written back to "userInfo" only after a
     * server call succeeds.
     */
    private User user;
    /**
     * Last intro returned by the editor; when set, it takes precedence over user's intro when the
     * editor is reopened.
     */
    private String intro;
    private boolean isLoad, isLoadInfo;
    private GalleryPopFragment gallery;
    private final int maxCount = 1;
    /**
     * Paths chosen in the gallery popup; only the first one is cropped.
     */
    private List<String> list = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, MineDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_detail);
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        user = (User) LocalValue.getSingleObject("userInfo", User.class);
        initUI();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.header_back_title)).setText("我的资料");
        iv = (ImageView) findViewById(R.id.head_iv);
        cityTv = (TextView) findViewById(R.id.mine_city);
        nameTv = (TextView) findViewById(R.id.mine_name);
        contentTv = (TextView) findViewById(R.id.mine_introduce_content);
        phoneTv = (TextView) findViewById(R.id.mine_phone);
        findViewById(R.id.mine_introduce).setOnClickListener(this);
        iv.setOnClickListener(this);
        findViewById(R.id.city_ll).setOnClickListener(this);
        findViewById(R.id.name_ll).setOnClickListener(this);
        contentTv.setOnClickListener(this);
        // With no stored user, the fields keep their layout defaults.
        if (user != null) {
            phoneTv.setText(user.getMobile());
            // An icon value is loaded through ImageDisplayer; an empty one shows the default group
            // icon.
            if (!TextUtils.isEmpty(user.getIcon())) {
                ImageDisplayer.displayImage(user.getIcon(), iv);
            } else {
                iv.setImageResource(R.drawable.friendgroup_default_icon);
            }
            cityTv.setText("" + user.getCity().trim());
            nameTv.setText("" + user.getNick().trim());
            contentTv.setText(Tool.isEmptyStr(user.getIntro()) ? "" : user.getIntro());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_iv:
                goGallery();
                break;
            case R.id.name_ll:
                Intent i11 = new Intent(MineDetailActivity.this, InfoEditActivity.class);
                i11.putExtra("which", 11);
                i11.putExtra("name", nameTv.getText().toString());
                startActivityForResult(i11, 345);
                break;
            case R.id.mine_introduce:
            case R.id.mine_introduce_content:
                Intent i13 = new Intent(MineDetailActivity.this, InfoEditActivity.class);
                i13.putExtra("which", 12);
                // Prefill order: the last edited intro, else the stored user's intro, else an
                // empty string.
                i13.putExtra("name", Tool.isEmptyStr(intro) ? (user == null ? "" : user.getIntro()) : intro);
                startActivityForResult(i13, 456);
                break;
            case R.id.city_ll:
                startActivityForResult(new Intent(MineDetailActivity.this, ChoiceCityActivity.class), 218);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request/result pairs: 345/369 name, 456/879 intro, 218/11 city (ChoiceCityActivity), 777 crop.
        if (requestCode == 345 && resultCode == 369) {
            String name = data.getStringExtra("name");
            // For users of type "31", a fixed prefix is placed before the new name in the view, in
            // user's nick and in the value sent to the server.
            if (user != null && "31".equals(user.getType())) {
                // The view shows the trimmed name, while the nick stored on user and the value
                // sent keep it untrimmed.
                nameTv.setText("秘书-" + (Tool.isEmptyStr(name.trim()) ? "" : name.trim()));
                user.setNick("秘书-" + (Tool.isEmptyStr(name) ? "" : name));
                editUserInfo(this, "秘书-" + name, "", "", login.accid, login.access_token);
            } else {
                nameTv.setText(Tool.isEmptyStr(name.trim()) ? "" : name.trim());
                if (user != null) user.setNick(Tool.isEmptyStr(name) ? "" : name);
                // City and intro are passed as empty strings because only the name changed here.
                editUserInfo(this, name, "", "", login.accid, login.access_token);
            }
        } else if (requestCode == 456 && resultCode == 879) {
            intro = data.getStringExtra("name");
            contentTv.setText(Tool.isEmptyStr(intro) ? "" : intro);
            if (user != null) user.setIntro(Tool.isEmptyStr(intro) ? "" : intro);
            // The nick is empty here, so a successful save does not call
            // MainMineFragment.updateName.
            editUserInfo(this, "", "", intro, login.accid, login.access_token);
        } else if (requestCode == 218 && resultCode == 11) {
            String city = data.getStringExtra("cityName");
            cityTv.setText(Tool.isEmptyStr(city) ? "" : city);
            if (user != null) user.setCity(Tool.isEmptyStr(city) ? "" : city);
            editUserInfo(this, "", city, "", login.accid, login.access_token);
        } else if (requestCode == 777) {
            //剪切完图片返回此页面
            //图片更换
            if (cutFile.exists()) {
                // The crop file is decoded twice: the first bitmap is shown at once and the second
                // is encoded for upload.
                Bitmap bitmap1 = BitmapFactory.decodeFile(cutFile.getPath());
                iv.setImageBitmap(bitmap1);
                Bitmap bitmap = BitmapFactory.decodeFile(cutFile.getPath());

                //将Bitmap转换为String
                final String icon = StringUtils.bitmaptoString(bitmap);
                // If encoding gives nothing, the method returns before user's icon is changed and
                // nothing is uploaded.
                if (StringUtil.isEmpty(icon)) {
                    return;
                }
                // The previous icon value is sent with the new one; it stays empty when there is
                // no user or no stored icon.
                String iconOld = "";
                if (user != null && !Tool.isEmptyStr(user.getIcon())) {
                    iconOld = user.getIcon();
                }
                // user now points at the local crop file, so the main profile fragment and the
                // cached contacts show that file after the upload succeeds.
                if (user != null) user.setIcon("file://" + cutFile.getPath());
                //将新的头像提交服务器
                editHeadImg(login.accid, login.access_token, icon, iconOld);
            }
        }
    }

    private void goGallery() {
        gallery = new GalleryPopFragment();
        gallery.show(getSupportFragmentManager(), null);
        // The selection is read only after the popup closes, and its first path goes on to
        // cropping.
        gallery.setOnDismissCallback(new Runnable() {
            @Override
            public void run() {
                LArrayList slist = gallery.getSelectList();
                list.clear();
                list.addAll(slist);
                DLog.log("path_" + list.get(0));
                cut(list.get(0));
            }
        });
    }

    private void cut(String path) {

        //新建文件存储剪切好的图片
        if (cutFile != null) {
            cutFile.deleteOnExit();
        }
        // A timestamp in the name gives each crop a new file under the app's external "temp"
        // directory.
        cutFile = new File(getExternalFilesDir("temp"), "sofang_head" + System.currentTimeMillis() + ".png");
        cutFile.delete();
        File imageFile = new File(path);
        goCut(imageFile, this, cutFile);
    }

    /**
     * Builds the system crop intent: a square 1:1 crop scaled to 300x300 and written to outPut.
     * With return-data false, the result is read from the file and not from the result intent. Its
     * result comes back as request code 777.
     */
    public static void goCut(File source, Activity activity, File outPut) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(source), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("output", Uri.fromFile(outPut));
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        activity.startActivityForResult(intent, 777);
    }


    private void editHeadImg(String accid, String access_token, String icon, final String iconOld) {
        // While an upload is pending, further calls do nothing, and the new icon is not sent.
        if (!isLoad) {
            showWaitDialog();
            isLoad = true;
            com.dalvobex.business.net.Client.editHeadImg(this, accid, icon, iconOld, access_token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    isLoad = false;
                    // The main profile fragment is updated through its static instance, only when
                    // one exists.
                    if (MainMineFragment.instance != null && user != null) {
                        MainMineFragment.instance.updateHeadImg(user.getIcon());
                    }
                    // Fetches the contact list again, sets the current account's entry to the new
                    // icon, and saves the list as "CONTACT_LIST". A live ContacsFragment gets its
                    // list refilled and redrawn.
                    CommonClient.getContactFromPf(MineDetailActivity.this, UserInfoValue.get().accid, UserInfoValue.get().access_token, new CommonClient.ContactInter() {
                        @Override
                        public void callback(List<User> contactList) {
                            if (Tool.isEmptyList(contactList) || user == null)
                                return;
                            for (int i = 0; i < contactList.size(); i++) {
                                if (contactList.get(i).getAccId().equals(UserInfoValue.get().accid)) {
                                    contactList.get(i).setIcon(user.getIcon());
                                    // The save runs inside the loop, once for each entry whose
                                    // accId matches the current accid.
                                    LocalValue.saveSingleObject("CONTACT_LIST", contactList);
                                    if (ContacsFragment.instance != null) {
                                        ContacsFragment.instance.list.clear();
                                        ContacsFragment.instance.list.addAll(contactList);
                                        ContacsFragment.instance.adapter.notifyDataSetChanged();

                                    }
                                }
                            }

                        }
                    });
                    // The user record with the local icon path is saved and the wait dialog closed
                    // right after the contacts request is issued, not in its callback.
                    LocalValue.saveSingleObject("userInfo", user);
                    dismissWaitDialog();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                    dismissWaitDialog();
                    // A server-side error shows a toast; a network error below is only logged, but
                    // both clear the flag and the dialog.
                    ToastUtil.show("修改头像失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    dismissWaitDialog();
                    DLog.log(" 修改头像-网络故障");
                }
            });
        }
    }

    private void editUserInfo(Context context, final String nick, String city, String intro, String accid, String access_token) {
        // A call made while another profile edit is pending sends nothing, although the view and
        // user have already changed.
        if (!isLoadInfo) {
            isLoadInfo = true;
            com.dalvobex.business.net.Client.editUserInfo(context, nick, city, intro, accid, access_token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    isLoadInfo = false;
                    // Only a non-empty nick is passed on to the main profile fragment, so city and
                    // intro saves leave the shown name alone.
                    if (MainMineFragment.instance != null && !Tool.isEmptyStr(nick)) {
                        MainMineFragment.instance.updateName("" + nick);
                    }
                    // Saving user here stores the fields changed in onActivityResult together with
                    // any earlier unsaved changes.
                    LocalValue.saveSingleObject("userInfo", user);
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadInfo = false;
                    DLog.log("修改用户信息失败" + msg);
                    ToastUtil.show("修改用户信息失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    // Network failures are only logged; no toast is shown.
                    isLoadInfo = false;
                    DLog.log("修改用户信息-网络故障");
                }
            });

        }
    }
}
