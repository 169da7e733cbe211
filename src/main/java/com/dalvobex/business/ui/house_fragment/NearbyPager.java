/*
 * Shows a pageable list of nearby brokers once a device location is known. A location listener,
 * handed out through getListener, stores a usable longitude and latitude and asks the hosting
 * HouseBrokerActivity to stop its location service. initData checks every two seconds until those
 * coordinates are non-zero, uploads them, then fetches the first page. Pull-to-refresh restarts
 * the location service and reloads page one, and load-more appends the page held in pg. pg, stamp
 * and mList are shared by all three request paths, and each successful response replaces stamp for
 * the next request.
 */
package com.dalvobex.business.ui.house_fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dalvobex.business.entity.entity_house.BrokerBean;
import com.dalvobex.business.listener.BrokerListener;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.base.BaseBrokerPager;
import com.dalvobex.business.ui.house_activity.HouseBrokerActivity;
import com.dalvobex.business.ui.widget.PullshareListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class NearbyPager extends BaseBrokerPager {
	/**
	 * Zero in either coordinate means no fix has been stored yet, and initData keeps waiting while
	 * that holds.
	 */
	private double lng, lat;
	/**
	 * Next page to request: set to 2 after any first-page load and incremented after each appended
	 * page.
	 */
	private int pg = 1;
	/**
	 * Value echoed back on every list request; it starts empty and is overwritten from each
	 * successful response.
	 */
	String stamp = "";
	String types = "20,21,22,23";
	/**
	 * Counts polling attempts in initData so the wait toast appears only on the first attempt.
	 */
	int count = 1;

	/**
	 * Stays null until the first page arrives, which is what stops initData from loading again.
	 */
	List<BrokerBean> mList;

	public NearbyPager(Context context, String accid, String access_token,
			BrokerListener onbrokerListener) {
		super(context, accid, access_token, onbrokerListener);
	}

	public BDLocationListener getListener() {
		return mListener;

	}

	/**
	 * Accepts a fix only when the location type is not 167 and both coordinates are neither zero
	 * nor Double.MIN_VALUE. The context must be a HouseBrokerActivity, because an accepted fix
	 * casts it to stop the location service.
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			DLog.log("-------------------------------------------");

			if (location != null && location.getLocType() != 167) {
				if (location.getLatitude() != 0 && location.getLongitude() != 0) {
					if (location.getLatitude() != Double.MIN_VALUE
							&& location.getLongitude() != Double.MIN_VALUE) {

						lng = location.getLongitude();// 经度
						lat = location.getLatitude();
						((HouseBrokerActivity) context).stopMyService();
					}
				}

			}
		}
	};

	@Override
	public void initData() {
		if (mList == null) {
			if (checkNet()) {
				showLoading();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						DLog.log("===========++++++++++++++++++++++++++++=====================");
						// No location fix yet: retry until one arrives
						if (lng == 0 || lat == 0) {
							if (count == 1) {
								ToastUtil.show("请稍等...");
							}
							count++;
							initData();
						} else {
							// The location is uploaded first, and the nearby search starts only
							// from the upload's success callback.
							pg = 1;
							com.dalvobex.business.net.Client.uploadLoc(context, accid, ""+lng, ""+lat,
									access_token,
									new Client.RequestCallback<Object>() {

										@Override
										public void onSuccess(Object data)
												throws JSONException {
											com.dalvobex.business.net.Client.nearbyPerson(
													context,
													accid,
													"" + lng,
													"" + lat,
													access_token,
													types,
													pg,
													stamp,
													new Client.RequestCallback<JSONObject>() {

														@Override
														public void onSuccess(
																JSONObject data)
																throws JSONException,
																org.json.JSONException {
															// The next load-more call fetches page 2.
															pg = 2;
															stamp = data
																	.getString("stamp");
															mList = JSON
																	.parseArray(
																			data.getString("data"),
																			BrokerBean.class);

															// An empty first page shows the no-data state and
															// leaves the adapter untouched, though mList is now
															// non-null, so initData will not reload.
															if (mList.size() == 0) {
																showNoData();
															} else {
																adapter.setData(mList);
																adapter.notifyDataSetChanged();
																showData();
															}
														}

														@Override
														public void onStateError(
																int code,
																String msg) {
															showStateError();
														}

														@Override
														public void onNetError(
																int httpCode) {
															showNetError();
														}
													});
										}

										@Override
										public void onStateError(int code,
												String msg) {
											showStateError();
										}

										@Override
										public void onNetError(int httpCode) {
											showNetError();
										}
									});
						}
					}
				}, 2000);

			}
		}
	}

	@Override
	public void initListener() {
		mListView.setOnRefreshListener(new PullshareListView.OnRefreshListener() {

			@Override
			public void refresh() {
				((HouseBrokerActivity) context).startLoadService();
				if (checkNet()) {
					// Always asks for page 1, passing the stamp from the last response.
					com.dalvobex.business.net.Client.nearbyPerson(context, accid, "" + lng, "" + lat,
							access_token, types, 1, stamp,
							new Client.RequestCallback<JSONObject>() {

								@Override
								public void onSuccess(JSONObject data)
										throws JSONException, org.json.JSONException {
									pg = 2;
									stamp = data.getString("stamp");
									mList = JSON.parseArray(
											data.getString("data"),
											BrokerBean.class);

									adapter.setData(mList);
									adapter.notifyDataSetChanged();
									mListView.finshRefresh();

									showData();

								}

								@Override
								public void onStateError(int code, String msg) {
									showStateError();
									mListView.finshRefresh();

								}

								@Override
								public void onNetError(int httpCode) {
									showNetError();
									mListView.finshRefresh();

								}

							});

				} else {
					// When offline, the refresh keeps the current list and only closes the refresh
					// header.
					ToastUtil.show("您的网络无连接");
					showData();
					adapter.setData(mList);
					adapter.notifyDataSetChanged();
					mListView.finshRefresh();
				}
			}

			@Override
			public void loadMore() {

				// Requests the page in pg. For example, after a first load pg is 2, so page 2 is
				// fetched and pg becomes 3.
				com.dalvobex.business.net.Client.nearbyPerson(context, accid, "" + lng, "" + lat,
						access_token, types, pg, stamp,
						new Client.RequestCallback<JSONObject>() {

							@Override
							public void onSuccess(JSONObject data)
									throws JSONException, org.json.JSONException {
								pg++;
								stamp = data.getString("stamp");
								List<BrokerBean> list = JSON.parseArray(
										data.getString("data"),
										BrokerBean.class);
								mList.addAll(list);
								adapter.setData(mList);
								adapter.notifyDataSetChanged();
								// A page shorter than 20 rows is treated as the end, and the
								// no-more notice stays visible for 1.5 seconds before the footer
								// closes.
								if (list.size() < 20) {
									mListView.showNomoreData("暂时没有更多经纪人");
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											mListView.finshLoad();
										}
									}, 1500);
								} else {
									mListView.finshLoad();
								}
								showData();

							}

							@Override
							public void onStateError(int code, String msg) {
								// Failures leave pg and stamp unchanged, so the next load-more
								// retries the same page.
								mListView.showNomoreData("网络不给力，重新刷新");
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										mListView.finshLoad();
									}
								}, 1500);

							}

							@Override
							public void onNetError(int httpCode) {
								mListView.showNomoreData("网络不给力，重新刷新");
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										mListView.finshLoad();
									}
								}, 1500);
							}
						});
			}
		});

		// Opens the user detail screen for the account id of the tapped broker.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the list header, the row after the data is the footer
				if (position - 1 != mList.size() && position != 0){
					UserDetailActivity.start(context,mList.get(position - 1).getAccId());
				}

			}
		});
	}
}
