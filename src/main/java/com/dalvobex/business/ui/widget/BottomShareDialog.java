/*
 * Shows a full-width bottom sheet whose grid offers share targets and, when built with the collect
 * flag, a collect or uncollect entry for a moment. The caller constructs it, then calls one of the
 * open overloads. These store the title, text, link and image in fields, refresh the collect label
 * and show the dialog. The first show runs onCreate, which builds the grid. A tap maps the grid
 * position to a platform in shareArray and shares through UMShareUtil, or sends a collect request
 * through ComClient, then closes the sheet.
 */
package com.dalvobex.business.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.entity.entity_imoment.Imoment;
import com.dalvobex.business.net.ComClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.UMShareUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 屏幕底部分享dialog
 *
 */

public class BottomShareDialog extends Dialog {


    /**
     * Host activity, used for the window service, the grid adapter and the share utility.
     */
    private Activity activity;

    private String title;

    private String content;

    private String url;

    /**
     * Image URL or path. The resource-id and bitmap overloads set it to null so their image takes
     * effect, since share() checks this field first.
     */
    private String imageString;

    private int imageInt = -1;

    private Bitmap imageBitmap;

    /**
     * Moment being collected. Only the Imoment overload of open sets it; collect() reads it, and
     * the collect callbacks write back its isCollected flag.
     */
    private Imoment imoment;

    /**
     * Collected state that picks the label at position 2. Only the Imoment overload refreshes it,
     * so other overloads show the label left from the last moment opened.
     */
    private boolean isCollected;

    /**
     * Set while a collect request is in flight so repeated taps are ignored; every callback and
     * the no-moment path clear it.
     */
    private boolean isCollecting;

    /**
     * Whether the grid has the collect entry at position 2. It is fixed at construction and used
     * both when building the lists and when mapping taps.
     */
    private boolean hasCollect;

    /**
     * Platforms in grid order without the collect entry; tap positions are shifted to index this
     * array.
     */
    private SHARE_MEDIA[] shareArray = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    /**
     * Icon resources parallel to names; both lists follow the grid's order and length.
     */
    private List<Integer> icons = new ArrayList<>();

    private List<String> names = new ArrayList<>();

    public BottomShareDialog(Activity context) {
        this(context, false);
    }

