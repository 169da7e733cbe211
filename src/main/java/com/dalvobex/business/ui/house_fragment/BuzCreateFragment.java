/*
 * Abstract fragment behind a listing form with company or store name, title, address, intro,
 * contact, phone, service-item rows, a facility list and three photo slots. doMain binds the views
 * and fills the contact and phone from the stored user. It then calls the subclass hook UIinit and
 * afterwards initAdv, which either fills the form from a passed listing (update mode) or offers to
 * restore a saved draft (new mode). Service titles are then fetched from the server into
 * serviceTitleMap, which tracks which titles are already in use so each new row gets the next
 * unused one. Service rows launch picker activities with request codes 10 to 13.
 */
package com.dalvobex.business.ui.house_fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_house.EquipItemAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.HouseProInfo;
import com.dalvobex.business.entity.entity_house.ServiceItemEntity;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.ServiceItemActivity;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.ui.house_activity.HouseReleaseDetailActivity;
import com.dalvobex.business.ui.house_activity.ServiceMoneyActivity;
import com.dalvobex.business.ui.widget.NoScrollListView;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建自己的写字楼,门保
 */

public abstract class BuzCreateFragment extends BaseFragment implements View.OnClickListener {

    protected LinearLayout listView1Id;//服务项部，listview
    protected NoScrollListView listView2Id;//公共设备部
    protected TextView pub_buz_nameId;
    protected TextView pub_buz_fuxmId;
    protected TextView pub_buz_addId;
    protected TextView pub_buz_ptfwId; //平台服务
    protected EditText pub_buz_intrId; //楼盘介绍
    protected ImageView[] ivs; //图片控件
    protected TextView houseType;
    protected TextView pub_buz_phoneId; //电话
    protected EditText pub_buz_lxnameId; //联系人
    protected EditText pub_buz_cknameId; //门店名称
    protected EditText pub_buz_cnameId; //公司名称

    protected ImageView iv_photo1; //图片1
    protected ImageView iv_photo2;//图片2
    protected ImageView iv_photo3;//图片3
    protected String hptname;


    protected HouseReleaseDetailActivity activity;
    protected boolean isUdp = false;//是否更新
    protected Bundle bundle;
    protected int htype; //标识
    private HouseProInfo.DataEntity dataEntity;
    protected String hid;
    protected String isUpd;
    protected String id;
    protected String cityName;

    private LinkedHashMap<String, Integer> serviceTitleMap = new LinkedHashMap();
    protected List<ServiceItemEntity> ServiceList = new ArrayList<>();//服务项目

    protected List<String> supportServiceList = new ArrayList<>();//公区设施
    protected ArrayList<String> photos = new ArrayList<>();
    protected String delepaths = null;
    protected EquipItemAdapter itemAdapter;
    private AlertDialog alertDialog;
    protected HouseProInfo.DataEntity result;
    protected ArrayList<String> photo = new ArrayList<>();

    protected ArrayList<String> upphoto = new ArrayList<>();//保存已有图片用于更新
    private User u;
    protected ArrayList<String> selectedPathes = new ArrayList<>();
    protected ArrayList<File> f = new ArrayList<>();
    protected boolean canSelectType = true;


    protected String areaId;//区域ID
    protected String businessId;//商圈ID
    protected String cityId;//城市ID

    /**
     * Layout inflated for this fragment; every view that doMain looks up must exist in it.
     */
    @Override
    public int getContentViewResId() {
        return R.layout.activity_business_details;
    }

