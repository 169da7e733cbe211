/*
 * Binds moments (Imoment) into feed rows and handles each row's actions. convert fills content,
 * picture count, time with tags, nick, address, avatar and cover. It also wires the taps: the row
 * opens the moment detail, the avatar opens the poster's profile, the location icon lets the owner
 * pick a place, and the more icon opens a bottom menu. The more tap stores the tapped moment in
 * selectedItem, which the menu callback later reads to share, delete or report. The adapter keeps
 * its own reference to the constructor's list, so delete removes the moment from that list before
 * refreshing.
 */
package com.dalvobex.business.adapter.adapter_imoment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.entity.entity_imoment.Imoment;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ComClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.imoment.IMomentDetailActivity;
import com.dalvobex.business.ui.imoment.LocationActivity;
import com.dalvobex.business.ui.widget.BottomMenuDialog;
import com.dalvobex.business.ui.widget.BottomShareDialog;
import com.dalvobex.business.ui.widget.ReportDialog;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class IMomentListAdapter extends BaseCommonAdapter<Imoment> {

    /**
     * Account id of the signed-in user, read once at construction; it decides ownership for the
     * menu choices and the location icon.
     */
    private String myAccid;
    private BottomMenuDialog bottomMenuDialog;
    //保存选中的item
    private Imoment selectedItem;
    /**
     * The initial empty list is replaced by the constructor argument.
     */
    private List<Imoment> mDatas = new ArrayList<>();

    /**
     * context must be an Activity, since the menu dialog, share dialog and location screen all
     * cast it.
     */
    public IMomentListAdapter(Context context, List<Imoment> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.mDatas = mDatas;
        myAccid = UserInfoValue.get().accid;
        // One menu dialog is built here and reused; its entries are reset on each more tap.
        bottomMenuDialog = new BottomMenuDialog((Activity) context, new BottomMenuDialog.OnBottomMenuSelectListener() {
            @Override
            public void onSelected(int position) {
                // Index 0 is share. Index 1 means delete when the selected moment belongs to the
                // current user and report otherwise. This matches the two menu arrays built in the
                // more click handler.
                boolean isMyself = selectedItem.accId.equals(myAccid);
                switch (position) {
                    case 0://分享
                        // The share title is the content with a fixed suffix, and the longer text
                        // adds the poster's nick; the share URL and thumbnail come from the
                        // moment.
                        new BottomShareDialog((Activity) mContext).open(
                                selectedItem.content + " 来自空否",
                                selectedItem.content + "  来自空否  " + selectedItem.nick,
                                selectedItem.shareUrl,
                                selectedItem.thumbnail, selectedItem);
                        break;
                    case 1://删除或举报
                        if (isMyself) {
                            delete();
                        } else {
                            report();
                        }
                        break;
                }
            }
        });
    }

    @Override

    public void convert(ViewHolder helper, final Imoment item) {
        // The content line is hidden when the moment has no text, not shown empty.
        TextView tvContent = (TextView) helper.getView(R.id.content_tv);
        if (Tool.isEmptyStr(item.content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(item.content);
        }
        helper.setText(R.id.count_tv, item.picsCount);
        // With tags the time line reads timeUpdate, " - ", tags; e.g. "10:30" with "food" gives
        // "10:30 - food".
        if (Tool.isEmptyStr(item.tags)) {
            helper.setText(R.id.time_tv, item.timeUpdate);
        } else {
            helper.setText(R.id.time_tv, item.timeUpdate + " - " + item.tags);
        }
        helper.setText(R.id.name_tv, item.nick);
        final TextView tvAddr = (TextView) helper.getView(R.id.address_tv);
        final ImageView ivLocation = (ImageView) helper.getView(R.id.dingwei_iv);

        // An absent address sets empty text, so no address from another moment remains visible.
        if (!Tool.isEmptyStr(item.address)) {
            tvAddr.setText(item.address);
        } else {
            tvAddr.setText("");
        }
        ImageDisplayer.displayImage(item.icon, (ImageView) helper.getView(R.id.head_iv), R.mipmap.default_icon);
        ImageDisplayer.displayImage(item.cover, (ImageView) helper.getView(R.id.roundIv), R.mipmap.holder_rect, R.mipmap.error_rect);

        // The location icon appears only on the current user's own moment when hasLocation is
        // exactly "0".
        if (myAccid.equals(item.accId) && !Tool.isEmptyStr(item.hasLocation) && item.hasLocation.equals("0")) {
            ivLocation.setVisibility(View.VISIBLE);
        } else {
            ivLocation.setVisibility(View.GONE);
        }
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMomentDetailActivity.start(mContext, UserInfoValue.get().accid, item.mid, "moment", 0, "", "此刻", Tool.getCityId());
            }
        });
        helper.getView(R.id.dingwei_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a place is picked, the item gets a new Location with its coordinates and
                // the new address. The row's address text and icon are updated directly, without a
                // full refresh.
                LocationActivity.start2((Activity) mContext, item.mid, new LocationActivity.OnImomLocationListener() {
                    @Override
                    public void onLocation(double lat, double lon, String addr) {
                        Imoment.Location location = item.new Location();
                        location.lat = lat;
                        location.lon = lon;
                        item.location = location;
                        item.address = addr;
                        tvAddr.setText(addr);
                        ivLocation.setVisibility(View.GONE);
                    }
                });
            }
        });

        //更多图标点击
        helper.getView(R.id.more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped moment is saved because the menu callback runs later and has no other
                // way to know which moment to act on.
                selectedItem = item;
                String[] menus;
                if (selectedItem.accId.equals(myAccid)) {
                    menus = new String[]{"分享", "删除"};
                } else {
                    menus = new String[]{"分享", "举报"};
                }
                bottomMenuDialog.setMenus(menus);
                bottomMenuDialog.show();
            }
        });
        helper.getView(R.id.head_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLog.log("1111111111111");
                UserDetailActivity.start(mContext, item.accId);
            }
        });
    }

    /**
     * 删除此刻
     */
    private void delete() {
        // Sends a delete request for selectedItem. Only on success is it removed from the list and
        // the adapter refreshed; both error callbacks leave the list unchanged and show a failure
        // toast.
        ComClient.delMoment(selectedItem.mid, "moment", new Client.RequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtil.show("已删除");
                mDatas.remove(selectedItem);
                IMomentListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onStateError(int code, String msg) {
                ToastUtil.show("操作失败");
                DLog.log("删除此刻error");
            }

            @Override
            public void onNetError(int httpCode) {
                ToastUtil.show("操作失败");
                DLog.log("删除此刻网络故障");
            }
        });
    }

    //举报此刻
    private void report() {
        // Opens a report dialog for the selected moment, passing its mid and cityId.
        new ReportDialog(mContext, selectedItem.mid, "3", selectedItem.cityId, "", "", "", null)
                .show();
    }
}