    /**
     * Builds the parallel icon and name lists from the six-entry arrays. With the collect flag all
     * six are copied. Without it, positions 0 and 1 copy directly and positions 2 to 4 copy the
     * entry after them. The lists then hold entries 0, 1, 3, 4 and 5, five items matching
     * shareArray, and the last loop pass adds nothing.
     */
    public BottomShareDialog(Activity context, boolean hasCollect) {
        super(context, R.style.comment_dialog);

        this.activity = context;
        this.hasCollect = hasCollect;

        int[] iconsArray = {R.mipmap.icon_wxf, R.mipmap.icon_wxquan, R.mipmap.collection_share, R.mipmap.icon_wbo, R.mipmap.icon_qq, R.mipmap.qzone_selected};
        String[] namesArray = {"微信好友", "朋友圈", "收藏", "微博", "QQ好友", "QQ空间"};
        for (int i = 0; i < iconsArray.length; i++) {
            if (hasCollect || i < 2) {
                icons.add(iconsArray[i]);
                names.add(namesArray[i]);
            } else {
                if (i < iconsArray.length - 1) {
                    //过滤掉"收藏"
                    icons.add(iconsArray[i + 1]);
                    names.add(namesArray[i + 1]);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog calls onCreate on the first show(), so open() has already set the fields and the
        // label before the grid is built here.
        init();
    }

    /**
     * Uses a drawable resource as the share image.
     */
    public void open(String title, String content, String url, int image) {
        imageInt = image;
        imageString = null;
        open(title, content, url);
    }

    /**
     * The only overload that binds a moment. The moment must be non-null because its collected
     * flag is read at once; a value of 1 selects the uncollect label.
     */
    public void open(String title, String content, String url, String image, Imoment imoment) {
        imageString = image;
        this.imoment = imoment;
        isCollected = imoment.isCollected == 1;
        open(title, content, url);
    }

    public void open(String title, String content, String url, String image) {
        imageString = image;
        open(title, content, url);
    }

    public void open(String title, String content, String url, Bitmap bitmap) {
        imageBitmap = bitmap;
        imageString = null;
        open(title, content, url);
    }

    /**
     * Replaces the label at position 2 in place, so names stays the same length as icons. show()
     * comes last, after the fields it shares from are set.
     */
    private void open(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
        if (hasCollect) {
            names.remove(2);
            if (isCollected)
                names.add(2, "取消收藏");
            else
                names.add(2, "收藏");
        }
        show();
    }

    private void init() {
        setCancelable(true);
        View cView = getLayoutInflater().inflate(R.layout.dialog_share_menu, null);
        setContentView(cView);

        GridView gv = (GridView) findViewById(R.id.gv_share);
        // Each cell reads its icon and label by position from the two parallel lists.
        gv.setAdapter(new BaseCommonAdapter<String>(activity, names, R.layout.item_share) {
            @Override
            public void convert(ViewHolder helper, String item) {
                final int p = helper.getPosition();
                ImageView ivIcon = (ImageView) helper.getView(R.id.iv_share_icon);
                ivIcon.setImageResource(icons.get(p));
                helper.setText(R.id.tv_share_name, names.get(p));
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With collect, position 2 collects and higher positions subtract one to skip it.
                // For example, position 3, the Weibo cell, gives shareArray[2], SINA. Positions 0
                // and 1, and all positions without collect, index shareArray directly.
                if (hasCollect && i == 2) {
                    collect();
                } else if (hasCollect && i > 2) {
                    share(shareArray[i - 1]);
                } else {
                    share(shareArray[i]);
                }
                // The sheet closes right after the share or request starts; results arrive later
                // in callbacks.
                dismiss();
            }
        });

        findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    //设置窗口显示
    @Override
    public void show() {
        // On every show, window attributes are applied after super.show(): full display width,
        // bottom gravity and the dialogWindowAnim style.
        super.show();
        setWindowParams();
    }

    //设置窗口显示
    @SuppressWarnings("deprecation")
    private void setWindowParams() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(p);
    }


    /**
     * Builds a UMShareUtil for the given platform with the dialog's current title, text and link,
     * and attaches a listener. It then picks one image before calling share().
     */
    private void share(SHARE_MEDIA media) {
        UMShareUtil shareUtil = new UMShareUtil(activity)
                .setPlatform(media)
                .setTitle(title)
                .setText(content)
                .setUrl(url)
                .setCallBack(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Only a SINA success shows a toast; every result, error and cancel is
                        // logged.
                        if (share_media == SHARE_MEDIA.SINA) {
                            ToastUtil.show("分享成功");

                        }
                        DLog.log("分享成功" + share_media.toString());

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        DLog.log("同步失败" + share_media.toString() + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        DLog.log("同步取消" + share_media.toString());
                    }
                });

        // Image precedence is string, then resource id, then bitmap. The resource id must be
        // positive, since -1 means unset. The resource id and bitmap keep values from earlier
        // open() calls.
        if (imageString != null)
            shareUtil.setImage(imageString);
        else if (imageInt > 0)
            shareUtil.setImage(imageInt);
        else if (imageBitmap != null)
            shareUtil.setImage(imageBitmap);

        shareUtil.share();
    }

    private void collect() {
        // Ignores taps while an earlier request is still pending.
        if (isCollecting)
            return;
        isCollecting = true;

        boolean add = true;
        String mid = null;
        String parentId = null;
        String type = null;
        // Without a moment, mid stays null, so no request is sent and the flag is cleared at once.
        // With one, an isCollected of 0 chooses add, and any other value chooses delete.
        if (imoment != null) {
            add = (imoment.isCollected == 0);
            mid = imoment.mid;
            parentId = imoment.parentId;
            type = "moment";
        }
        if (mid == null)
            isCollecting = false;
        if (mid != null)
            if (add)
                ComClient.addCollect(mid, parentId, type, new Client.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) throws JSONException {
                        isCollecting = false;
                        if (imoment != null)
                            imoment.isCollected = 1;
                        ToastUtil.show("收藏成功");
                    }

                    @Override
                    public void onStateError(int code, String msg) {
                        isCollecting = false;
                        ToastUtil.show(msg == null ? "server error " : msg);
                    }

                    @Override
                    public void onNetError(int httpCode) {
                        isCollecting = false;
                        DLog.log("网络故障");
                        ToastUtil.show("网络故障");
                    }
                });
            else {
                ComClient.delCollect(mid, type, new Client.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) throws JSONException {
                        isCollecting = false;
                        if (imoment != null)
                            imoment.isCollected = 0;
                        ToastUtil.show("已取消");
                    }

                    @Override
                    public void onStateError(int code, String msg) {
                        isCollecting = false;
                        ToastUtil.show(msg == null ? "server error " : msg);
                    }

                    @Override
                    public void onNetError(int httpCode) {
                        isCollecting = false;
                        DLog.log("网络故障");
                        ToastUtil.show("网络故障");
                    }
                });
            }
    }
}