    /**
     * Setup order matters: the views and the adapter must exist before UIinit and initAdv, because
     * both write into them.
     */
    @Override
    public void doMain() {
        activity = (HouseReleaseDetailActivity) getActivity();
        bundle = getArguments();
        u = (User) LocalValue.getSingleObject("userInfo", User.class);
        listView1Id = (LinearLayout) findView(R.id.listView1Id);
        listView2Id = (NoScrollListView) findView(R.id.listView2Id);
        pub_buz_nameId = (TextView) findView(R.id.pub_buz_nameId);
        pub_buz_fuxmId = (TextView) findView(R.id.pub_buz_fuxmId);
        pub_buz_addId = (TextView) findView(R.id.pub_buz_addId);
        pub_buz_ptfwId = (TextView) findView(R.id.pub_buz_ptfwId);
        iv_photo1 = (ImageView) findView(R.id.iv_item_photo1);
        iv_photo2 = (ImageView) findView(R.id.iv_item_photo2);
        iv_photo3 = (ImageView) findView(R.id.iv_item_photo3);
        ivs = new ImageView[]{iv_photo1, iv_photo2, iv_photo3};
        pub_buz_phoneId = (TextView) findView(R.id.pub_buz_phoneId);
        pub_buz_cnameId = (EditText) findView(R.id.pub_buz_cnameId);
        pub_buz_cknameId = (EditText) findView(R.id.house_buz_ckameId);
        pub_buz_lxnameId = (EditText) findView(R.id.pub_buz_lxnameId);
        houseType = (TextView) findView(R.id.pub_buz_typeId);
        pub_buz_intrId = (EditText) findView(R.id.pub_buz_intrId);
        LinearLayout phoneLl = (LinearLayout) findView(R.id.bc_phone_ll);
        ImageView phoneIv = (ImageView) findView(R.id.bc_phone_iv);
        InputFilter[] emojiFilters = {Tool.emojiFilter};
        pub_buz_intrId.setFilters(emojiFilters);
        // Contact name falls back from the user's name to the nick, and to an empty string if both
        // are empty. recoveryData may later overwrite it.
        pub_buz_lxnameId.setText(Tool.isEmptyStr(u.getName()) ? (Tool.isEmptyStr(u.getNick()) ? "" : u.getNick()) : u.getName());
        pub_buz_phoneId.setText(Tool.isEmptyStr(u.getMobile()) ? "" : u.getMobile());
        findView(R.id.ll_item_upload).setOnClickListener(this);
        findView(R.id.pub_buz_pubId).setOnClickListener(this);
        pub_buz_nameId.setOnClickListener(this);
        pub_buz_fuxmId.setOnClickListener(this);
        pub_buz_addId.setOnClickListener(this);
        pub_buz_ptfwId.setOnClickListener(this);
        houseType.setOnClickListener(this);
        phoneLl.setOnClickListener(this);
        // Only a '2' as the third character of vi enables the phone picker row; otherwise the row
        // is disabled and its arrow icon hidden. vi must have at least three characters, or
        // substring throws.
        if (u.vi.substring(2, 3).equals("2")) {
            phoneLl.setClickable(true);
            phoneLl.setEnabled(true);
        } else {
            phoneLl.setClickable(false);
            phoneLl.setEnabled(false);
            phoneIv.setVisibility(View.GONE);
        }
        // The adapter is built over supportServiceList itself, so udpSupport only has to add to
        // that list and notify.
        itemAdapter = new EquipItemAdapter(activity, supportServiceList);
        listView2Id.setAdapter(itemAdapter);
        // UIinit runs before initAdv, so anything the subclass sets there, such as htype or hid,
        // is already in place when initAdv reads them.
        UIinit();
        initAdv();
    }

