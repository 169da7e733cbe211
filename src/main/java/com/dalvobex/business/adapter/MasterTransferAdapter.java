/*
 * Lists group members in a row layout, with its add and access labels always hidden; the which
 * string decides what a row click does. For "AllMemsActivity", a click opens the member's details.
 * For "MasterTransferActivity", a click asks for confirmation and then uses ClientGroup to move
 * ownership of group tid from the logged-in user to that member. The isLoad flag lets only one
 * transfer request run at a time. On success, any open group screens are refreshed and the current
 * activity is closed.
 */
package com.dalvobex.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.GroupSettingActivity;
import com.dalvobex.business.ui.activity.MyGroupsActivity;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MasterTransferAdapter extends BaseAdapter {
	private List<User> list = new ArrayList<>();
	private Context context;
	private String tid;
	/**
	 * Compared with equals in getView, so it must not be null; any other value leaves rows without
	 * a click listener.
	 */
	private String which;
	/**
	 * Set when a transfer request starts and cleared in each of the three callbacks; clicks in
	 * between are ignored.
	 */
	private boolean isLoad;

	public MasterTransferAdapter(Context context, List<User> list, String tid, String which) {
		this.context = context;
		this.list = list;
		this.tid = tid;
		this.which = which;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_friend_new_item, null);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.accessTv = (TextView) convertView.findViewById(R.id.access_tv);
			viewHolder.addTv = (TextView) convertView.findViewById(R.id.add_tv);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both labels are hidden on every bind, including on recycled rows.
		viewHolder.addTv.setVisibility(View.GONE);
		viewHolder.accessTv.setVisibility(View.GONE);
		// The label is nickInGroup if it is non-empty; otherwise it is nick joined to "".
		viewHolder.nameTv.setText(Tool.isEmptyStr(list.get(position).getNickInGroup()) ? "" + list.get(position)
				.getNick() : list.get(position).getNickInGroup());
		ImageDisplayer.displayImage(list.get(position).getIcon(), viewHolder.iv);
		if (which.equals("AllMemsActivity")) {
			viewHolder.item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserDetailActivity.start(context, list.get(position).getAccId());
				}
			});
		} else if (which.equals("MasterTransferActivity")) {
			viewHolder.item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// context must be a BaseActivity, both for this cast and for the finish step
					// after a successful transfer.
					UITool.showNoticeDialog((BaseActivity) context, new Runnable() {

						@Override
						public void run() {
							// The login saved under "loginRes" supplies the current owner's accid
							// and access token. The clicked member becomes the new owner, and "2"
							// is passed as leave.
							Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
							transferGroup(tid, login.accid, list.get(position).getAccId(), "2", login.access_token);
						}
					}, "", "是否转让");
				}
			});
		}
		return convertView;
	}

	static final class ViewHolder {
		LinearLayout item;
		TextView nameTv;
		TextView accessTv;// 管理员标识
		TextView addTv;
		ImageView iv;
	}

	/**
	 * 移交群主
	 * 
	 * @param tid
	 *            群的tid
	 * @param owner
	 *            原群主accid
	 * @param member
	 *            新群主accid
	 * @param leave
	 *            离开模式
	 * @param token
	 *            token
	 */
	public void transferGroup(String tid, String owner, String member, String leave, String token) {
		// A second call while a request is pending does nothing and gives no feedback.
		if (!isLoad) {
			isLoad = true;
			ClientGroup.transferGroup(context, tid, owner, member, leave, token, new Client.RequestCallback<Objects>() {

				@Override
				public void onSuccess(Objects data) {
					isLoad = false;
					// These static instances may be null when those screens are not open, so each
					// refresh is guarded.
					if (GroupSettingActivity.instance != null) {
						GroupSettingActivity.instance.updateData();
					}
					if (MyGroupsActivity.instance != null) {
						MyGroupsActivity.instance.updateData();
					}
					// Asks AppActivities to finish activities of the adapter context's class,
					// which closes the transfer screen.
					AppActivities.finishActivity(((BaseActivity) context).getClass());
				}

				@Override
				public void onStateError(int errorCode, String errorMsg) {
					isLoad = false;
					ToastUtil.show("移交群主失败");
				}

				@Override
				public void onNetError(int errorHttpCode) {
					isLoad = false;
					DLog.log("移交群主-网络故障");
				}
			});
		}
	}
}
