/*
 * Shows system messages, each as its content and a formatted time; list and context come from
 * TBazAdapter. The time is hidden when a row's timestamp equals the one on the row before it. A
 * long press asks for confirmation, then deletes the message from NIM chat history, removes it
 * from the list and refreshes.
 */
package com.dalvobex.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.UITool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SysInfoAdapter extends TBazAdapter {

	class ViewHolder {
		LinearLayout item;
		TextView contentTv;
		TextView timeTv;
	}

	public SysInfoAdapter(Context c, List l) {
		super(c, l);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_sys_info_item, null);
			viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Joining to "" shows "null" when the message has no content.
		viewHolder.contentTv.setText("" + ((IMMessage) list.get(position)).getContent());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
		// getTime is used as epoch milliseconds, which is what the Date constructor expects.
		Date date = new Date(((IMMessage) list.get(position)).getTime()); // 时间戳转换成时间
		// Visibility is set in every branch because a recycled row may still have its time hidden;
		// row 0 always shows it.
		if (position != 0) {
			if (((IMMessage) list.get(position)).getTime() == ((IMMessage) list.get(position - 1)).getTime()) {
				viewHolder.timeTv.setVisibility(View.GONE);
			} else {
				viewHolder.timeTv.setVisibility(View.VISIBLE);
				viewHolder.timeTv.setText("" + sdf.format(date));
			
			}
		} else {
			viewHolder.timeTv.setVisibility(View.VISIBLE);
			viewHolder.timeTv.setText("" + sdf.format(date));
		}
		viewHolder.item.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				UITool.showNoticeDialog((BaseActivity) context, new Runnable() {

					@Override
					public void run() {
						NIMClient.getService(MsgService.class).deleteChattingHistory((IMMessage) list.get(position));
						// position is an int, so the remove(int) overload is chosen and the item
						// is removed by index, not by object.
						list.remove(position);
						notifyDataSetChanged();
					}
				}, "", "确认删除系统消息？");
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
		return convertView;
	}
}
