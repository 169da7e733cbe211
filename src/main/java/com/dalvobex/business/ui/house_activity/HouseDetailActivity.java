/*
 * Shows the detail screen for one listing, selected by the id passed in the launch intent, and
 * offers calling, messaging, chat, sharing, collecting, reporting and editing for it. onCreate
 * reads the extras and records the id as read in local storage, binds the views, then requests the
 * detail from ClientHouse. The success callback stores the entity in dataEntity, rebuilds the
 * info, intro, support and service lists, and calls setData2Layout to render them. Until that
 * callback runs, the header menu button stays disabled, and every click handler reads dataEntity.
 */
package com.dalvobex.business.ui.house_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseCommonAdapter;
import com.dalvobex.business.adapter.ViewHolder;
import com.dalvobex.business.adapter.adapter_house.HouseDetailServiceAdapter;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.entity_house.CountCheck;
import com.dalvobex.business.entity.entity_house.HouseDetailEntity;
import com.dalvobex.business.entity.entity_house.HouseProInfo;
import com.dalvobex.business.entity.entity_house.Manage;
import com.dalvobex.business.entity.entity_house.ServiceItemEntity;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.Const;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.ImagePagerActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.AutoContainerView;
import com.dalvobex.business.ui.widget.JuBaoDialog;
import com.dalvobex.business.ui.widget.NoScrollExpandableListView;
import com.dalvobex.business.ui.widget.NoScrollListView;
import com.dalvobex.business.ui.widget.SharePopupWindow;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.CommonLogic;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.StringUtils;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.UMShareUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 房源详情
 */
