/*
 * Lets the user pick houses from a horizontal, page-loaded list and brokers from three tab pagers,
 * then sends the chosen houses to the chosen brokers in one request. onCreate binds the views,
 * requests the first page of houses, builds the three pagers and then attaches the listeners.
 * House picks from the recycler adapter land in houseIdMap, and broker picks reach peopleIdMap
 * through the BrokerListener that every pager receives. The server-supplied remainder caps how
 * many brokers may be picked and is reduced after each successful send. The location service runs
 * only while the nearby tab is selected.
 */
package com.dalvobex.business.ui.house_activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.MyApplication;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_house.EndlessRecyclerViewAdapter;
import com.dalvobex.business.adapter.adapter_house.HouseBrokerRecycleAdapter;
import com.dalvobex.business.entity.entity_house.BrokerHouse;
import com.dalvobex.business.listener.BrokerListener;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.base.BaseBrokerPager;
import com.dalvobex.business.ui.helper.service.LocationService;
import com.dalvobex.business.ui.house_fragment.ActivePagerFragment;
import com.dalvobex.business.ui.house_fragment.AllPagerFragment;
import com.dalvobex.business.ui.house_fragment.NearbyPager;
import com.dalvobex.business.ui.widget.DividerItemDecoration;
import com.dalvobex.business.ui.widget.NoScroViewPager;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.weituo_utils.DialogUtils;
import com.dalvobex.business.util.weituo_utils.SpliceMapKeyToStringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class HouseBrokerActivity extends BaseActivity implements View.OnClickListener, EndlessRecyclerViewAdapter.RequestToLoadMoreListener {
	/**
	 * Both values come from the intent extras in onCreate and are passed to every ClientHouse
	 * request and to each pager.
	 */
	String access_token;
	String accid;
	private RecyclerView recycleView;
	private HouseBrokerRecycleAdapter adapter;
	private EndlessRecyclerViewAdapter endlessRecyclerViewAdapter;
	private LinearLayoutManager linearLayoutManager;
	private LinearLayout houseTextLl, peopleTextLl;
	private TextView houseText, peopleText, textViewShow;
	private HouseBrokerActivity context;
	private LayoutInflater inflater;
	private LinearLayout progressbar, linearlayout_null, erro;
	private View line;
	private LinearLayout mLl_back;
	private TextView mTv_fabu;
	private NoScroViewPager mNoScroViewPager;

	private RadioGroup mRadioGrop;
	private RadioButton mRBActiv, mRBNeary, mRBAll;

	private MyPagerAdapter mPager;
	private ArrayList<BaseBrokerPager> mList;


	/**
	 * Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK. The extra
	 * keys must match the ones onCreate reads.
	 */
	public static void start(Context from, String accid, String access_token) {
		Intent intent = new Intent(from, HouseBrokerActivity.class);
		if (!(from instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("accid", accid);
		intent.putExtra("access_token", access_token);
		from.startActivity(intent);
	}


	/**
	 * The next page to request. It rises only in success callbacks, so a failed request is retried
	 * with the same page number.
	 */
	int pg = 1;
	private List<BrokerHouse> brokerhouseList = new ArrayList<BrokerHouse>();
	/**
	 * remainder is refreshed from each page response and lowered by update(). An entrustCount of
	 * zero or less hides the history button.
	 */
	private int remainder, entrustCount;
	/**
	 * It is set to 1 when tab 1 starts location, so leaving that tab stops the service once.
	 * Switching from tab 0 to tab 2 leaves it at 0 and stops nothing.
	 */
	private int point = 0; //供定位计算距离时候开启\关闭定位服务使用的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_broker);
		context = this;
		Intent i = getIntent();
		accid = i.getStringExtra("accid");
		access_token = i.getStringExtra("access_token");
		inflater = LayoutInflater.from(this);

		// initialize must run first, because initTopData and initListener use the views and
		// adapter it creates.
		initialize();

		initTopData();

		initBottomData();

		initListener();

	}

	//主要进行控件的声明,数据成员的初始化, 无涉及业务处理逻辑.
	private void initialize() {
		initTile();
		recycleView = (RecyclerView) findViewById(R.id.recyclerView_broker);
		line = (View) findViewById(R.id.line);
		linearLayoutManager = new LinearLayoutManager(this);
		// With horizontal orientation the house cards scroll sideways.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycleView.setLayoutManager(linearLayoutManager);
		recycleView.setHasFixedSize(true);
		recycleView.addItemDecoration(new DividerItemDecoration(this, 1));
		houseTextLl = (LinearLayout) this.findViewById(R.id.include_top);
		peopleTextLl = (LinearLayout) this.findViewById(R.id.include_bottem);
		houseText = (TextView) this.findViewById(R.id.text_num1);
		textViewShow = (TextView) this.findViewById(R.id.textViewShow);
		peopleText = (TextView) this.findViewById(R.id.text_num2);
		linearlayout_null = (LinearLayout) this.findViewById(R.id.linearlayout_null);
		findViewById(R.id.button_fabu).setOnClickListener(context);
		progressbar = (LinearLayout) this.findViewById(R.id.progressbar_top);
		erro = (LinearLayout) this.findViewById(R.id.erro_request);
		erro.setOnClickListener(this);
		adapter = new HouseBrokerRecycleAdapter(context);
		// Wraps the house adapter, appends an item_loading row and reports load-more requests back
		// to this activity.
		endlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(this, adapter, this, R.layout.item_loading);
		recycleView.setAdapter(endlessRecyclerViewAdapter);
		mNoScroViewPager = (NoScroViewPager) findViewById(R.id.br_new_noScroViewPager);
		mRadioGrop = (RadioGroup) findViewById(R.id.rg__new_home_right);
		mRBActiv = (RadioButton) findViewById(R.id.rb_new_huoyue);
		mRBNeary = (RadioButton) findViewById(R.id.rb_new_fujin);
		mRBAll = (RadioButton) findViewById(R.id.rb_new_all);
	}


	/**
	 * The order of the three pagers is fixed: index 0 is active, index 1 is nearby and index 2 is
	 * all. The radio cases, onPageSelected and the NearbyPager casts in the service methods all
	 * rely on these indexes. On the first call mPager is null, so the adapter is created; later
	 * calls only notify it.
	 */
	private void initBottomData() {
		mList = new ArrayList<>();
		mList.clear();
		mList.add(new ActivePagerFragment(context, accid, access_token, listener));
		mList.add(new NearbyPager(context, accid, access_token, listener));
		mList.add(new AllPagerFragment(context, accid, access_token, listener));

		if (mPager == null) {
			mPager = new MyPagerAdapter();
			mNoScroViewPager.setAdapter(mPager);
		} else {
			mPager.notifyDataSetChanged();
		}
	}

	//title有变化只需要修改文字,不需要修改逻辑.
	private void initTile() {
		mLl_back = (LinearLayout) findViewById(R.id.header_back);
		mLl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView mTv_name = (TextView) findViewById(R.id.header_back_title);
		mTv_name.setText("群发房源");
		mTv_fabu = (TextView) findViewById(R.id.header_back_right);
		mTv_fabu.setText("已群发");

		mTv_fabu.setOnClickListener(this);
	}


	private void initTopData() {
		//进入界面需要进行的操作开始   网络请求,获取经纪人委托的房源
		progressbar.setVisibility(View.VISIBLE);
		// Both "remainder" and "entrustCount" must be present and numeric, or Integer.parseInt
		// throws inside onSuccess.
		ClientHouse.getBrokerHouse(context, accid, access_token, pg, new Client.RequestCallback<Map<String, String>>() {
			@Override
			public void onSuccess(Map<String, String> map) throws JSONException {
				progressbar.setVisibility(View.GONE);
				pg++;
				remainder = Integer.parseInt(map.get("remainder"));
				entrustCount = Integer.parseInt(map.get("entrustCount"));
				if (entrustCount <= 0) {
					mTv_fabu.setVisibility(View.GONE);
				}
				// This replaces the list rather than appending to it, since it serves the first
				// page and the retry from the error view.
				brokerhouseList = JSON.parseArray(map.get("info"), BrokerHouse.class);
				if (Tool.isEmptyList(brokerhouseList)) {
					textViewShow.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					linearlayout_null.setVisibility(View.VISIBLE);
					recycleView.setVisibility(View.GONE);
				} else {
					textViewShow.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					recycleView.setVisibility(View.VISIBLE);
					adapter.setData(brokerhouseList);
					// A page shorter than BROKER_PS is the last one, so load-more is switched off
					// at once.
					if (brokerhouseList.size() < ClientHouse.BROKER_PS) {
						endlessRecyclerViewAdapter.onDataReadyAfter(false);
					}
				}
			}

			@Override
			public void onStateError(int i, String s) {
				progressbar.setVisibility(View.GONE);
				erro.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNetError(int i) {
				progressbar.setVisibility(View.GONE);
				erro.setVisibility(View.VISIBLE);
			}
		});
	}


	//主要是控件的监听事件及其业务内容.

	private ArrayMap<String, Boolean> houseIdMap = new ArrayMap<>();
	/**
	 * Entries are added and removed in step with houseIdMap.
	 */
	private Set<String> houseUrlSet = new HashSet<>();
	/**
	 * Keys are the accids of the selected brokers. Its size is what gets checked against remainder
	 * and subtracted from it after a send.
	 */
	private ArrayMap<String, Boolean> peopleIdMap = new ArrayMap<>();
	/**
	 * Running total of brokers sent to from this screen, handed to the history activity.
	 */
	private int count = 0;

	private void initListener() {
		findViewById(R.id.button).setOnClickListener(context);
		adapter.setOnItmeClickListener(new HouseBrokerRecycleAdapter.ItmeClickListener() {
			@Override
			public void onClickListener(int position) {
				houseTextLl.setVisibility(View.VISIBLE);
				// Keying by houseId means picking the same house twice still counts once, and the
				// counter shows the map size.
				houseIdMap.put(brokerhouseList.get(position).houseId, true);
				houseUrlSet.add(brokerhouseList.get(position).url);
				houseText.setText(houseIdMap.size() + "");
			}

			@Override
			public void onCalClickListener(int position) {
				String requestId = brokerhouseList.get(position).houseId;

				// Deselecting hides the counter bar once no house is left.
				houseIdMap.remove(requestId);
				houseUrlSet.remove(brokerhouseList.get(position).url);
				houseText.setText(houseIdMap.size() + "");
				if (houseIdMap.size() == 0) {
					houseTextLl.setVisibility(View.GONE);
				}
			}
		});

		mRadioGrop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case switches pages without animation, then paints the checked button white
				// and the other two link_blue.
				switch (checkedId) {
					case R.id.rb_new_huoyue:
						mNoScroViewPager.setCurrentItem(0, false);
						mRadioGrop.setBackgroundResource(R.drawable.barker_left);
						mRBActiv.setTextColor(getResources().getColor(R.color.white));
						mRBNeary.setTextColor(getResources().getColor(R.color.link_blue));
						mRBAll.setTextColor(getResources().getColor(R.color.link_blue));
						break;
					case R.id.rb_new_fujin:
						mNoScroViewPager.setCurrentItem(1, false);
						mRadioGrop.setBackgroundResource(R.drawable.barker_mider);
						mRBNeary.setTextColor(getResources().getColor(R.color.white));
						mRBActiv.setTextColor(getResources().getColor(R.color.link_blue));
						mRBAll.setTextColor(getResources().getColor(R.color.link_blue));
						break;
					case R.id.rb_new_all:
						mNoScroViewPager.setCurrentItem(2, false);
						mRadioGrop.setBackgroundResource(R.drawable.barker_right);
						mRBNeary.setTextColor(getResources().getColor(R.color.link_blue));
						mRBActiv.setTextColor(getResources().getColor(R.color.link_blue));
						mRBAll.setTextColor(getResources().getColor(R.color.white));
						break;
				}

			}
		});
		mNoScroViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// 附近页卡需要定位, 离开时停止定位
				if (position == 1) {
					point = 1;
					// The service is fetched from the application before every start, so
					// startLoadService never sees it null.
					locationService = ((MyApplication) getApplication()).locationService;
					startLoadService();
				} else {
					if (point == 1) {
						point = 0;
						stopMyService();
					}
				}

				// Tab 0 is not reloaded on selection; tabs 1 and 2 call initData on every visit.
				if (position != 0) {
					mList.get(position).initData();
				}
				mList.get(position).adapter.notifyDataSetChanged();

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	//下面是点击监听的操作
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_back_right://历史创建的群发的经纪人以及创建群发的时间和结果等等
				// Passes count, the number of brokers sent to so far.
				HouseBrokerHistoryNewActivity.start(context, accid, access_token, 1, count, 2);
				break;
			case R.id.button_fabu:
				HouseSelectReleaseTypeActivity.start(this, false);
				break;
			case R.id.erro_request:
				erro.setVisibility(View.GONE);
				// Retrying shows the spinner again and reloads with the unchanged pg.
				progressbar.setVisibility(View.VISIBLE);
				initTopData();
				break;
			case R.id.button://点击群发按钮后的操作  网络请求群发  群发经纪人和本年房源
				//remainder剩余群发数目
				if (remainder == 0) {
					// The quota check comes first, so an exhausted remainder shows the dialog
					// whatever is selected.
					DialogUtils.showDialog(context, R.layout.dialog_broker_null, 1, 5);
				} else if (peopleIdMap.size() == 0 || houseIdMap.size() == 0) {
					// The toast names whichever selection is missing, or both.
					if (peopleIdMap.size() == 0 && houseIdMap.size() == 0) {
						ToastUtil.show("请选择房源和群发经纪人");
					} else if (peopleIdMap.size() == 0) {
						ToastUtil.show("请选择群发经纪人");
					} else {
						ToastUtil.show("请选择房源");
					}
				} else {
					// Only the map keys are joined into the request strings; the Boolean values
					// are not sent.
					String houseId = SpliceMapKeyToStringUtils.mapKeyToString(houseIdMap);
					String aAccId = SpliceMapKeyToStringUtils.mapKeyToString(peopleIdMap);
					ClientHouse.releaseEntrustBroker(context, accid, access_token, aAccId, houseId, new Client.RequestCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject jsonObject) throws JSONException {
							// This must run before update(), which clears peopleIdMap. For
							// example, sending to 3 brokers with count 2 gives 5.
							count += peopleIdMap.size();
							// A send has now succeeded, so the history button is shown even if the
							// first page reported no entrusts.
							entrustCount = 1;
							mTv_fabu.setVisibility(View.VISIBLE);
							update();
							disRecycleAdapterFlag();
							disListAdapterFlag();
							final AlertDialog ad = new AlertDialog.Builder(context).create();
							ad.setCancelable(true);
							ad.setCanceledOnTouchOutside(true);
							ad.show();
							View view = inflater.inflate(R.layout.dialog_broker_success, null);
							// The dialog is sized to about 5/6 of the screen width and 2/7 of its
							// height; a 1080-pixel width gives 900.
							ad.getWindow().setLayout((int) (ScreenUtil.screenWidth / 6 * 5), (int) (ScreenUtil.screenHeight / 7 * 2));
							// update() has already lowered remainder, so when this send used up
							// the quota the continue button and its divider are hidden.
							if (remainder == 0) {
								view.findViewById(R.id.goon).setVisibility(View.GONE);
								view.findViewById(R.id.line).setVisibility(View.GONE);
							}
							view.findViewById(R.id.goon).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ad.dismiss();
								}
							});
							view.findViewById(R.id.gotodate).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									HouseBrokerHistoryNewActivity.start(context, accid, access_token, 1, count, 2);
									ad.dismiss();
								}
							});
							ad.setContentView(view);
							// Clearing FLAG_ALT_FOCUSABLE_IM lets the content view set on the
							// dialog interact with the soft keyboard.
							ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						}

						@Override
						public void onStateError(int i, String s) {
							ToastUtil.show("网络不给力，重新委托");
						}

						@Override
						public void onNetError(int i) {
							ToastUtil.show("网络不给力，重新委托");
						}
					});
				}
				break;


		}
	}

	//update方法就是网络请求返回时候的后续操作
	private void update() {
		// For example, remainder 5 with 3 brokers sent leaves 2. The subtraction reads the size
		// before the maps are cleared.
		remainder -= peopleIdMap.size();
		peopleIdMap.clear();
		houseIdMap.clear();
	}


	@Override
	public void onAfterLoadMoreRequested() {
		// Fetches only when the list holds at least one full page; otherwise the request is
		// ignored.
		if (brokerhouseList.size() >= ClientHouse.BROKER_PS) {
			ClientHouse.getBrokerHouse(context, accid, access_token, pg, new Client.RequestCallback<Map<String, String>>() {
				@Override
				public void onSuccess(Map<String, String> map) throws JSONException {
					pg++;
					remainder = Integer.parseInt(map.get("remainder"));
					List<BrokerHouse> list = JSON.parseArray(map.get("info"), BrokerHouse.class);
					brokerhouseList.addAll(list);
					// Notify to UI
					adapter.setData(brokerhouseList);
					// New rows start at the old size. With 20 rows and 10 new ones, positions 20
					// to 29 are inserted.
					adapter.notifyItemRangeInserted(brokerhouseList.size() - list.size(), list.size());
					if (list.size() < ClientHouse.BROKER_PS) {
						endlessRecyclerViewAdapter.onDataReadyAfter(false);
					} else {
						endlessRecyclerViewAdapter.onDataReadyAfter(true);
					}
				}

				@Override
				public void onStateError(int i, String s) {
					endlessRecyclerViewAdapter.dis2();
					// pg is unchanged, so the next request retries the same page. The list scrolls
					// back to the fourth-from-last item with a 40-pixel offset.
					linearLayoutManager.scrollToPositionWithOffset(brokerhouseList.size() - 4, 40);

				}

				@Override
				public void onNetError(int i) {
					endlessRecyclerViewAdapter.dis();
					linearLayoutManager.scrollToPositionWithOffset(brokerhouseList.size() - 4, 40);
				}
			});
		}
	}


	/**
	 * Each page's view is owned by its BaseBrokerPager. instantiateItem returns that view as the
	 * page key, so isViewFromObject is a plain identity check.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BaseBrokerPager pager = mList.get(position);
			View view = pager.getView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * This one instance goes to all three pagers, so a broker picked on any tab lands in the same
	 * peopleIdMap.
	 */
	private BrokerListener listener = new BrokerListener() {
		@Override
		public void addData(String aAccId, boolean b) {//增加经纪人
			// Re-adding an accid only overwrites its value, so the shown count does not grow.
			peopleIdMap.put(aAccId, b);
			peopleTextLl.setVisibility(View.VISIBLE);
			peopleText.setText(peopleIdMap.size() + "");
		}

		@Override
		public void cancelData(String aAccId) {//删除经纪人
			peopleIdMap.remove(aAccId);
			if (peopleIdMap.size() == 0) {
				peopleTextLl.setVisibility(View.GONE);
			}
			peopleText.setText(peopleIdMap.size() + "");
		}
	};

	private LocationService locationService;

	public void stopMyService() {
		// locationService is assigned only when tab 1 is first selected, and onDestroy calls this
		// method, so the null check covers screens that never opened that tab.
		if (null != locationService) {
			locationService.unregisterListener(((NearbyPager) mList.get(1)).getListener()); //注销掉监听
			locationService.stop(); //停止定位服务
			DLog.log("-----------取消了注册");
		}
	}

	public void startLoadService() {
		//注册监听
		locationService.registerListener(((NearbyPager) mList.get(1)).getListener());
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();
		DLog.log("-----------进行了注册");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopMyService();
	}


	//判断该经纪人是否已被选中
	public boolean isHave(String aAccid) {
		// Tells whether the accid is already among the selected brokers.
		return peopleIdMap.containsKey(aAccid);
	}

	//已选经纪人数是否小于剩余群发数
	public boolean canAbleChoose() {

		// For example, remainder 3 with 2 brokers picked gives true; with 3 picked it gives false.
		if (peopleIdMap.size() < remainder) {
			return true;
		}
		return false;
	}

	//是关闭上下flag
	private void disRecycleAdapterFlag() {
		// Called after a successful send, once update() has already cleared houseIdMap, so the
		// house counter bar is hidden.
		houseTextLl.setVisibility(View.GONE);
		adapter.disFlag();
	}

	//遍历所有页卡刷新经纪人列表
	private void disListAdapterFlag() {
		// Called after peopleIdMap is cleared: it hides the broker counter and redraws every
		// pager's list.
		peopleTextLl.setVisibility(View.GONE);
		for (BaseBrokerPager p : mList) {
			p.adapter.notifyDataSetChanged();
		}
	}

}
