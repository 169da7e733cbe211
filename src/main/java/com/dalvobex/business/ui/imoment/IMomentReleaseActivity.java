/*
 * Composes and publishes a moment. The user picks pictures through the grid adapter, types text,
 * may choose a location and may tick any of three share targets; the title bar's right button then
 * runs upload. upload sends the pictures and form fields through ImomentRequest. If the parsed
 * reply carries a share URL, sync passes it to share, which walks syncPlatforms one platform at a
 * time; each callback removes the finished platform and starts the next. back closes the screen
 * and, on success, hands the new Imoment to the static listener set by the two-argument start.
 * onActivityResult feeds share SDK results, the chosen location and imported pictures back into
 * this state.
 */
package com.dalvobex.business.ui.imoment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_imoment.IMomentReleaseAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_imoment.Imoment;
import com.dalvobex.business.listener.ORunnable;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.Const;
import com.dalvobex.business.net.ImomentRequest;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.AppTitleBar;
import com.dalvobex.business.ui.widget.NoScrollGv;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.GetBitmapFromUri;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UMShareUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IMomentReleaseActivity extends BaseActivity {
    public EditText et;

    /**
     * Refilled from the adapter at each upload. share reads its first entry as the picture for
     * every platform.
     */
    private List<String> selectedPaths = new ArrayList<>();

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, because Android requires it
     * to start an activity from such a context. The static success listener is left as it is.
     */
    public static void start(Context from){
        Intent intent = new Intent(from,IMomentReleaseActivity.class);
        if (!(from instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    private NoScrollGv gv;
    private User u;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imom_release);
        // Profile of the signed-in user, read from local storage under the key userInfo. upload
        // takes accId from it and share takes the nickname.
        u = (User) LocalValue.getSingleObject("userInfo", User.class);
        gv = (NoScrollGv) findViewById(R.id.gv);
        et = (EditText) findViewById(R.id.et);
        title = (AppTitleBar) findViewById(R.id.title);

        tvLocation = (TextView) findViewById(R.id.tv_publish_location);
        ivSina = (ImageView) findViewById(R.id.iv_release_sina);
        ivWxCircle = (ImageView) findViewById(R.id.iv_release_wx_circle);
        ivQQZone = (ImageView) findViewById(R.id.iv_release_qq_zone);
        adapter = new IMomentReleaseAdapter(this);
        gv.setAdapter(adapter);
        // Publishing starts only from the title bar's right button.
        title.setTitleRightClick(new AppTitleBar.setOnTitleBarRightClickListener() {
            @Override
            public void setRightClick() {
                upload();
            }
        });
        addListener();
    }

    private void upload() {
        // Read when the button is tapped, so pictures changed after onCreate are included. The
        // empty check below also keeps selectedPaths.get(0) in share in range.
        selectedPaths = adapter.getSelectedPaths();
        if (selectedPaths.size() == 0) {
            toast("请选择至少一张图片");
        } else {
            showWaitDialog();
            RequestParam param = new RequestParam();
            param.add("accId", u.getAccId());
            param.add("content", et.getText().toString());
            param.add("tags", "");

            // With no location picked, lon and lat go as empty strings and no address field is
            // sent at all.
            if (locationJson == null) {
                param.add("lon", "");
                param.add("lat", "");
            } else {
                // JSONObject.getString throws when a key is missing. The catch only logs, so
                // fields after the missing one are left out and the upload still goes ahead.
                try {
                    param.add("lon", locationJson.getString("longitude"));
                    param.add("lat", locationJson.getString("latitude"));
                    param.add("address", locationJson.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            param.add("cityId","");
            User u = (User) LocalValue.getSingleObject("userInfo",User.class);
            // && binds tighter than ?:, so the profile city is used only when no location was
            // picked and locCity is empty. For example, locCity "" with locationJson null sends
            // u.getCity(), while any picked location sends locCity, even an empty one.
            param.add("city", Tool.isEmptyStr(locCity) && locationJson==null?u.getCity():locCity);
            param.add("replyAccId", "");
            param.add("parentId", "");
            param.add("sort", "");
            param.add("parentType", "moment");
            // Three callbacks follow. The first and third both end the wait dialog and show the
            // failure toast, and the second receives the reply body as a String.
            ImomentRequest.upload(this, Const.RELEASE_IMOM, selectedPaths, param, new ORunnable() {
                @Override
                public void run(Object obj) {
                    dismissWaitDialog();
                    ToastUtil.show("发布失败，请重试");
                }
            }, new ORunnable() {
                @Override
                public void run(Object obj) {
                    com.alibaba.fastjson.JSONObject jo = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse((String) obj);
                    try {
                        // Expects the moment under data.moment. A refusal (no moment) fails as
                        // the upload does, and the screen stays open for another try.
                        imoment = JSON.parseObject(jo.getJSONObject("data").getString("moment"), Imoment.class);

                        // An empty shareUrl closes the screen as a success without sharing, even
                        // when platforms were ticked.
                        shareUrl = imoment.shareUrl;
                        if (!Tool.isEmptyStr(shareUrl)) {
                            sync();
                        } else {
                            back(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DLog.log("发布此刻数据处理异常");
                        dismissWaitDialog();
                        ToastUtil.show("发布失败，请重试");
                    }
                }
            }, new ORunnable() {
                @Override
                public void run(Object obj) {
                    ToastUtil.show("发布失败，请重试");
                    dismissWaitDialog();
                }
            });
        }
    }


    /**
     * Platforms are kept in the order they were ticked, and a second tap removes one. share drains
     * the list from the front, so it is empty once publishing ends.
     */
    public List<SHARE_MEDIA> syncPlatforms = new ArrayList<>();

    /**
     * Null until a location result arrives. upload and onActivityResult read its keys longitude,
     * latitude, name and cityName.
     */
    public JSONObject locationJson;

    /**
     * Wires the location row, the three share toggles and the bottom area. Each handler is set on
     * the parent of its view, so a tap anywhere in that row counts.
     */
    private void addListener() {
        ((View) tvLocation.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0x320 is the request code. onActivityResult does not check it and parses any OK
                // result that carries a data extra.
                LocationActivity.start1(IMomentReleaseActivity.this, 0x320);
            }
        });
        ((View) ivSina.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle flips membership in syncPlatforms and swaps the icon to match. The
                // other two handlers work the same way with their own icons.
                if (syncPlatforms.contains(SHARE_MEDIA.SINA)) {
                    syncPlatforms.remove(SHARE_MEDIA.SINA);
                    ivSina.setImageResource(R.mipmap.sina_default);
                } else {
                    syncPlatforms.add(SHARE_MEDIA.SINA);
                    ivSina.setImageResource(R.mipmap.icon_wbo);
                }
            }
        });
        ((View) ivWxCircle.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syncPlatforms.contains(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    syncPlatforms.remove(SHARE_MEDIA.WEIXIN_CIRCLE);
                    ivWxCircle.setImageResource(R.mipmap.wx_circle_default);
                } else {
                    syncPlatforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                    ivWxCircle.setImageResource(R.mipmap.icon_wxquan);
                }
            }
        });
        ((View) ivQQZone.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syncPlatforms.contains(SHARE_MEDIA.QZONE)) {
                    syncPlatforms.remove(SHARE_MEDIA.QZONE);
                    ivQQZone.setImageResource(R.mipmap.qzone_default);
                } else {
                    syncPlatforms.add(SHARE_MEDIA.QZONE);
                    ivQQZone.setImageResource(R.mipmap.qzone_selected);
                }
            }
        });
        findViewById(R.id.et_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the area below the text box are forwarded as a click on the EditText.
                et.performClick();
            }
        });
    }

    /**
     * Runs only after a successful publish that returned a share URL. With nothing ticked it
     * finishes as a success; otherwise it starts the chain at the first ticked platform.
     */
    private void sync() {
        if (syncPlatforms.size() == 0) {
            back(true);
        } else {
            share(syncPlatforms.get(0), shareUrl);
        }
    }


    /**
     * The listener hears only of successes and is skipped when none was given. The dialog is
     * dismissed and the screen finished either way. imoment is set from the upload reply before
     * any path reaches here with true.
     */
    public void back(boolean isSuccess) {
        if (isSuccess && publishSuccessListener != null){
            publishSuccessListener.onSuccess(imoment);
        }
        dismissWaitDialog();
        finish();
    }

    private String shareUrl;
    /**
     * City name from the last location result. It stays empty until one arrives.
     */
    public String locCity = "";

    /**
     * Shares to one platform; the callback then removes it from syncPlatforms and calls share
     * again for the next, until the list is empty. Only the outcome of the last platform decides
     * success. With SINA then QZONE ticked, a SINA error followed by a QZONE result still ends in
     * back(true), while SINA succeeding and QZONE failing ends in back(false).
     */
    private void share(final SHARE_MEDIA platform, String url) {
        try {
            // The image is built from the first selected picture, given as a file URI.
            UMShareUtil shareUtil = new UMShareUtil(this).setPlatform(platform).setUrl(url)
                    .setImage(GetBitmapFromUri.getBitmap(this, Uri.parse("file://" + selectedPaths.get(0)), 200))
                    .setCallBack(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            DLog.log("同步成功" + share_media.toString());
                            // Removing the platform the SDK reports is what advances the chain,
                            // and get(0) then names the next one.
                            syncPlatforms.remove(share_media);
                            if (syncPlatforms.size() == 0) {
                                toast("同步成功");
                                back(true);
                            } else {
                                IMomentReleaseActivity.this.share(syncPlatforms.get(0), shareUrl);
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            DLog.log("同步失败" + share_media.toString() + throwable.getMessage());
                            syncPlatforms.remove(share_media);
                            if (syncPlatforms.size() == 0) {
                                toast("发布成功同步失败");
                                back(false);
                            } else {
                                IMomentReleaseActivity.this.share(syncPlatforms.get(0), shareUrl);
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            DLog.log("同步取消" + share_media.toString());
                            syncPlatforms.remove(share_media);
                            if (syncPlatforms.size() == 0) {
                                toast("发布成功同步取消");
                                back(false);
                            } else {

                                IMomentReleaseActivity.this.share(syncPlatforms.get(0), shareUrl);
                            }
                        }
                    });
            shareUtil.setTitle("来自空否");
            shareUtil.setText(et.getText().toString() + "  " + "来自空否" + "  " + u.getNick());
            shareUtil.share();
        } catch (Exception e) {
            // A failure while building or starting the share closes the screen without notifying
            // the listener, even though the moment has already been published.
            e.printStackTrace();
            DLog.log("发布 -> 同步异常");
            toast("发布成功同步失败");
            back(false);
        }

    }

    public TextView tvLocation;
    public ImageView ivSina;
    public ImageView ivWxCircle;
    public ImageView ivQQZone;

    public IMomentReleaseAdapter adapter;
    public AppTitleBar title;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the share SDK can deliver its callbacks for results meant for it. The
        // location and picture checks below then run on the same result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Any OK result with a data extra is taken as a location. locationJson is replaced first,
        // so if name or cityName is missing, the new object is kept while the label or locCity
        // keeps its old value.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("data")) {
            try {
                locationJson = new JSONObject(data.getStringExtra("data"));
                tvLocation.setText(locationJson.getString("name"));
                locCity = locationJson.getString("cityName");
            } catch (Exception e) {
                e.printStackTrace();
                DLog.log("发布获取地址onActivityResult异常");
            }
        }
        // 104 and 1041 are the request and result codes of the picture import. The list under
        // imgUrls goes to the adapter, which upload reads on its next tap.
        if (requestCode == 104 && resultCode == 1041) {
            ArrayList<String> imgLists = data.getStringArrayListExtra("imgUrls");
            // 导入新的图片
            adapter.setSelected(imgLists);
        }
    }

    private Imoment imoment;

    /**
     * Static so the caller's listener reaches the new activity instance. onDestroy clears it, so
     * it serves one screen.
     */
    private static OnPublishSuccessListener publishSuccessListener;

    /**
     * Stores the listener before launching. back calls it with the published Imoment.
     */
    public static void start(Context from, OnPublishSuccessListener listener) {
        publishSuccessListener = listener;
        Intent intent = new Intent(from, IMomentReleaseActivity.class);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    public interface OnPublishSuccessListener{
        void onSuccess(Imoment imoment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the caller's listener once this screen goes away.
        publishSuccessListener = null;
    }
}
