/*
 * Base for the listing-release fragments. doMain supplies layout com_release_item_frame, reads the
 * arguments and their "data" list, and binds the type and contact-phone views. It then calls the
 * subclass's UIinit before wiring the phone picker. The phone row opens a bottom dialog offering
 * the user's mobile and a stored licence phone; picking one copies it into tv_cphone. Two static
 * helpers convert a location between a draft's city, area and business entities and a dash-joined
 * id.
 */
package com.dalvobex.business.ui.house_fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.HouseProInfo;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;

/**
 * 房源发布首页的基类
 */
public abstract class HouseReleaseBaseFragment extends BaseFragment implements View.OnClickListener {

    protected TextView houseType;
    protected String hid;
    protected String hname;
    protected TextView tv_cphone;
    private TextView phone1Tv;
    private TextView phone2Tv;

    private LinearLayout phoneLl;
    private ImageView phoneIv;
    /**
     * Set from the "data" argument list in doMain; it is null when the arguments have no such
     * list.
     */
    protected  ArrayList<String> data ;

    protected Bundle getbundle;

    private AlertDialog alertDialog;

    /**
     * Loaded from local storage in doMain. Its mobile number fills the first phone choice in the
     * dialog.
     */
    private User user;

    @Override
    public int getContentViewResId() {
        return R.layout.com_release_item_frame;
    }

    @Override
    public void doMain() {
        // 区分传过来的数据
        getbundle = getArguments();
        // getArguments must be non-null here because getbundle is used directly.
        data=getbundle.getStringArrayList("data");

        houseType = (TextView) findView(R.id.pub_buz_typeId);
        houseType.setOnClickListener(this);
        tv_cphone = (TextView) findView(R.id.tv_item_cphone);

        phoneLl = (LinearLayout) findView(R.id.phone_ll);
        phoneIv = (ImageView) findView(R.id.phone_iv);

        // 子类的中的初始化控件
        UIinit();

        phoneLl.setOnClickListener(this);
        // The third character of user.vi decides whether the contact phone can be changed: "2"
        // enables the row, and anything else disables it and hides its icon. This needs vi to have
        // at least three characters.
        user = (User) LocalValue.getSingleObject("userInfo", User.class);
        if (user.vi.substring(2, 3).equals("2")) {
            phoneLl.setClickable(true);
            phoneLl.setEnabled(true);
        } else {
            phoneLl.setClickable(false);
            phoneLl.setEnabled(false);
            phoneIv.setVisibility(View.GONE);
        }

    }

    protected abstract void UIinit();


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quxiao_tv:
                alertDialog.dismiss();
                break;
            case R.id.phone_ll:
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_phone, null);
                phone1Tv = (TextView) view.findViewById(R.id.phone1_tv);
                phone1Tv.setText(Tool.isEmptyStr(user.getMobile()) ? "" : user.getMobile());
                phone1Tv.setOnClickListener(this);
                phone2Tv = (TextView) view.findViewById(R.id.phone2_tv);
                String comPhone = LocalValue.getSingleString(CommenStaticData.LICENSE_PHONE);
                phone2Tv.setText(Tool.isEmptyStr(comPhone) ? "" : comPhone);
                phone2Tv.setOnClickListener(this);
                view.findViewById(R.id.quxiao_tv).setOnClickListener(this);
                // The dialog height is screenHeight / 5 * 1 in integer steps, so a 1920-pixel
                // screen gives 384.
                alertDialog = UITool.showDialog(getActivity(), view, 0, 0, -1, ScreenUtil.screenHeight / 5 * 1, true, Gravity.BOTTOM, R.style.dialogWindowAnim);
                break;
            case R.id.phone1_tv:
                // phone1_tv, phone2_tv and quxiao_tv exist only after the phone_ll dialog has been
                // built and stored in alertDialog.
                tv_cphone.setText(phone1Tv.getText().toString().trim());
                alertDialog.dismiss();
                break;
            case R.id.phone2_tv:
                tv_cphone.setText(phone2Tv.getText().toString().trim());
                alertDialog.dismiss();
                break;
        }
    }

    /**
     * Keeps a picked location aid ("cityId-areaId-businessId") in a draft's city, area and
     * business, as BusinessCenterFragment's draft does; no aid, no location.
     */
    protected static void saveLocation(HouseProInfo.DataEntity drafts, String aid) {
        // location and saveLocation convert in opposite directions: location turns a draft into
        // "1-20-300", and saveLocation splits that back into city 1, area 20 and business 300. aid
        // needs three dash-separated parts.
        if (aid != null) {
            String[] aidd = aid.split("-");
            HouseProInfo.DataEntity.CityEntity cityEntity = new HouseProInfo.DataEntity.CityEntity();
            cityEntity.setCityId(aidd[0]);
            drafts.setCity(cityEntity);
            HouseProInfo.DataEntity.AreaEntity areaEntity = new HouseProInfo.DataEntity.AreaEntity();
            areaEntity.setAreaId(aidd[1]);
            drafts.setArea(areaEntity);
            HouseProInfo.DataEntity.BusinessEntity businessEntity = new HouseProInfo.DataEntity.BusinessEntity();
            businessEntity.setBusinessId(aidd[2]);
            drafts.setBusiness(businessEntity);
        }
    }

    /** The location of a listing or draft as aid, null when it has none. */
    protected static String location(HouseProInfo.DataEntity result) {
        // Only the city is checked for null; a set city is taken to mean the area and business are
        // set too, as saveLocation sets all three together.
        return result.getCity() == null ? null
                : result.getCity().getCityId() + "-" + result.getArea().getAreaId() + "-" + result.getBusiness().getBusinessId();
    }
}