public class HouseDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ******************************************* 数据 *******************************************
     */

    private LinearLayout dataLl;// 只有有数据以后才出现的控件
    /**
     * Every view field is bound once in initView; the ones shown depend on shareType and are
     * filled by setData2Layout after the detail arrives.
     */
    private ViewPager coverVp;
    private ImageView headIv;
    private TextView titleTv;
    private TextView addressTv;
    private AutoContainerView infoGv;
    private NoScrollListView hdPeitaoLv;
    private TextView nameTv;
    private TextView introTv;
    private TextView typeTv;
    private AutoContainerView houseIntroGv;
    private ImageView idcardIv;
    private ImageView zhizhaoIv;
    private ImageView houseIv;
    private TextView comNameTv;
    private TextView comAddrTv;
    private NoScrollExpandableListView hdServiceLv;
    private LinearLayout renzhengLl;

    private LinearLayout hdBCTitleLl;
    private LinearLayout hdHouseIntroLl;
    private LinearLayout hdServiceItemLl;
    private LinearLayout hdPeitaoLl;
    private LinearLayout hdAddrLl;
    private LinearLayout bottomId;
    private TextView houseCallId;
    private TextView houseSendmsmId;
    private TextView houseSendmsgId;
    private LinearLayout headerBackRightLl;
    private TextView shareTv;
    private PopupWindow pw;

    /**
     * *********************************** 数据字段 ***********************************
     */

    private String id;
    /**
     * Starts at 10 but is always replaced in intentData by the "shareType" extra. A missing extra
     * gives 0, and then setData2Layout leaves the XML default visibility.
     */
    private int shareType = 10;
    /**
     * When it is 1, the header menu offers edit and share; any other value, including 0 when the
     * extra is missing, offers share, collect and report.
     */
    private int which;
    /**
     * Holds "0" or "1". It is set only after the detail loads, from the entity or "0" when empty,
     * and becomes "1" locally after the first report tap, so later taps only show a toast.
     */
    private String isReported;
    private String shareContent;
    /**
     * Tracks a collect done in this session, because dataEntity.isCollected is not refreshed after
     * a successful collect.
     */
    private boolean isCollected = false;


    // 滚动图片总数
    private TextView hdCoverImgCount;
    /**
     * Rebuilt from scratch in each detail success; setData2Layout turns each entry into a cell of
     * infoGv.
     */
    private List<String> infoList = new ArrayList<>();
    private List<String> peitaoList = new ArrayList<>();
    private List<ServiceItemEntity> serviceList = new ArrayList<>();
    /**
     * Area, fitment, floor and year lines built in the detail callback and rendered into
     * houseIntroGv.
     */
    private List<String> introList = new ArrayList<>();
    /**
     * Receives the four report type values from dataEntity.reported; because isReported becomes
     * "1" on the first report, it is filled only once.
     */
    private List<Integer> mJuBaoDialogList = new ArrayList<>();
    private BaseCommonAdapter<String> peitaoAdapter;
    private HouseDetailServiceAdapter serviceAdapter;
    /**
     * Null until getHouseDetail succeeds; click handlers dereference it, which is why the header
     * button stays disabled until then.
     */
    private HouseDetailEntity dataEntity;
    private SharePopupWindow sharePopupWindow;
    /**
     * Guards initMdf against a second edit request while one is still pending; each callback of
     * that request resets it.
     */
    private boolean isRelease;
    private JuBaoDialog mDialog;
    /**
     * Guards myCollection the same way; each of its three callbacks resets it.
     */
    private boolean isLoad;
    /*
     * 存放已读的房源id及阅读时间
	 */
    private Map<String, String> readList = new ArrayMap<>();

    /**
     * Builds the launch intent with a serialized entry under "data", the share type and the
     * listing id. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, because Android requires a
     * new task when an activity is started outside an activity context.
     */
    public static void start(Context from, CountCheck.DataEntity data, int shareType, String id) {
        Intent intent = new Intent(from, HouseDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("data", data);
        intent.putExtra("shareType", shareType);
        intent.putExtra("id", id);
        intent.putExtras(b);

        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    //  如果是发布或者详情需要传which
    public static void start(Context from, int shareType, String id, int which) {
        // Variant that also carries which, so that the header menu can show the edit entry when
        // which is 1.
        Intent intent = new Intent(from, HouseDetailActivity.class);
        Bundle b = new Bundle();
        intent.putExtra("shareType", shareType);
        intent.putExtra("id", id);
        intent.putExtra("which", which);
        intent.putExtras(b);

        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /**
     * The order of steps matters: intentData must set id and shareType before the request, and
     * initView must create the adapters before the success callback calls notifyDataSetChanged on
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail);

        intentData();
        initView();
        initChangeHolder();
        getChangeHolder().showLoadingView(); // 设置加载中图片

        getHouseDetail(id);// 请求网络数据
    }

    // 获取上一页的数据
    private void intentData() {
        // Reads the extras. Also merges the per-user read map from local storage, keyed by
        // HOUSE_ITEM_READED plus the user's accid, stamps this id with the current time in
        // milliseconds, and writes the map back as JSON.
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        shareType = bundle.getInt("shareType");
        id = bundle.getString("id");
        which = bundle.getInt("which");

        // The stored JSON is parsed into a map; an empty result leaves readList as it was, so only
        // the current id gets added.
        String readeds2 = LocalValue.getSingleString(CommenStaticData.HOUSE_ITEM_READED + UserInfoValue.get().accid);
        Map<String, String> map1 = (Map<String, String>) JSON.parse(readeds2);
        if (!Tool.isEmptyMap(map1)) {
            readList.putAll(map1);
        }
        if (!Tool.isEmptyStr(id)) {
            // The timestamp is stored as a string, for example "1700000000000", because the map
            // holds String values for JSON.
            readList.put(id, System.currentTimeMillis() + "");
        }
        // The second argument to toJSONString turns on pretty printing; either way, the whole
        // merged map replaces the stored value.
        String s = JSON.toJSONString(readList, true);
        LocalValue.saveSingleString(CommenStaticData.HOUSE_ITEM_READED + UserInfoValue.get().accid, s);
    }

    // 初始化布局
    private void initView() {
        // 假头
        dataLl = (LinearLayout) findViewById(R.id.data_ll);
        // The header right button starts disabled and not clickable; only the detail success
        // callback enables it, so the popup menu cannot open while dataEntity is still null.
        headerBackRightLl = (LinearLayout) findViewById(R.id.header_back_right_ll);
        headerBackRightLl.setEnabled(false);
        headerBackRightLl.setClickable(false);
        shareTv = (TextView) findViewById(R.id.header_back_right);
        // The share text view shows an icon instead of text and stays inert itself; clicks are
        // handled by its parent layout headerBackRightLl.
        shareTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dian_dan, 0, 0, 0);
        shareTv.setClickable(false);
        shareTv.setEnabled(false);

        coverVp = (ViewPager) findViewById(R.id.hd_cover_vp);
        titleTv = (TextView) findViewById(R.id.hd_title_tv);
        addressTv = (TextView) findViewById(R.id.hd_addr_tv);

        infoGv = (AutoContainerView) findViewById(R.id.hd_info_gv);
        nameTv = (TextView) findViewById(R.id.hd_name_tv);
        introTv = (TextView) findViewById(R.id.hd_info_tv);
        typeTv = (TextView) findViewById(R.id.type_tv);
        houseIntroGv = (AutoContainerView) findViewById(R.id.hd_intro_gv);

        headIv = (ImageView) findViewById(R.id.hd_head_iv);
        // 认证图标
        idcardIv = (ImageView) findViewById(R.id.idcard_iv);
        zhizhaoIv = (ImageView) findViewById(R.id.zhizhao_iv);
        houseIv = (ImageView) findViewById(R.id.house_iv);

        hdBCTitleLl = (LinearLayout) findViewById(R.id.hd_bc_title_ll);
        comNameTv = (TextView) findViewById(R.id.hd_bc_com_tv);
        comAddrTv = (TextView) findViewById(R.id.hd_bc_addr_tv);

        hdServiceLv = (NoScrollExpandableListView) findViewById(R.id.hd_service_lv);
        // A null group indicator removes the default expand arrow from the service list groups.
        hdServiceLv.setGroupIndicator(null);


        hdPeitaoLv = (NoScrollListView) findViewById(R.id.hd_peitao_lv);
        bottomId = (LinearLayout) findViewById(R.id.bottomId);
        houseCallId = (TextView) findViewById(R.id.house_callId);
        houseSendmsmId = (TextView) findViewById(R.id.house_sendmsmId);
        houseSendmsgId = (TextView) findViewById(R.id.house_sendmsgId);

        hdServiceItemLl = (LinearLayout) findViewById(R.id.hd_service_item_ll);
        hdPeitaoLl = (LinearLayout) findViewById(R.id.hd_peitao_ll);
        hdHouseIntroLl = (LinearLayout) findViewById(R.id.hd_house_intro_ll);
        hdAddrLl = (LinearLayout) findViewById(R.id.hd_addr_ll);

        renzhengLl = (LinearLayout) findViewById(R.id.renzheng_ll);

        hdCoverImgCount = (TextView) findViewById(R.id.hd_img_count_tv);

        headerBackRightLl.setOnClickListener(this);
        houseSendmsgId.setOnClickListener(this);
        houseSendmsmId.setOnClickListener(this);
        houseCallId.setOnClickListener(this);
        // Turns off the group height limit on both auto containers, so that every info and intro
        // cell can show.
        infoGv.setGroupViewheightLimit(false);
        houseIntroGv.setGroupViewheightLimit(false);
        // The support adapter wraps peitaoList directly, so the callback only has to refill that
        // list and notify the adapter; each row is prefixed with a square bullet.
        hdPeitaoLv.setAdapter(peitaoAdapter = new BaseCommonAdapter<String>(
                this, peitaoList, R.layout.activity_house_detail_gvitem) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.hd_detial_tv, "▪" + item);
            }
        });
        // The service adapter also shares serviceList, which the detail callback clears and
        // refills.
        hdServiceLv.setAdapter(serviceAdapter = new HouseDetailServiceAdapter(
                this, serviceList));
    }

    // 根据返回数据设置底部按钮状态
    private void initData() {
        // Recomputes the bottom buttons from the loaded entity. The chat button's listener is
        // cleared first, then restored only when the entity has an accId and isBlack is not "1";
        // otherwise the button is only greyed and stays inert.
        houseSendmsmId.setOnClickListener(this);
        houseCallId.setOnClickListener(this);
        houseSendmsgId.setOnClickListener(null);

        if (StringUtils.isEmpty(dataEntity.getAccId())) {
            houseSendmsgId.setBackgroundColor(getResources().getColor(R.color.radio_huise));
        } else {
            if (dataEntity.isBlack.equals("1")) {
                houseSendmsgId.setBackgroundColor(getResources().getColor(R.color.radio_huise));
            } else {
                houseSendmsgId.setOnClickListener(this);
            }
        }
    }

    /**
     * ******************************************添加view*************************************************************************
     */
    private void setData2Layout() {
        // ---------------------------------------------------如果是自己发布的房源,不显示底部按钮---------------------------------------------------
        if (!StringUtils.isEmpty(dataEntity.getAccId()) && dataEntity.getAccId().equals(UserInfoValue.get().accid)) {
            // The bottom contact bar is hidden when the poster's accId equals the current user's
            // accid, so users cannot call or chat with themselves.
            bottomId.setVisibility(View.GONE);
        }

        // Picks which sections show by shareType. 10 shows the price grid, intro and address; 21
        // and 22 set the same visibility, showing company, services and support; 23 shows the grid
        // and address but hides the cover pager. Any other value keeps the layout defaults.
        if (shareType == 10) {
            hdBCTitleLl.setVisibility(View.GONE);
            infoGv.setVisibility(View.VISIBLE);
            hdServiceItemLl.setVisibility(View.GONE);
            hdPeitaoLl.setVisibility(View.GONE);
            hdHouseIntroLl.setVisibility(View.VISIBLE);
            hdAddrLl.setVisibility(View.VISIBLE);
            ((View) coverVp.getParent()).setVisibility(View.VISIBLE);
        } else if (shareType == 21) {
            hdBCTitleLl.setVisibility(View.VISIBLE);
            infoGv.setVisibility(View.GONE);
            hdServiceItemLl.setVisibility(View.VISIBLE);
            hdPeitaoLl.setVisibility(View.VISIBLE);
            hdHouseIntroLl.setVisibility(View.GONE);
            hdAddrLl.setVisibility(View.GONE);
            ((View) coverVp.getParent()).setVisibility(View.VISIBLE);
        } else if (shareType == 22) {
            hdBCTitleLl.setVisibility(View.VISIBLE);
            infoGv.setVisibility(View.GONE);
            hdServiceItemLl.setVisibility(View.VISIBLE);
            hdPeitaoLl.setVisibility(View.VISIBLE);
            hdHouseIntroLl.setVisibility(View.GONE);
            hdAddrLl.setVisibility(View.GONE);
            ((View) coverVp.getParent()).setVisibility(View.VISIBLE);
        } else if (shareType == 23) {
            hdBCTitleLl.setVisibility(View.GONE);
            infoGv.setVisibility(View.VISIBLE);
            hdServiceItemLl.setVisibility(View.GONE);
            hdPeitaoLl.setVisibility(View.GONE);
            hdHouseIntroLl.setVisibility(View.GONE);
            hdAddrLl.setVisibility(View.VISIBLE);
            ((View) coverVp.getParent()).setVisibility(View.GONE);
        }
        // Type 23 titles come from headline and all others from getTitle, which matches the header
        // title set in the detail callback.
        if (shareType == 23) {
            titleTv.setText(dataEntity.headline);// 设置标题
        } else {
            titleTv.setText(dataEntity.getTitle());// 设置标题
        }
        // The company and address lines carry fixed label prefixes padded with spaces, so they
        // line up with the other labels.
        comNameTv.setText("公        司:" + dataEntity.getCompany());
        comAddrTv.setText("地        址:" + dataEntity.getAddress());
        addressTv.setText(dataEntity.getAddress());
        ImageDisplayer.displayImage(dataEntity.icon, headIv, R.mipmap.default_icon);
        // 判断经纪人和业主的标签
        if (!Tool.isEmptyStr(dataEntity.type)) {
            // Types "10" to "12" label the contact as owner info and "20" to "23" as broker info.
            // Any other non-empty type leaves the label text unchanged, and an empty type falls
            // back to owner info.
            switch (dataEntity.type) {
                case "10":
                case "11":
                case "12":
                    typeTv.setText("业主信息");
                    break;
                case "20":
                case "21":
                case "22":
                case "23":
                    typeTv.setText("经纪人信息");
                    break;
            }
        } else {
            typeTv.setText("业主信息");
        }
        nameTv.setText(dataEntity.getContacts());
        introTv.setText(dataEntity.getSummary());
        CommonLogic commonLogic = new CommonLogic();
        // CommonLogic decides from dataEntity.vi which of the three verification icons and the
        // container are shown.
        commonLogic.renzheng(dataEntity.vi, renzhengLl, idcardIv, zhizhaoIv, houseIv);
        // 房源简介
        if (!Tool.isEmptyList(introList)) {
            // Clears the container first, because setData2Layout rebuilds all cells each time it
            // runs.
            houseIntroGv.removeAllViews();// 先清空布局
            for (int i = 0; i < introList.size(); i++) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.activity_house_detail_gvitem, null);
                // Each cell is at least half of the screen width minus 43dp, which gives two
                // columns. For example, a 1080px screen at density 3 gives (1080 - 129) / 2 =
                // 475px.
                inflate.setMinimumWidth((Tool.screenWidth - Tool.dip2px(43, this)) / 2);
                ((TextView) inflate.findViewById(R.id.hd_detial_tv)).setText(introList.get(i));
                houseIntroGv.addView(inflate);
            }
        } else {
            houseIntroGv.removeAllViews();
        }
        // 价格信息
        if (!Tool.isEmptyList(infoList)) {
            // Same two-column rebuild as the intro grid, but the rent line gets colored spans.
            infoGv.removeAllViews();// 先清空布局
            for (int i = 0; i < infoList.size(); i++) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.activity_house_detail_gvitem, null);
                inflate.setMinimumWidth((Tool.screenWidth - Tool.dip2px(43, this)) / 2);
                // 租金的数值标红
                if (infoList.get(i).contains("租        金:")) {
                    // The label prefix is grey and the rest is red. For "租        金:3元/月", grey
                    // covers the label up to its length and red covers "3元/月". The span is
                    // inclusive, so the red extends to any text added at its ends.
                    SpannableStringBuilder builder = new SpannableStringBuilder(infoList.get(i));
                    ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.parseColor("#575757"));
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                    builder.setSpan(graySpan, 0, "租        金:".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(redSpan, "租        金:".length(), infoList.get(i).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ((TextView) inflate.findViewById(R.id.hd_detial_tv)).setText(builder);
                } else {
                    ((TextView) inflate.findViewById(R.id.hd_detial_tv)).setText(infoList.get(i));
                }
                infoGv.addView(inflate);
            }
        } else {
            infoGv.removeAllViews();
        }
        // 初始化顶部图片滚动
        initTopImage();
    }

    // 顶部图片加载数据
    private void initTopImage() {
        // 加载顶部图片滚动
        final List<ImageView> imgList = new ArrayList<>();
        // 判断图片张数大于1才显示数字
        int size = dataEntity.getImg().size();
        // The counter shows only for two or more images. For example, 3 images start at "1/3";
        // with 0 or 1 image its parent is hidden.
        if (size > 1) {
            hdCoverImgCount.setText("1/" + size);
            ((View) hdCoverImgCount.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) hdCoverImgCount.getParent()).setVisibility(View.GONE);// 父布局
        }
        // One ImageView is made per URL. Each click opens ImagePagerActivity at that index, sized
        // from the pager's measured size at click time.
        for (int i = 0; i < dataEntity.getImg().size(); i++) {
            // 创建imageview
            final ImageView iv = new ImageView(this);// 没做缓存
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(
                            coverVp.getMeasuredWidth(), coverVp.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity(HouseDetailActivity.this, dataEntity.getImg(), index, imageSize);
                }
            });
            imgList.add(iv);
        }
        // The pager keeps all image views in imgList and adds or removes them on demand, instead
        // of inflating them again.
        coverVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = imgList.get(position);

                // A view that still has a parent is detached before being added, because addView
                // throws for a child that already has a parent. This is done by clearing that
                // parent.
                if (iv.getParent() != null) {
                    ((ViewGroup) iv.getParent()).removeAllViews();
                }
                // The image is reloaded each time a page is instantiated, so a page that scrolls
                // back in loads its URL again.
                ImageDisplayer.displayImage(dataEntity.getImg().get(position), iv);
                container.addView(iv);

                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added, which matches the identity
                // check in isViewFromObject.
                container.removeView(imgList.get(position));
            }
        });
        // Calling initTopImage again would add another listener. Each listener writes the same
        // text, so the counter still stays correct.
        coverVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are 0-based, so page 0 of 3 reads "1/3".
                hdCoverImgCount.setText((position + 1) + "/" + dataEntity.getImg().size());// 加载数字
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the bottom buttons, the header button and the rows of both popup menus, which
        // register this activity as their listener.
        switch (v.getId()) {
            case R.id.house_callId://打电话
                //如果已经付款的，显示打电话
                if (dataEntity.isPay.equals("1")) {
                    // Calling needs isPay "1". A notice dialog shows the number first, and its
                    // Runnable fires ACTION_CALL only after the user confirms.
                    UITool.showNoticeDialog(this, new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(Intent.ACTION_CALL);
                            i.setData(Uri.parse("tel:" + dataEntity.getPhone()));
                            startActivity(i);
                        }
                    }, "打电话", "电话号码:" + dataEntity.getPhone());
                } else {
                    showNoPay();
                }
                break;
            case R.id.house_sendmsmId://发短信
                //支付了可以发短信，直接调用系统发送短信界面
                if (dataEntity.isPay.equals("1")) {
                    // The smsto URI opens the system messaging screen for the number; isPayMsg is
                    // prefilled as the body through the sms_body extra.
                    Uri smsToUri = Uri.parse("smsto:" + dataEntity.getPhone());
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                    mIntent.putExtra("sms_body", dataEntity.isPayMsg);
                    startActivity(mIntent);
                } else {//没付款出提示
                    showNoPay();
                }
                break;
            case R.id.house_sendmsgId:
                // Opens a peer chat with the poster's accId; the chat button only has a listener
                // when initData allowed it.
                SFChatKit.startP2PChat(this, dataEntity.getAccId(), dataEntity.name, "", 1);
                break;
            case R.id.header_back_right_ll:
                //等于1就是点单
                if (which == 1) {
                    // which 1 gets the menu with edit and share. The popup is kept in pw so the
                    // row handlers can dismiss it.
                    View pwView = View.inflate(this, R.layout.details_popwindow, null);
                    pw = UITool.showPopupWindow(this, pwView, headerBackRightLl, 0.6f);

                    pwView.findViewById(R.id.tv_upd).setOnClickListener(this);
                    pwView.findViewById(R.id.tv_share).setOnClickListener(this);
                } else {
                    View pwView = View.inflate(this, R.layout.details_popwindow2, null);
                    pw = UITool.showPopupWindow(this, pwView, headerBackRightLl, 0.6f);
                    //(0可以收藏,1已收藏)
                    View collectionTv = pwView.findViewById(R.id.tv_collection);
                    // The collect row shows only when the server says "0" and no collect has
                    // succeeded yet in this session; a server value of "1" always hides it.
                    if (dataEntity.isCollected.equals("0")) {
                        if (isCollected) {
                            collectionTv.setVisibility(View.GONE);//不能再收藏
                        } else {
                            collectionTv.setVisibility(View.VISIBLE);//可以再收藏
                        }
                    } else if (dataEntity.isCollected.equals("1")) {
                        collectionTv.setVisibility(View.GONE);//不能再收藏
                    }
                    pwView.findViewById(R.id.tv_share).setOnClickListener(this);
                    collectionTv.setOnClickListener(this);
                    pwView.findViewById(R.id.tv_jubao).setOnClickListener(this);
                }
                break;
            case R.id.tv_upd:
                // Each popup row dismisses pw and sets the background alpha back to 1, undoing the
                // dimming applied when the popup opened.
                pw.dismiss();
                UITool.settingBgAlpha(1f, this);
                //点击修改
                initMdf(id, dataEntity.houseType1, dataEntity.houseType2);
                break;
            case R.id.tv_share:
                pw.dismiss();
                UITool.settingBgAlpha(1f, this);
                // The share sheet is anchored at the bottom of the decor view; the window dims to
                // 0.2 and returns to 1 when the sheet is dismissed.
                sharePopupWindow = new SharePopupWindow(this, itemsOnClick);
                sharePopupWindow.showAtLocation(getWindow().getDecorView(),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                //改变蒙版背景
                backgroundAlpha(0.2f);
                sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    //popp关闭时恢复正常
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.tv_collection:
                //如果没有收藏过
                if (!isCollected) {
                    // Only a first collect goes on; after isCollected is true the tap does
                    // nothing, and the popup stays open.
                    pw.dismiss();
                    UITool.settingBgAlpha(1f, this);
                    myCollection(id);
                }
                break;
            case R.id.tv_jubao:
                //0没有投诉，1投诉过
                //如果没有点击过才有用
                if (isReported.equals("0")) {
                    // The flag is set before the dialog opens, so a second tap only shows the
                    // "already reported" toast, even if the dialog was cancelled.
                    isReported = "1";
                    pw.dismiss();
                    UITool.settingBgAlpha(1f, this);

                    // Integer.valueOf throws NumberFormatException when a type value is not
                    // numeric text.
                    mJuBaoDialogList.add(Integer.valueOf(dataEntity.reported.type1));
                    mJuBaoDialogList.add(Integer.valueOf(dataEntity.reported.type2));
                    mJuBaoDialogList.add(Integer.valueOf(dataEntity.reported.type3));
                    mJuBaoDialogList.add(Integer.valueOf(dataEntity.reported.type4));
                    mDialog = new JuBaoDialog(this, id + "", mJuBaoDialogList);
                    mDialog.show();
                } else if (isReported.equals("1")) {
                    ToastUtil.show("您已经投诉过");
                }
                break;
        }
    }

    /**
     * 显示没有付款的信息
     */
    private void showNoPay() {
        // Shows the server's isPayMsg in a simple dialog whose only button closes it; both call
        // and SMS use it when isPay is not "1".
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(dataEntity.isPayMsg)
                .setTitle("提示")
                .setPositiveButton("返回",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the whole window's alpha, with 0 transparent and 1 opaque, and adds
        // FLAG_DIM_BEHIND. Callers pass 0.2 while a popup is open and 1 when it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Collection  收藏请求
     */
    private void myCollection(String houseId) {
        // The isLoad flag drops repeated taps while a collect request is pending; every callback
        // path clears it.
        if (!isLoad) {
            isLoad = true;
            ClientHouse.houseCollect(this, houseId, new Client.RequestCallback<List<Manage.DataEntity>>() {
                @Override
                public void onSuccess(List<Manage.DataEntity> data) {
                    isLoad = false;
                    ToastUtil.show("收藏成功");
                    // Setting isCollected hides the collect row the next time the menu opens.
                    isCollected = true;
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                    ToastUtil.show(msg);
                    DLog.log("全收藏请求失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log("收藏请求-网络故障");
                }
            });

        }
    }

    //popwindow的点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // The share sheet closes first, then the tapped row picks QQ, WeChat Moments or WeChat;
        // all of them share the listing's detailUrl.
        public void onClick(View v) {
            sharePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.share_qqId:
                    share(SHARE_MEDIA.QQ, dataEntity.detailUrl);
                    break;
                case R.id.share_wxcId:
                    share(SHARE_MEDIA.WEIXIN_CIRCLE, dataEntity.detailUrl);
                    break;
                case R.id.share_wxId:
                    share(SHARE_MEDIA.WEIXIN, dataEntity.detailUrl);
                    break;
            }
        }
    };

    /**
     * Builds the share text by shareType. Type 10 uses acreage, name and address; for example 120,
     * "A" and "B" give "120m²  AB". Type 23 uses only the address, and other types use the first
     * service item.
     */
    private void share(SHARE_MEDIA platform, String url) {
        if (shareType == 10) {
            shareContent = dataEntity.getAcreage() + "m²  " + dataEntity.name + dataEntity.getAddress();
        } else if (shareType == 23) {
            shareContent = dataEntity.getAddress();
        } else {
            List<ServiceItemEntity> item = dataEntity.getService();
            if (!Tool.isEmptyList(item)) {
                DLog.log(item.get(0).getIntro());
                // With a price, the text is name, price with unit, then intro, but an empty name
                // makes the whole text empty. Without a price, it is name and intro.
                if (!Tool.isEmptyStr(item.get(0).getPrice())) {
                    shareContent = Tool.isEmptyStr(item.get(0).getName()) ?
                            "" : item.get(0).getName() + "  " + item.get(0).getPrice() + item.get(0).getPriceUnit() + "  " + item.get(0).getIntro();
                } else {
                    shareContent = item.get(0).getName() + "   " + item.get(0).getIntro();
                }
            } else {
                // With no service items, the text falls back to the name followed by the address.
                shareContent = dataEntity.name + dataEntity.getAddress();
            }
        }
        DLog.log("shareContent" + shareContent);
        // The title comes from getTitle even for type 23; the image is the fixed Const.Share
        // value, and the callbacks only log the outcome.
        new UMShareUtil(this).setPlatform(platform).setUrl(url).setTitle(dataEntity.getTitle())
                .setText(shareContent).setImage(Const.Share).
                setCallBack(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        DLog.log("分享成功" + share_media.toString());
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        DLog.log("分享失败" + share_media.toString() + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        DLog.log("分享取消" + share_media.toString());
                    }
                }).share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the share platform screens are forwarded to UMShareAPI, so it can deliver
        // them to the UMShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求房源详情
     */
    public void getHouseDetail(String houseId) {
        // The callback builds all derived lists before calling setData2Layout, because that method
        // only reads infoList and introList. It then swaps the loading view for dataLl and enables
        // the header menu.
        ClientHouse.houseDetail(this, houseId, new Client.RequestCallback<HouseDetailEntity>() {
            @Override
            public void onSuccess(HouseDetailEntity dataEntity) {
                HouseDetailActivity.this.dataEntity = dataEntity;
                // shareType为23时标题使用headline

                if (shareType == 23) {
                    ((TextView) findViewById(R.id.header_back_title)).setText(dataEntity.headline);
                } else {
                    ((TextView) findViewById(R.id.header_back_title)).setText(dataEntity.getTitle());
                }
                // An empty isReported from the server counts as "0", not reported.
                isReported = Tool.isEmptyStr(dataEntity.isReported) ? "0" : dataEntity.isReported;

                initData();

                // 价格信息
                infoList.clear();
                // Type 23 lists position, price, district, business area and building. Type 10
                // lists sale or rent details by trade, and other types leave infoList empty.
                if (shareType == 23) {
                    infoList.add("位置:" + dataEntity.position);
                    infoList.add("价格:" + dataEntity.price + dataEntity.priceUnit);
                    infoList.add("城区:" + dataEntity.areaName);
                    infoList.add("商圈:" + dataEntity.businessName);
                    infoList.add("楼盘:" + dataEntity.getTitle());
                } else {
                    if (shareType == 10) {
                        // Trade "1" adds the sale price in units of 10,000 yuan. Trade "2" adds
                        // payment method, rent, invoice and property fee; a rent unit other than
                        // "1" to "3" adds no rent line.
                        if (dataEntity.getTrade().equals("1")) {
                            infoList.add("售        价:" + dataEntity.getSalePrice() + "万元");
                        } else if (dataEntity.getTrade().equals("2")) {
                            infoList.add("付款方式:" + dataEntity.payMethod);
                            if (dataEntity.getRentUnit().equals("1")) {
                                infoList.add("租        金:" + dataEntity.getRentPrice() + "元/平米/月");
                            } else if (dataEntity.getRentUnit().equals("2")) {
                                infoList.add("租        金:" + dataEntity.getRentPrice() + "元/平米/天");
                            } else if (dataEntity.getRentUnit().equals("3")) {
                                infoList.add("租        金:" + dataEntity.getRentPrice() + "元/月");
                            }
                            infoList.add("发        票:" + (dataEntity.getHasInvoice().equals("1") ? "含发票" : "无发票"));
                            // The property fee line is skipped for houseType2 "31", "32" and "33";
                            // otherwise it shows either "included" or the fee per square meter per
                            // month.
                            if (!(dataEntity.houseType2.equals("31") || dataEntity.houseType2.equals("32") || dataEntity.houseType2.equals("33"))) {
                                if (dataEntity.getHasPropertyCosts().equals("1")) {
                                    infoList.add("物  业  费:包含物业费");
                                } else {
                                    infoList.add("物  业  费:" + dataEntity.getPropertyCosts() + "元/平米/月");
                                }
                            }
                        }
                    }
                }

                // 配套设施
                peitaoList.clear();
                // Refills the lists shared with the two adapters, then notifies them so the rows
                // redraw.
                peitaoList.addAll(dataEntity.getSupport());
                peitaoAdapter.notifyDataSetChanged();

                // 业务范围
                serviceList.clear();
                serviceList.addAll(dataEntity.getService());
                serviceAdapter.notifyDataSetChanged();

                // 房源简介
                introList.clear();
                // Area is always the first intro line; the fitment codes "1" to "4" map to labels,
                // and any other value reads as none.
                introList.add("面        积:" + dataEntity.getAcreage() + "m²");
                // 装修状况
                if (dataEntity.getFitment().equals("1")) {
                    introList.add("装修状况:毛坯");
                } else if (dataEntity.getFitment().equals("2")) {
                    introList.add("装修状况:简装");
                } else if (dataEntity.getFitment().equals("3")) {
                    introList.add("装修状况:精装");
                } else if (dataEntity.getFitment().equals("4")) {
                    introList.add("装修状况:遗留装修");
                } else {
                    introList.add("装修状况:无");
                }
                // 楼层
                if (dataEntity.houseType2.equals("11") || dataEntity.houseType2.equals("12") || dataEntity.houseType2.equals("15")) {
                    // houseType2 "11", "12" and "15" add floor, room number, orientation and build
                    // year. "21" to "24" add only room number and year; other types stop after
                    // fitment.
                    introList.add("楼        层:第" + dataEntity.getFloor() + "层  共" + dataEntity.getTotalFloors() + "层");
                    introList.add("房        号:" + dataEntity.getRoomNo());
                    introList.add("朝        向:" + dataEntity.getFace());
                    // Only the first four characters of the build year are used; for example
                    // "2008-05-01" becomes "2008年建", and shorter strings show "no data".
                    if (dataEntity.getBuildYear().length() >= 4) {
                        introList.add("建成年代:" + dataEntity.getBuildYear().substring(0, 4) + "年建");
                    } else {
                        introList.add("建成年代:暂无资料");
                    }
                } else if (dataEntity.houseType2.equals("21") || dataEntity.houseType2.equals("22") || dataEntity.houseType2.equals("23") || dataEntity.houseType2.equals("24")) {
                    introList.add("房        号:" + dataEntity.getRoomNo());
                    if (dataEntity.getBuildYear().length() >= 4) {
                        introList.add("建成年代:" + dataEntity.getBuildYear().substring(0, 4) + "年建");
                    } else {
                        introList.add("建成年代:暂无资料");
                    }
                }
                // Errors leave the header disabled: a state error shows the empty view and a
                // network error shows the error view.
                setData2Layout();// 加载数据到各个view中
                getChangeHolder().showDataView(dataLl);// 将数据显示在界面上
                headerBackRightLl.setEnabled(true);
                headerBackRightLl.setClickable(true);
            }

            @Override
            public void onStateError(int code, String msg) {
                DLog.log("获取房源详情失败");
                getChangeHolder().showEmptyView();
            }

            @Override
            public void onNetError(int httpCode) {
                DLog.log("获取房源详情-网络故障");
                getChangeHolder().showErrorView();
            }
        });
    }

    /**
     * Fetches the editable data with the user's access token, then routes by houseType1. "4.1" and
     * "4.2" open the parking release screen with 1 or 2. The other known values open
     * HouseReleaseDetailActivity with fixed arguments, and "1.2" also checks houseType2 "13" and
     * "14".
     */
    private void initMdf(String id, final String type, final String houseType2) {
        if (!isRelease) {
            isRelease = true;
            ClientHouse.House_ProInfo(this, id, UserInfoValue.get().access_token, new Client.RequestCallback<HouseProInfo.DataEntity>() {
                @Override
                public void onSuccess(HouseProInfo.DataEntity data) throws JSONException {
                    isRelease = false;
                    DLog.log("获取该房源数据成功");
                    // An unknown type value matches no branch, so no screen opens.
                    if (type.equals("4.1")) {
                        DLog.log("4.1-出售");
                        ParkingSpaceReleaseActivity.start(HouseDetailActivity.this,1,"2",data);
                    } else if (type.equals("4.2")) {
                        DLog.log("4.2-出租");
                        ParkingSpaceReleaseActivity.start(HouseDetailActivity.this,2,"2",data);
                    } else {
                        switch (type) {
                            case "1.1":
                                HouseReleaseDetailActivity.start(HouseDetailActivity.this, "2", "3", type, "写字楼出售", null, true, data);
                                break;
                            case "1.2":
                                if (houseType2.equals("13")) {
                                    HouseReleaseDetailActivity.start(HouseDetailActivity.this, "6", "3", "13", "商务中心", null, false, data);
                                } else if (houseType2.equals("14")) {
                                    HouseReleaseDetailActivity.start(HouseDetailActivity.this, "7", "3", "14", "创客空间", null, false, data);
                                } else {
                                    HouseReleaseDetailActivity.start(HouseDetailActivity.this, "1", "3", type, "写字楼出租",null, true, true, data);
                                }
                                // Only the "1.2" branch finishes this activity after launching the
                                // editor; the other branches leave it on the back stack.
                                finish();
                                break;
                            case "2.1":
                                HouseReleaseDetailActivity.start(HouseDetailActivity.this, "4", "3", type, "商铺出售", null, true, data);
                                break;
                            case "2.2":
                                HouseReleaseDetailActivity.start(HouseDetailActivity.this, "3", "3", type, "商铺出租", null, true, data);
                                break;
                            case "3":
                                HouseReleaseDetailActivity.start(HouseDetailActivity.this, "5", "3", type, "厂房仓库土地", null, true, data);
                                break;
                        }
                    }
                }

                @Override
                public void onStateError(int code, String msg) {
                    // Both failure paths clear isRelease so that the edit row can retry, but only
                    // a state error shows a toast.
                    isRelease = false;
                    ToastUtil.show("获取该房源数据失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isRelease = false;
                    DLog.log("获取该房源数据-网络故障");
                }
            });
        }

    }

}