    /**
     * Picks between update mode and new mode from the fragment arguments, then starts loading the
     * service titles.
     */
    private void initAdv() {
        isUdp = bundle.getBoolean("udp");
        isUpd = bundle.getString("isUpd");
        if (isUdp) {
            isUdp = true;
            // isUpd must be non-null in update mode or equals throws. The listing is read from the
            // arguments only when isUpd is "2" or "3".
            if (isUpd.equals("2") || isUpd.equals("3")) {
                result = (HouseProInfo.DataEntity) bundle.getSerializable("result");
            }
            // When no listing is available, the method returns here, before initServiseItemList,
            // so in that case no service titles are loaded and no row is added.
            if (result == null) {
                DLog.log("result null");
                return;
            } else {
                id = result.getId();
                cityId = result.getCity().getCityId();
                areaId = result.getArea().getAreaId();
                businessId = result.getBusiness().getBusinessId();
                cityName = result.getCity().getCName();
                update(result);
            }
        } else {
            // Drafts are stored per form type, id and account: htype 13 uses the "b_c" key and 14
            // the "c_s" key. Any other htype leaves dataEntity unset.
            if (htype == 13) {
                dataEntity = (HouseProInfo.DataEntity) LocalValue.getSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "b_c" + hid + UserInfoValue.get().accid, HouseProInfo.DataEntity.class);
            } else if (htype == 14) {
                dataEntity = (HouseProInfo.DataEntity) LocalValue.getSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "c_s" + hid + UserInfoValue.get().accid, HouseProInfo.DataEntity.class);
            }
            boolean draftIsNull = Tool.checkBuzCcreateDraftIsNull(dataEntity);
            // The restore prompt appears only for a non-null draft that Tool does not judge empty.
            // Accepting it fills the form and then clears the stored draft by saving null under
            // the same key.
            if (dataEntity != null && !draftIsNull)//草稿不为空
                UITool.showNoticeDialog(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        initDraft(dataEntity);
                        if (htype == 13) {
                            LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "b_c" + hid + UserInfoValue.get().accid, null);
                        } else if (htype == 14) {
                            LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "c_s" + hid + UserInfoValue.get().accid, null);
                        }
                    }
                }, "", "是否恢复上次填写信息？");
        }
        initServiseItemList();
    }

    /**
     * Loads the service titles and records each one in serviceTitleMap with 0, meaning not used
     * yet. Duplicate titles collapse into one key. The LinkedHashMap keeps server order for
     * handing titles out.
     */
    private void initServiseItemList() {
        ClientHouse.serviceItem(activity, new Client.RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                for (int i = 0; i < data.size(); i++) {
                    serviceTitleMap.put(data.get(i), 0);//默认第一次进这个页面都是0
                }
                // In new mode the first empty service row is added only once the titles are known,
                // so it can take the first title.
                if (!isUdp) {
                    initServiseItem();
                } else {//更新后
                    // In update mode no row is added; each existing service's name is matched
                    // against the titles and marked 1 so that later rows skip it. Names with no
                    // matching title are ignored.
                    for (int j = 0; result.getService() != null && j < result.getService().size(); j++) {
                        Iterator i = serviceTitleMap.entrySet().iterator();
                        while (i.hasNext()) {
                            Map.Entry mp = (Map.Entry) i.next();
                            if (mp.getKey().equals(result.getService().get(j).getName())) {
                                mp.setValue(1);//表示选择过了，根据这个条件过滤下次弹出来的对话框
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onStateError(int code, String msg) {
                onServiceItemListFailed(msg);
            }

            @Override
            public void onNetError(int httpCode) {
                onServiceItemListFailed("网络连接失败");
            }
        });
    }

    /**
     * On a failed request, new mode still gets one service row. Because the map is then empty, the
     * row keeps its layout's default name.
     */
    private void onServiceItemListFailed(String msg) {
        ToastUtil.show(msg);
        if (!isUdp) {
            initServiseItem();
        }
    }

    //添加子view的
    protected void initServiseItem() {
        final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.house_bes_item, null);
        // The tag is this row's 1-based position at the moment it is added. The name and unit
        // handlers read the row's current position and pass it on, 1-based, as "id".
        inflate.setTag(listView1Id.getChildCount() + 1);
        //设置名字
        Iterator<Map.Entry<String, Integer>> i = serviceTitleMap.entrySet().iterator();
        // Gives the row the first title still marked 0 and marks it 1. Example: with titles A=1,
        // B=0 and C=0, the row gets B and the map becomes A=1, B=1, C=0. If every title is used,
        // the name is left unset.
        while (i.hasNext()) {
            Map.Entry mp = i.next();
            if (((Integer) mp.getValue()).intValue() == 0) {
                ((TextView) inflate.findViewById(R.id.house_buz_nameId)).setText(mp.getKey().toString());
                mp.setValue(1);//表示选择过了，根据这个条件过滤下次弹出来的对话框
                break;//只设置第一个.
            }
        }
        inflate.findViewById(R.id.name_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ServiceItemActivity.class);
                // The position is read at tap time with indexOfChild, so after earlier rows are
                // deleted it still matches the row's current place, unlike the tag. Example: the
                // third row becomes position 2 once the first row is removed.
                int i = listView1Id.indexOfChild(inflate);
                TextView tv = (TextView) inflate.findViewById(R.id.house_buz_nameId);
                String s = tv.getText().toString();
                intent.putExtra("data", s);
                intent.putExtra("id", i + 1);
                startActivityForResult(intent, 11);
            }
        });

        // Deleting a row removes only its view. Its title stays marked 1 in serviceTitleMap, so
        // initServiseItem does not hand that title out again.
        inflate.findViewById(R.id.house_buz_delId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("您确定要删除这条服务？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listView1Id.removeView(inflate);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
        });
        //选择单位
        inflate.findViewById(R.id.house_buz_unitId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ServiceMoneyActivity.class);
                intent.putExtra("id", listView1Id.indexOfChild(inflate) + 1);
                TextView tv = (TextView) inflate.findViewById(R.id.house_buz_unitId);
                String s = tv.getText().toString();
                intent.putExtra("data", s);
                startActivityForResult(intent, 10);
            }
        });
        listView1Id.addView(inflate);
    }

    protected TextView udpNameTv;//保存之前的更新名字
    protected TextView udpUnitTv;//保存之前的更新服务单位

    /**
     * Switches the publish button to its edit label and refills the form with which = 0, so the
     * photo file list is not rebuilt.
     */
    private void update(HouseProInfo.DataEntity result) {
        ((Button) findView(R.id.pub_buz_pubId)).setText("确认修改");
        recoveryData(result, 0);
    }


    /**
     * Draft restore uses which = 2, which also rebuilds f from the draft's image paths.
     */
    private void initDraft(HouseProInfo.DataEntity result) {
        recoveryData(result, 2);
    }

    /**
     * Copies a listing or draft back into the form. htype 13 fills the company field and 14 the
     * store-name field, and the cursor is moved to the end of the text. The city, area and
     * business objects must be non-null, since their ids are read without checks.
     */
    private void recoveryData(HouseProInfo.DataEntity result, int which) {
        if (htype == 13) {
            if (!Tool.isEmptyStr(result.getCompany())) {
                pub_buz_cnameId.setText(result.getCompany());
                pub_buz_cnameId.setSelection(result.getCompany().length());
            }
        } else if (htype == 14) {
            if (!Tool.isEmptyStr(result.getTitle())) {
                pub_buz_cknameId.setText(result.getTitle());
                pub_buz_cknameId.setSelection(result.getTitle().length());
            }
        }
        businessId = result.getBusiness().getBusinessId();
        pub_buz_nameId.setText(result.getTitle());
        pub_buz_addId.setText(result.getAddress());
        pub_buz_intrId.setText(result.getSummary());
        pub_buz_phoneId.setText(result.getPhone());
        // Overwrites the contact name and phone that doMain took from the user profile.
        pub_buz_lxnameId.setText(result.getContacts());
        cityId = result.getCity().getCityId();
        areaId = result.getArea().getAreaId();
        businessId = result.getBusiness().getBusinessId();

        //服务项
        udpServiceItem(result);

        //公区设施
        udpSupport(result);

        //图片
        udpImg(result, which);
    }

    /**
     * Rebuilds the service rows from saved services. Existing rows are removed first, so calling
     * it twice does not duplicate them. Unlike initServiseItem, these rows do not touch
     * serviceTitleMap.
     */
    private void udpServiceItem(HouseProInfo.DataEntity result) {
        listView1Id.removeAllViews();
        if (!Tool.isEmptyList(result.getService())) {
            int c = result.getService().size();
            List<ServiceItemEntity> d = result.getService();
            for (int i = 0; i < c; i++) {
                final View ve = LayoutInflater.from(getActivity()).inflate(R.layout.house_bes_item, null);
                ((EditText) ve.findViewById(R.id.house_buz_priceId)).setText(d.get(i).getPrice());
                ((EditText) ve.findViewById(R.id.house_buz_describId)).setText(d.get(i).getIntro());
                // These two fields hold the views of the last row built until a row's name or unit is tapped.
                udpNameTv = ((TextView) ve.findViewById(R.id.house_buz_nameId));
                udpNameTv.setText(d.get(i).getName());
                udpUnitTv = ((TextView) ve.findViewById(R.id.house_buz_unitId));
                udpUnitTv.setText(d.get(i).getPriceUnit());
                // Restored rows use request codes 13 for the unit and 12 for the name, so results
                // for them can be told apart from rows added with codes 10 and 11. The id sent is
                // the tapped view's own tag, not the row's position.
                udpUnitTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Points udpUnitTv at the unit view actually tapped, because after the
                        // loop the field refers to the last row built.
                        udpUnitTv = (TextView) view;
                        Intent intent = new Intent(activity, ServiceMoneyActivity.class);
                        intent.putExtra("id", (Integer) (view.getTag()));
                        startActivityForResult(intent, 13);
                    }
                });
                ve.findViewById(R.id.name_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ServiceItemActivity.class);
                        intent.putExtra("id", (Integer) (view.getTag()));
                        // Re-reads the name view from this row's closure before launching, so
                        // udpNameTv refers to the tapped row rather than the last one built.
                        udpNameTv = (TextView) ve.findViewById(R.id.house_buz_nameId);
                        intent.putExtra("data", udpNameTv.getText().toString());
                        startActivityForResult(intent, 12);
                    }
                });
                ve.findViewById(R.id.house_buz_delId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("您确定要删除这条服务？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listView1Id.removeView(ve);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    }
                });
                listView1Id.addView(ve);
            }
        }
    }

    /**
     * Appends the saved facilities to the list backing itemAdapter. It never clears the list
     * first, so each call adds the saved items again.
     */
    private void udpSupport(HouseProInfo.DataEntity result) {
        if (!Tool.isEmptyList(result.getSupport())) {
            supportServiceList.addAll(result.getSupport());
            itemAdapter.notifyDataSetChanged();
        }
    }

    private void udpImg(HouseProInfo.DataEntity result, int which) {
        if (!Tool.isEmptyList(result.getYImg())) {
            if (which == 2) {
                f.clear();
                for (String s : result.getYImg()) {
                    f.add(new File(s));
                }
            }
            // photos now refers to the listing's own image list rather than a copy, because this
            // is a plain reference assignment.
            photos = result.getYImg();
            for (int i = 0; i < 3; i++) {
                if (photos.size() > i) {
                    if (Tool.isEmptyStr(photos.get(i))) {
                        ivs[i].setImageResource(R.mipmap.photo_background);
                    } else {
                        if (photos.get(i).contains("http:")) {
                            ImageDisplayer.displayImage(photos.get(i), ivs[i]);
                        } else {
                            ImageDisplayer.displayImage("file://" + photos.get(i), ivs[i]);
                        }
                    }
                } else {
                    ivs[i].setImageResource(R.mipmap.photo_background);
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                ivs[i].setImageResource(R.mipmap.photo_background);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the phone dialog's views are handled here. Clicks on the other views registered in
        // doMain reach this switch but match no case.
        switch (view.getId()) {
            case R.id.quxiao_tv:
                alertDialog.dismiss();
                break;
            case R.id.bc_phone_ll:
                // Builds a bottom-anchored phone dialog offering the user's mobile and the stored
                // license phone. The dialog height is screenHeight / 5 in integer math, for
                // example 1920 gives 384.
                View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_phone, null);
                phone1Tv = (TextView) view1.findViewById(R.id.phone1_tv);
                phone1Tv.setText(Tool.isEmptyStr(u.getMobile()) ? "" : u.getMobile());
                phone1Tv.setOnClickListener(this);
                phone2Tv = (TextView) view1.findViewById(R.id.phone2_tv);
                String comPhone = LocalValue.getSingleString(CommenStaticData.LICENSE_PHONE);
                phone2Tv.setText((Tool.isEmptyStr(comPhone) ? "" : comPhone));
                phone2Tv.setOnClickListener(this);
                view1.findViewById(R.id.quxiao_tv).setOnClickListener(this);
                alertDialog = UITool.showDialog(getActivity(), view1, 0, 0, -1, ScreenUtil.screenHeight / 5 * 1, true, Gravity.BOTTOM, R.style.dialogWindowAnim);
                break;
            // phone1Tv, phone2Tv and alertDialog are assigned when the dialog is built, and these
            // cases are only reached from that dialog's own views.
            case R.id.phone1_tv:
                pub_buz_phoneId.setText(phone1Tv.getText().toString().trim());
                alertDialog.dismiss();
                break;
            case R.id.phone2_tv:
                pub_buz_phoneId.setText(phone2Tv.getText().toString().trim());
                alertDialog.dismiss();
                break;
        }
    }

    /**
     * Fields are reassigned each time the phone dialog opens, and they point at that dialog's two
     * choices.
     */
    private TextView phone1Tv;
    private TextView phone2Tv;

    /**
     * Subclass hook, run after the shared views, listeners and adapter are set up but before
     * initAdv fills or restores the form.
     */
    protected abstract void UIinit();

}
