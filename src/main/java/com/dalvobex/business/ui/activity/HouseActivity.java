/*
 * Shows a landing screen of eleven tiles that fall in from above, each opening a listing,
 * publishing or management screen. On create, the locally stored "verify" value decides whether a
 * blocking dialog appears or, for "2", whether the stored user's end and current dates set the
 * static isVip flag and the remaining-time label. That flag later decides whether three of the
 * tiles open their screens or show a renewal prompt. Back plays a staggered exit animation and
 * finishes the activity. When the user's vi code holds a "2" in its third character and no licence
 * phone is stored, a network call refreshes the stored verification values.
 */
package com.dalvobex.business.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.ShowInfo;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientVerify;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.house_activity.BusinessCenterActivity;
import com.dalvobex.business.ui.house_activity.CreateSpaceActivity;
import com.dalvobex.business.ui.house_activity.HouseBrokerActivity;
import com.dalvobex.business.ui.house_activity.HouseCankuActivity;
import com.dalvobex.business.ui.house_activity.HouseCollectionActivity;
import com.dalvobex.business.ui.house_activity.HouseManagementActivity;
import com.dalvobex.business.ui.house_activity.HouseSelectReleaseTypeActivity;
import com.dalvobex.business.ui.house_activity.HouseShowActivity;
import com.dalvobex.business.ui.house_activity.ParkingSpaceActivity;
import com.dalvobex.business.ui.purchase.PurchaseMemberActivity;
import com.dalvobex.business.ui.verify.CertificationActivity;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.Um;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class HouseActivity extends BaseActivity implements View.OnClickListener {

	private Button backTv;
	private User u;
	/**
	 * Holds 0 when there is no membership end time, 1 when the end date is today or later, and 2
	 * when it has passed. It is static, so the value outlives this activity and is shared by every
	 * instance. onCreate assigns it only in the "2" verify branch; on other paths it keeps its
	 * previous value, which starts at 0.
	 */
	public static int isVip = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_yezhu);
		findViewById(R.id.xufei_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Um.get().eve_huiyuan_buy(HouseActivity.this);
				PurchaseMemberActivity.start(HouseActivity.this);
			}
		});

		backTv = (Button) findViewById(R.id.back_tv);
		// Array order is the animation order, because index i adds i * 50 ms of start delay to
		// both the entry and exit animations.
		toAnimViews = new View[]{
				findViewById(R.id.shangwu_ll),
				findViewById(R.id.chuangke_ll),
				findViewById(R.id.parking_ll),
				findViewById(R.id.xiezilou_ll),
				findViewById(R.id.shagnpu_ll),
				findViewById(R.id.cangku_ll),
				findViewById(R.id.hezuoshe_ll),
				findViewById(R.id.fabu_ll),
				findViewById(R.id.guanli_ll),
				findViewById(R.id.weituo_ll),
				findViewById(R.id.collection_ll)
		};

		// Alpha 0 keeps every tile hidden until its entry animation starts.
		for (View v : toAnimViews) {
			v.setAlpha(0f);
			v.setOnClickListener(this);
		}


		// 获取开始时间和结束时间,跟当前时间对比
		LinearLayout showTimeLl = (LinearLayout) findViewById(R.id.showTime_ll);
		TextView endTimeTv = (TextView) findViewById(R.id.endtime_tv);
		String verify = LocalValue.getSingleString("verify");
		final ShowInfo showInfo = (ShowInfo) LocalValue.getSingleObject("show_info", ShowInfo.class);

		// A single inflated dialog view serves whichever verify branch runs. It shows
		// show_info.msg2 by default, and the "1" and "3" branches replace that text.
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_house, null);
		TextView tv = (TextView) view.findViewById(R.id.content_tv);
		if (showInfo != null) {
			if (!Tool.isEmptyStr(showInfo.msg2)) {
				tv.setText(showInfo.msg2);
			}
		}

		if (!Tool.isEmptyStr(verify)) {
			if (verify.equals("1")) {
				// Integer math sizes the dialog. For example, on a 1080 x 1920 screen it is
				// 1080/5*4 = 864 wide and 1920/10*3 = 576 high.
				UITool.showDialog(this, view, 0, 0, ScreenUtil.screenWidth / 5 * 4, ScreenUtil.screenHeight / 10 * 3, false, Gravity.CENTER, 0);
				((TextView) view.findViewById(R.id.content_tv)).setText("认证审核中,请稍后再试");
				view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
			} else if (verify.equals("0")) {
				UITool.showDialog(this, view, 0, 0, ScreenUtil.screenWidth / 5 * 4, ScreenUtil.screenHeight / 10 * 3, false, Gravity.CENTER, 0);
				// The button goes to certification only when a non-empty "type" is stored;
				// otherwise the click does nothing.
				view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String type = LocalValue.getSingleString("type");
						if (!Tool.isEmptyStr(type)) {
							CertificationActivity.start(HouseActivity.this);
							finish();
						}

					}
				});
			} else if (verify.equals("3")) {
				UITool.showDialog(this, view, 0, 0,
						ScreenUtil.screenWidth / 5 * 4, ScreenUtil.screenHeight / 10 * 3, false, Gravity.CENTER, 0);
				((TextView) view.findViewById(R.id.content_tv)).setText("认证审核没有通过,请重新认证");
				view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String type = LocalValue.getSingleString("type");
						if (!Tool.isEmptyStr(type)) {
							CertificationActivity.start(HouseActivity.this);
							finish();
						}
					}
				});
			} else if (verify.equals("2")) {
				//以下是判断用户是否为会员
				u = (User) LocalValue.getSingleObject("userInfo", User.class);
				// With no stored user, isVip and the time label stay untouched.
				if (u != null) {
					if (Tool.isEmptyStr(u.getEndTime())) {
						isVip = 0;
					} else {
						showTimeLl.setVisibility(View.VISIBLE);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							endT = sdf.parse(u.getEndTime());
							nowT = sdf.parse(u.getNowTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The difference is in milliseconds between two day-precision dates. An
						// end date three days after the current date gives a positive value, so
						// isVip is 1. The same date gives 0, which shows "expiring soon" but still
						// counts as a member.
						long l = endT.getTime() - nowT.getTime();//结束减当前
						if (l > 0) {
							String s = Tool.mStoTime(l);
							endTimeTv.setText("会员 " + "剩余" + s);
							isVip = 1;
						} else if (l < 0) {
							endTimeTv.setText("会员 " + "已过期");
							isVip = 2;
						} else if (l == 0) {
							endTimeTv.setText("会员 " + "即将过期");
							isVip = 1;
						}
					}
				}
				// The third character of vi is compared. The fetch runs only while the licence
				// phone has not yet been saved locally.
				if (u != null && u.vi.substring(2, 3).equals("2")) {
					//如果是营业执照认证
					String companyPhone = LocalValue.getSingleString(CommenStaticData.LICENSE_PHONE);
					//如果SP中存的认证手机号为空,去请求
					if (Tool.isEmptyStr(companyPhone)) {
						getVerifyInfoOk();
					}
				}
			}
		}

	}

	private Date endT;
	private Date nowT;

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the entry animation replays each time the screen becomes
		// visible again, such as on returning from a child screen.
		animOnEnter();
	}

	private View[] toAnimViews;
	private AlertDialog ad;

	public void back(View view) {
		// Disabling the button stops repeated taps from starting overlapping exit animations and
		// extra finish calls.
		backTv.setEnabled(false);
		animOnExit();
	}

	private void animOnEnter() {
		for (View v : toAnimViews) {
			v.setAlpha(0f);
		}

		// The 500 ms post lets the tiles be laid out first, so getLocationOnScreen and getHeight
		// return real positions.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < toAnimViews.length; i++) {
					final int duration1 = 270;
					final int duration2 = 300;
					final int addedDelay = i * 50;
					final View view = toAnimViews[i];

					int[] poi = new int[2];
					view.getLocationOnScreen(poi);
					// The start value puts the tile's bottom at the top edge of the screen. For y
					// = 600 and height 150 it starts at -750, overshoots to +200, and step2 then
					// settles it at 0.
					PropertyValuesHolder step1 = PropertyValuesHolder.ofFloat("translationY", -poi[1] - view.getHeight(), 200);
					ObjectAnimator oa1 = ObjectAnimator.ofPropertyValuesHolder(view, step1);
					oa1.setDuration(duration1);
					oa1.setInterpolator(new DecelerateInterpolator());
					oa1.setStartDelay(addedDelay);
					oa1.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							// Showing the tile only when its fall starts keeps it invisible during
							// its start delay.
							view.setAlpha(1);
						}

						@Override
						public void onAnimationEnd(Animator animation) {

						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
					oa1.start();

					PropertyValuesHolder step2 = PropertyValuesHolder.ofFloat("translationY", 200, 0);
					ObjectAnimator oa2 = ObjectAnimator.ofPropertyValuesHolder(view, step2);
					oa2.setDuration(duration2);
					// Step 1 ends at 270 + i*50 ms and step 2 starts at 300 + i*50 ms, leaving a
					// 30 ms hold at +200. For i = 2, step 1 runs from 100 to 370 ms and step 2
					// from 400 to 700 ms.
					oa2.setStartDelay(duration2 + addedDelay);
					oa2.setInterpolator(new DecelerateInterpolator());
					oa2.start();
				}
			}
		}, 500);


	}

	private void animOnExit() {
		// The screen height in pixels sets how far each tile must fall to leave the screen.
		int sh = getResources().getDisplayMetrics().heightPixels;
		for (int i = 0; i < toAnimViews.length; i++) {
			final View view = toAnimViews[i];
			final int duration1 = 300;
			final int duration2 = 270;
			final int addedDelay = i * 50;

			PropertyValuesHolder step1 = PropertyValuesHolder.ofFloat("translationY", 0, -200);
			ObjectAnimator oa1 = ObjectAnimator.ofPropertyValuesHolder(view, step1);
			oa1.setDuration(duration1);
			oa1.setInterpolator(new DecelerateInterpolator());
			oa1.setStartDelay(addedDelay);
			oa1.start();

			int[] poi = new int[2];
			view.getLocationOnScreen(poi);
			// The end value puts the tile's top 200 px below the screen bottom. With sh = 1920 and
			// y = 600, it ends at 1520.
			PropertyValuesHolder step2 = PropertyValuesHolder.ofFloat("translationY", -200, sh - poi[1] + 200);
			ObjectAnimator oa2 = ObjectAnimator.ofPropertyValuesHolder(view, step2);
			oa2.setDuration(duration2);
			oa2.setInterpolator(new DecelerateInterpolator());
			// Step 2 starts just as step 1 ends. For the last tile, i = 10, step 1 runs from 500
			// to 800 ms and step 2 from 800 to 1070 ms.
			oa2.setStartDelay(duration1 + addedDelay);
			oa2.start();
		}
		// The finish is timed at 800 ms from the tap, independent of when the individual
		// animations end.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 800);
	}


	@Override
	public void onClick(View view) {
		// Three tiles share HouseShowActivity and differ only by the houseType1 extra (1, 2 or 4).
		// The other tiles start their own activities.
		switch (view.getId()) {
			case R.id.xiezilou_ll:
				//写字楼
				Intent i = new Intent(this, HouseShowActivity.class);
				i.putExtra("houseType1", 1);
				startActivity(i);
				break;
			case R.id.shagnpu_ll:
				//商铺
				Intent it = new Intent(this, HouseShowActivity.class);
				it.putExtra("houseType1", 2);
				startActivity(it);
				break;
			case R.id.cangku_ll:
				startActivity(new Intent(this, HouseCankuActivity.class));
				break;
			case R.id.hezuoshe_ll:
				//联合办公
				Intent ir = new Intent(this, HouseShowActivity.class);
				ir.putExtra("houseType1", 4);
				startActivity(ir);
				break;
			case R.id.shangwu_ll:
				//商务中心
				startActivity(new Intent(this, BusinessCenterActivity.class));
				break;
			case R.id.chuangke_ll:
				//创客空间
				startActivity(new Intent(this, CreateSpaceActivity.class));
				break;
			case R.id.parking_ll:
				//停车位
				startActivity(new Intent(this, ParkingSpaceActivity.class));
				break;
			// The weituo, fabu and guanli tiles are gated by isVip. A value of 1 opens the screen,
			// 0 and 2 show different prompts, and any other value does nothing. The collection
			// tile is not gated.
			case R.id.weituo_ll:
				Um.get().eve_house_qunfa(HouseActivity.this);
				//根据是否是VIP来判断显示
				if (isVip == 0) {
					showToastDialog("您目前不是会员", "为保证正常使用请及时办理会员");
				} else if (isVip == 1) {
					HouseBrokerActivity.start(this, UserInfoValue.get().accid, UserInfoValue.get().access_token);
				} else if (isVip == 2) {
					showToastDialog("会员已到期", "为保证正常使用请及时续费");
				}
				break;
			case R.id.fabu_ll:
				if (isVip == 0) {
					showToastDialog("您目前不是会员", "为保证正常使用请及时办理会员");
				} else if (isVip == 1) {
					HouseSelectReleaseTypeActivity.start(this, false);
				} else if (isVip == 2) {
					showToastDialog("会员已到期", "为保证正常使用请及时续费");
				}
				break;
			case R.id.collection_ll:
				Um.get().eve_myCollection(HouseActivity.this);
				HouseCollectionActivity.start(this);
				break;
			case R.id.guanli_ll:
				Um.get().eve_managerHouse(HouseActivity.this);
				//根据是否是VIP来判断显示
				if (isVip == 0) {
					showToastDialog("您目前不是会员", "为保证正常使用请及时办理会员");
				} else if (isVip == 1) {
					startActivity(new Intent(this, HouseManagementActivity.class));
				} else if (isVip == 2) {
					showToastDialog("会员已到期", "为保证正常使用请及时续费");
				}
				break;
		}
	}

	/**
	 * The dialog is kept in ad so its button listeners can dismiss it. Each call replaces the
	 * field, and both buttons only dismiss.
	 */
	private void showToastDialog(String content1, String content2) {
		ad = UITool.showAlertDialog(HouseActivity.this, content1 + "\n" + content2, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.dismiss();
			}
		}, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.dismiss();
			}
		});
	}

	/**
	 * Refreshes the verification data from the server and writes the results back to local
	 * storage.
	 */
	public void getVerifyInfoOk() {

		ClientVerify.getVerifyInfoOk(new Client.RequestCallback<User>() {
			@Override
			public void onSuccess(User data) throws JSONException {
				// A licence status of "2" saves the company phone, so later launches skip this
				// request. Any other status is spliced into the third character of the in-memory
				// vi. For example, vi "1120" with status "3" becomes "1130". In either case, type
				// and verify are saved afterwards.
				if (data.verify_licence.equals("2")) {
					//如果查询接口返回的verify_licence是2 则将companyPhone存入SP
					LocalValue.saveSingleString(CommenStaticData.LICENSE_PHONE, data.getCompanyPhone());
				} else {
					//如果认证信息没有手机号,则获取到认证状态,replace到原来的认证状态中(如果是认证失败则认证状态也是要根据接口返回来改变的)
					u.vi = u.vi.substring(0, 2) + data.verify_licence + u.vi.substring(3);
				}
				LocalValue.saveSingleString("type", data.getType());
				LocalValue.saveSingleString("verify", data.getVerify());
			}

			@Override
			public void onStateError(int state, String errorMsg) {

				// A null or empty server message produces a toast with empty text.
				ToastUtil.show(Tool.isEmptyStr(errorMsg) ? "" : errorMsg);
			}

			@Override
			public void onNetError(int errorCode) {

				ToastUtil.show("获取认证信息失败");
				DLog.log("获取认证信息-网络故障");
			}
		});
	}
}
