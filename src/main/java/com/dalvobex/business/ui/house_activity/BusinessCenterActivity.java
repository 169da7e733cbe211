/*
 * Shows a pageable list of business-center listings for the stored user's city. It fetches them
 * through ClientHouse.getBuzSpcList with type 13 into an XListView that supports pull-to-refresh
 * and, after a full page, pull-to-load-more. onCreate works out a membership state (isVip) from
 * the stored user's end and now dates, and the header popup's publish entry depends on it. A row
 * tap, when the stored "verify" value is "2", checks membership again, then fetches count data and
 * opens HouseDetailActivity. Rows look "read" when a per-account stored map holds their id with a
 * time under 24 hours old.
 */
package com.dalvobex.business.ui.house_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.BuzSpcListBean;
import com.dalvobex.business.entity.entity_house.CountCheck;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.AutoContainerView;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.Um;
import com.dalvobex.business.util.pickerview.ShowAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 商务中心activity
 */

public class BusinessCenterActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this screen
	 * is alive.
	 */
	public static BusinessCenterActivity instance = null;
	private LinearLayout rightBtn;
	private PopupWindow pw;
	private User u;

	// state状态：0 ：不是会员 1：是会员，可发布 2：会员已到期
	public static int isVip = 0;
	/**
	 * Both dates are parsed with the "yyyy-MM-dd" pattern and are shared by onCreate and every row
	 * click; each check overwrites them.
	 */
	private Date nowT;
	private Date endT;
	private AlertDialog ad;
	private XListView lv;
	/**
	 * True while a list request is pending; getBuzSpcList ignores calls while it is set, and every
	 * callback path resets it.
	 */
	private boolean isLoad;
	private BaseCommonAdapter<BuzSpcListBean> adapter;

	/**
	 * Backing list owned by the adapter; it is emptied only when a page-1 response arrives.
	 */
	private List<BuzSpcListBean> list = new ArrayList<BuzSpcListBean>();
	/**
	 * Last page that loaded successfully; load(false) asks for this plus one, so a failed request
	 * is retried for the same page.
	 */
	private int currectPage = 1;
	/**
	 * Becomes false once a response returns fewer than 20 items.
	 */
	private boolean canLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_center);

		instance = this;
		((TextView) findViewById(R.id.header_back_title)).setText("商务中心");
		rightBtn = (LinearLayout) findViewById(R.id.header_back_right);
		rightBtn.setOnClickListener(this);

		u = (User) LocalValue.getSingleObject(
				"userInfo",
				User.class);
		if (u != null) {
			// 判断用户是否为会员
			if (Tool.isEmptyStr(u.getEndTime())) {
				isVip = 0;
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					endT = sdf.parse(u.getEndTime());
					nowT = sdf.parse(u.getNowTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Difference in milliseconds between two midnight dates: an end date one day after
				// "now" gives 86400000, which is a member (1); equal dates give 0, still a member;
				// an earlier end date is negative, meaning expired (2).
				long day = endT.getTime() - nowT.getTime();
				if (day > 0) {
					Tool.mStoTime(day);
					isVip = 1;
				} else if (day < 0) {
					isVip = 2;
				} else if (day == 0) {
					isVip = 1;
				}
			}
		}

		lv = (XListView) findViewById(R.id.lv);
		// Load-more stays off until a response brings a full page.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		lv.setAdapter(adapter = new BaseCommonAdapter<BuzSpcListBean>(this, list,
				R.layout.activity_business_center_item) {
			@Override
			public void convert(ViewHolder helper, final BuzSpcListBean item) {

				// The read map is stored as a JSON string under a key made from HOUSE_ITEM_READED
				// plus the account id, mapping item id to a save time in milliseconds.
				String readeds = LocalValue
						.getSingleString(CommenStaticData.HOUSE_ITEM_READED
								+ UserInfoValue.get().accid);

				Map<String, String> map = (Map) JSON.parse(readeds);
				if (!Tool.isEmptyMap(map)
						&& map.containsKey(item.id)) {
					String saveTime = map.get(item.id);
					// 60*60*24*1000 is 86400000 ms, one day: an item saved 2 hours ago shows the
					// read background and muted title, one saved 25 hours ago shows the normal
					// style.
					if (!Tool.isEmptyStr(saveTime)&&System
							.currentTimeMillis() - Long.parseLong(saveTime) < (60 * 60 * 24 * 1000)) {
						helper.getView(R.id.itemRoot).setBackgroundResource(
								R.drawable.house_select_readed_item);
						((TextView) helper.getView(R.id.textName))
								.setTextColor(getResources().getColor(
										R.color.text_fubiao));
					} else {
						helper.getView(R.id.itemRoot).setBackgroundResource(
								R.drawable.house_select_item);
						((TextView) helper.getView(R.id.textName))
								.setTextColor(getResources().getColor(
										R.color.color_black_30));
					}

				} else {
					helper.getView(R.id.itemRoot).setBackgroundResource(
							R.drawable.house_select_item);
					((TextView) helper.getView(R.id.textName))
							.setTextColor(getResources().getColor(
									R.color.color_black_30));
				}

				helper.setImageByUrl(R.id.imageView, item.img);
				helper.setText(R.id.textName, item.title);
				helper.setText(R.id.textDis, item.address);

				if (!Tool.isEmptyStr(item.company)) {
					helper.setText(R.id.com_nameId, item.company);
				} else {
					helper.setText(R.id.com_nameId, "");
				}

				((AutoContainerView) helper.getView(R.id.cv)).removeAllViews();
				// The tag container was just emptied because row views are reused, so without that
				// step tags from an earlier row would pile up. Tags then alternate styles by
				// index: with three services they come out blue-outlined, orange-on-filled,
				// blue-outlined.
				if (!Tool.isEmptyList(item.service)) {
					for (int i = 0; i < item.service.size(); i++) {

						View inflate = LayoutInflater.from(mContext).inflate(
								R.layout.activity_business_center_item_cv,
								null, true);
						if (i % 2 == 0) {
							((TextView) inflate.findViewById(R.id.textView))
									.setBackgroundResource(R.drawable.shape_stro_blue_sol_white_zj);
							((TextView) inflate.findViewById(R.id.textView))
									.setTextColor(getResources().getColor(
											R.color.button_blue));

						} else {
							((TextView) inflate.findViewById(R.id.textView))
									.setBackgroundResource(R.drawable.shape_blue_rc);
							((TextView) inflate.findViewById(R.id.textView))
									.setTextColor(getResources().getColor(
											R.color.name_orange));

						}
						((TextView) inflate.findViewById(R.id.textView))
								.setText(item.service.get(i).name);

						((AutoContainerView) helper.getView(R.id.cv))
								.addView(inflate);
					}

				}

				helper.getView(R.id.itemRoot).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Only a stored "verify" value of "2" continues; with any other
								// value the tap does nothing.
								if (LocalValue.getSingleString("verify").equals("2")) {

									User u = (User) LocalValue
											.getSingleObject(
													"userInfo",
													User.class);
									if (u != null) {
										// 判断用户是否为会员
										if (!Tool.isEmptyStr(u.getEndTime())) {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd");
											try {
												endT = sdf.parse(u.getEndTime());
												nowT = sdf.parse(u.getNowTime());
											} catch (ParseException e) {
												e.printStackTrace();
											}
											long day = endT.getTime()
													- nowT.getTime();
											// Zero or more days left counts as membership, the
											// same rule onCreate uses.
											if (day >= 0) {
												// toDetails stops a second count request while one
												// is pending; every callback clears it.
												if (!toDetails) {
													toDetails = true;
													UITool.showWaitDialog(
															BusinessCenterActivity.this,
															"加载中...");
													RequestParam param = new RequestParam();
													param.add("id", item.id);
													ClientProperty.getCount(
															BusinessCenterActivity.this,
															param,
															new Client.RequestCallback<CountCheck.DataEntity>() {

																@Override
																public void onSuccess(
																		CountCheck.DataEntity data)
																		throws JSONException {
																	UITool.dismissWaitDialog();
																	toDetails = false;
																	// Passes the fetched count data and this item's id
																	// on to the detail screen.
																	HouseDetailActivity
																			.start(BusinessCenterActivity.this,
																					data,
																					21, item.id);

																}

																@Override
																public void onStateError(
																		int code,
																		String msg) {
																	UITool.dismissWaitDialog();
																	// Only state code 0 shows its message to the user;
																	// other codes just close the wait dialog.
																	if (code == 0) {
																		ToastUtil
																				.showLong(msg);
																	}
																	toDetails = false;
																}

																@Override
																public void onNetError(
																		int httpCode) {
																	UITool.dismissWaitDialog();
																	toDetails = false;
																}
															});
												}

											} else if (day < 0) {// 会员到期
												ShowAlertDialog
														.init(BusinessCenterActivity.this);
												ShowAlertDialog.show("会员已经到期",
														"请续费再来查看详情");

											}
										} else {// 不是会员
											ShowAlertDialog
													.init(BusinessCenterActivity.this);
											ShowAlertDialog.show("您还不是会员",
													"请办理会员再来查看详情");

										}

									}

								}

							}
						});

			}
		});

		initChangeHolder();
		getChangeHolder().showLoadingView();
		load(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the rows, so convert reads the stored read map again and the shading follows any
		// change made while away.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		adapter.notifyDataSetChanged();
	}

	private void showToastDialog(String content, String title) {
		// Content and title are joined with a newline into one message; both buttons only close
		// the dialog.
		ad = UITool.showAlertDialog(this, content + "\n" + title, "确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				}, "取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public void load(boolean isRefresh) {
		User u = (User) LocalValue.getSingleObject(
				"userInfo",
				User.class);

		// A refresh always asks for page 1, while load-more asks for the page after the last one
		// that loaded.
		getBuzSpcList(isRefresh ? 1 : currectPage + 1, u.getCityId(), 13);
	}

	private void getBuzSpcList(final int page, String cityId, int zumType) {
		// A call made while a request is pending is dropped, not queued.
		if (!isLoad) {
			isLoad = true;
			ClientHouse.getBuzSpcList(BusinessCenterActivity.this, cityId, page,
					zumType, new Client.RequestCallback<List<BuzSpcListBean>>() {
						@Override
						public void onSuccess(List<BuzSpcListBean> data) {
							isLoad = false;
							List<BuzSpcListBean> netList;
							// A null or empty response is treated as an empty list, so the size
							// check below still works.
							if (Tool.isEmptyList(data)) {
								netList = new ArrayList<BuzSpcListBean>();
							} else {
								netList = data;
							}
							// Page 1 replaces the current items, and later pages are appended.
							if (page == 1) {
								list.clear();
							}
							list.addAll(netList);
							adapter.notifyDataSetChanged();

							currectPage = page;

							// A short page is taken as the last one: 20 items turn load-more on, 7
							// turn it off. A final page of exactly 20 leads to one more request
							// that comes back empty.
							if (netList.size() < 20) {
								canLoadMore = false;
								lv.setPullLoadEnable(false);
							} else {
								canLoadMore = true;
								lv.setPullLoadEnable(true);
							}

							// With no items at all the empty view appears, otherwise the list
							// itself.
							if (Tool.isEmptyList(list)) {
								getChangeHolder().showEmptyView();
							} else {
								getChangeHolder().showDataView(lv);
							}

							// Ends the list's refresh or load-more animation.
							lv.stop();
						}

						@Override
						public void onStateError(int code, String msg) {
							isLoad = false;
							// On failure, items already shown stay in place; the error view
							// appears only if there is nothing to show.
							if (Tool.isEmptyList(list)) {
								getChangeHolder().showErrorView();
							}
							lv.stop();
							DLog.log("商业中心失败");
						}
						@Override
						public void onNetError(int httpCode) {
							isLoad = false;
							if (Tool.isEmptyList(list)) {
								getChangeHolder().showErrorView();
							}
							lv.stop();
							DLog.log("商业中心-网络故障");
						}
					});
		}
	}

	@Override
	public void onRefresh() {
		load(true);
	}

	@Override
	public void onLoadMore() {
		// Once no more pages remain, the gesture only shows a toast and stops the footer.
		if (!canLoadMore) {
			lv.setPullLoadEnable(false);
			ToastUtil.show("无更多数据");
			lv.stop();
		} else {
			load(false);
		}

	}

	/**
	 * Guard flag for the detail request started from row taps.
	 */
	boolean toDetails = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_right:// 右侧的popwindow
			// 发布的popWindow
			View pwView = View.inflate(this, R.layout.details_popwindow3, null);
			// 后面0.6f是popwindow背景灰暗程度的一个参数
			pw = UITool.showPopupWindow(this, pwView, rightBtn, 0.6f);

			// User types "20" to "23" get no publish entry in the popup.
			String type = u.getType();
			if (type.equals("20") || type.equals("21") || type.equals("22")
					|| type.equals("23")) {
				pwView.findViewById(R.id.tv_release).setVisibility(View.GONE);
			} else {
				pwView.findViewById(R.id.tv_release)
						.setVisibility(View.VISIBLE);
			}

			pwView.findViewById(R.id.tv_look_collection).setOnClickListener(
					BusinessCenterActivity.this);
			pwView.findViewById(R.id.tv_release).setOnClickListener(
					BusinessCenterActivity.this);
			break;
		case R.id.tv_release:// 发布
			Um.get().eve_shangwu_fabu(this);
			// Closes the popup and restores the background alpha to 1, undoing the 0.6 dimming
			// applied when it opened.
			pw.dismiss();
			UITool.settingBgAlpha(1, this);
			// isVip is the value set in onCreate, not checked again here: 0 and 2 show a prompt,
			// and 1 opens the publish screen.
			if (isVip == 0) {
				showToastDialog("您目前不是会员", "为保证正常使用请及时办理会员");
			} else if (isVip == 1) {
				HouseReleaseDetailActivity.start(BusinessCenterActivity.this, "6",
						"1", "13", "商务中心", null , false,null);
			} else if (isVip == 2) {
				showToastDialog("会员已到期", "为保证正常使用请及时续费");
			}
			break;
		// Closes the popup like the publish entry does, then opens the collection screen.
		case R.id.tv_look_collection:// 查看收藏
			Um.get().eve_shangwu_collection(this);
			pw.dismiss();
			UITool.settingBgAlpha(1, this);
			HouseCollectionActivity.start(BusinessCenterActivity.this);
			break;
		default:
			break;
		}
	}

}
