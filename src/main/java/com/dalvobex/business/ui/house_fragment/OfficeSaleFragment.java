/*
 * Drives the form for publishing or editing an office-for-sale listing. onCreate registers the
 * fragment with two global listener hubs and builds the pickers. UIinit binds the views and wires
 * the pickers. It then loads an existing listing from the bundle when "state" is 2, or offers to
 * restore a draft saved locally for the current account. Sub-activities return through
 * onActivityResult by request code into shared fields (aid, cid, fitment, f), which saveDrafts and
 * initOk later read. initOk checks the fields in a fixed order, builds a parameter map and hands
 * it, with the image files, to HouseReleaseUtils.ReleaseImages.
 */
package com.dalvobex.business.ui.house_fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.HouseProInfo;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.HouseSaveDraftsGlobal;
import com.dalvobex.business.ui.helper.HouseTypeGlobal;
import com.dalvobex.business.ui.house_activity.HouseProNameActivity;
import com.dalvobex.business.ui.house_activity.HouseProjectAddress;
import com.dalvobex.business.ui.house_activity.HouseProjectTypeActivity;
import com.dalvobex.business.ui.house_activity.HouseReleaseDetailActivity;
import com.dalvobex.business.ui.house_activity.IntroDuctionActivity;
import com.dalvobex.business.ui.house_activity.SelectPhotoActivity;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.HouseReleaseUtils;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;
import com.dalvobex.business.util.pickerview.HouseFaceView;
import com.dalvobex.business.util.pickerview.HouseFloorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements two listener interfaces: HouseTypeGlobal delivers house-type choices to onChange, and
 * HouseSaveDraftsGlobal calls onSave to save a draft. Both registrations are made in onCreate and
 * removed in onDestroy.
 */
public class OfficeSaleFragment extends HouseReleaseBaseFragment implements HouseTypeGlobal.OnLocationChangeListener,
        HouseSaveDraftsGlobal.OnSaveDraftsListener {
    /**
     * Host activity, cast in onCreate; it also supplies the option lists for the face, year and
     * floor pickers.
     */
    private HouseReleaseDetailActivity activity;

    private TextView tv_pname, tv_alayer, tv_tglayer, tv_face, tv_paddress, tv_yearbuilt;
    private EditText tv_cname;
    private EditText et_room, et_size, et_zprice;

    private RadioButton rb_hardcover, rb_softcover, rb_blank, rb_renovated;
    private ImageView iv_photo1, iv_photo2, iv_photo3;

    private TextView tv_introduction;
    private LinearLayout ll_upload;
    private Button btn_ok;
    private HouseFaceView pvFace, pvYear;
    private HouseFloorView pvFloor;

    /**
     * aid holds a location id of the form "city-area-business" that initOk splits on '-'; cid is
     * the community id of a chosen project, or null when none was picked.
     */
    private String aid, cid;
    /**
     * Decoration code: "1" goes with rb_blank, "2" with rb_softcover, "3" with rb_hardcover and
     * "4" with rb_renovated.
     */
    private String fitment;
    /**
     * Listing loaded from the bundle in edit mode; initOk and the address click read its id,
     * community and city.
     */
    private HouseProInfo.DataEntity result;
    private ArrayList<String> faceItem = new ArrayList<>(), yearItem = new ArrayList<>(), floorItem1 = new ArrayList<>(), floorItem2 = new ArrayList<>();
    /**
     * photo is the list from result code 33, upphoto the upload list from 34, photos the images of
     * the loaded listing or draft, and selectedPathes the display list from 34.
     */
    private ArrayList<String> photo = new ArrayList<>(), upphoto = new ArrayList<>(), photos = new ArrayList<>(), selectedPathes = new ArrayList<>();
    /**
     * Deleted-image string from result 34, sent as delImg only when editing.
     */
    private String delepaths = null;
    /**
     * The three preview slots; index i shows entry i of whichever photo list is being displayed.
     */
    private ImageView[] ivs;
    /**
     * Image files passed to ReleaseImages and saved as paths in drafts; each photo result rebuilds
     * it.
     */
    private ArrayList<File> f = new ArrayList<>();

    public static OfficeSaleFragment newInstance() {
        OfficeSaleFragment f = new OfficeSaleFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration and picker creation happen here, before UIinit runs, so the pickers exist
        // when UIinit configures them.
        super.onCreate(savedInstanceState);
        HouseTypeGlobal.registSelf(this);
        HouseSaveDraftsGlobal.registSelf(this);
        // The cast requires the host to be a HouseReleaseDetailActivity; any other host throws
        // ClassCastException here.
        activity = (HouseReleaseDetailActivity) getActivity();
        pvFace = new HouseFaceView<>(activity);
        pvYear = new HouseFaceView<>(activity);
        pvFloor = new HouseFloorView<>(activity);
    }

    @Override
    protected void UIinit() {
        initUI();
        // The listener indexes faceItem with the picked position, so this list must be the same
        // one given to setTime.
        faceItem = activity.list;
        pvFace.setTime(faceItem);
        pvFace.setCyclic(false);
        pvFace.setSelectOptions(0);
        pvFace.setOnTimeSelectListener(new HouseFaceView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(int options1) {
                String face = faceItem.get(options1);
                tv_face.setText(face);
            }
        });

        // Build-year options come from a static list on HouseReleaseDetailActivity rather than
        // from the instance.
        yearItem = HouseReleaseDetailActivity.list1;
        pvYear.setTime(yearItem);
        pvYear.setCyclic(false);
        pvYear.setSelectOptions(0);
        pvYear.setOnTimeSelectListener(new HouseFaceView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(int options1) {
                String year = yearItem.get(options1);
                tv_yearbuilt.setText(year);
            }
        });

        floorItem1 = activity.list2;
        floorItem2 = activity.list3;
        pvFloor.setTime(floorItem1, floorItem2);
        pvFloor.setCyclic(false);
        pvFloor.setSelectOptions(0, 0);
        pvFloor.setOnTimeSelectListener(new HouseFloorView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String options1) {
                // selection comes as "floor&totalFloors"
                String[] option = options1.split("&");
                // Both parts must be integers, or parseInt throws. For example, "5&3" has floor 5
                // above total 3, so both fields are cleared and a toast is shown. "3&5" sets floor
                // 3 and total 5; equal values are accepted.
                int option1 = Integer.parseInt(option[0]);
                int option2 = Integer.parseInt(option[1]);
                if (option1 > option2) {
                    tv_alayer.setText("");
                    tv_tglayer.setText("");
                    ToastUtil.show("总楼层数不能低于当前楼层数");
                } else {
                    tv_alayer.setText(option[0]);
                    tv_tglayer.setText(option[1]);
                }
            }
        });

        // State 2 is edit mode. The bundle's "result" listing fills the form, and no draft is
        // offered.
        if (getbundle.getInt("state") == 2) {
            findView(R.id.iv1).setVisibility(View.INVISIBLE);
            initUpd();
        } else {

            // New listings start with code "3", so the decoration check in initOk passes even if
            // no decoration button is tapped.
            fitment = "3";
            // The key is the draft prefix, then "OfficeSale", then the account id. It is the same
            // key saveDrafts writes, so drafts are kept per account and per form.
            final HouseProInfo.DataEntity data = (HouseProInfo.DataEntity) LocalValue.getSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "OfficeSale"
                    + UserInfoValue.get().accid, HouseProInfo.DataEntity.class);
            boolean draftIsNull = Tool.checkDraftIsNull(data);
            // The restore prompt appears only when a stored draft exists and Tool.checkDraftIsNull
            // reports it as not empty.
            if (data != null && !draftIsNull) {
                UITool.showNoticeDialog(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        // After restoring, the stored draft is overwritten with null, so the
                        // prompt is not shown again until a new draft is saved.
                        initDraft(data);
                        LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "OfficeSale"
                                + UserInfoValue.get().accid, null);
                    }
                }, "", "是否恢复上次填写信息？");
            }
        }
    }

    /**
     * Called before a picker opens, so none of the four text inputs keeps focus while the picker
     * is shown.
     */
    private void clearFocus() {
        et_room.clearFocus();
        et_size.clearFocus();
        et_zprice.clearFocus();
        tv_cname.clearFocus();
    }

    private void initUI() {

        // Four rows of the shared layout are hidden because this form does not use them.
        findView(R.id.ll_item_different6).setVisibility(View.GONE);
        findView(R.id.ll_item_different7).setVisibility(View.GONE);
        findView(R.id.ll_item_different8).setVisibility(View.GONE);
        findView(R.id.ll_item_different9).setVisibility(View.GONE);


        tv_face = (TextView) findView(R.id.tv_item_face);
        tv_paddress = (TextView) findView(R.id.tv_item_paddress);
        tv_yearbuilt = (TextView) findView(R.id.tv_item_yearbuilt);

        tv_pname = (TextView) findView(R.id.tv_item_pname);
        tv_alayer = (TextView) findView(R.id.tv_item_alayer);
        tv_tglayer = (TextView) findView(R.id.tv_item_tglayer);
        et_room = (EditText) findView(R.id.et_item_room);
        et_size = (EditText) findView(R.id.et_item_size);

        tv_cname = (EditText) findView(R.id.tv_item_cname);
        // The contact name defaults to the stored user's name, or to the nickname when the name is
        // empty; recoveryData may later overwrite it.
        User user = (User) LocalValue.getSingleObject("userInfo", User.class);
        tv_cname.setText(Tool.isEmptyStr(user.getName()) ? user.getNick() : user.getName());
        et_zprice = (EditText) findView(R.id.et_item_zprice);


        tv_introduction = (TextView) findView(R.id.tv_item_introduction);
        rb_hardcover = (RadioButton) findView(R.id.rb_item_hardcover);
        rb_softcover = (RadioButton) findView(R.id.rb_item_softcover);
        rb_blank = (RadioButton) findView(R.id.rb_item_blank);
        rb_renovated = (RadioButton) findView(R.id.rb_item_renovated);

        ll_upload = (LinearLayout) findView(R.id.ll_item_upload);
        iv_photo1 = (ImageView) findView(R.id.iv_item_photo1);
        iv_photo2 = (ImageView) findView(R.id.iv_item_photo2);
        iv_photo3 = (ImageView) findView(R.id.iv_item_photo3);
        ivs = new ImageView[]{iv_photo1, iv_photo2, iv_photo3};
        btn_ok = (Button) findView(R.id.btn_item_ok);

        // Price and area accept decimal numbers only.
        et_zprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_size.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        tv_face.setOnClickListener(this);
        tv_paddress.setOnClickListener(this);
        tv_yearbuilt.setOnClickListener(this);
        tv_introduction.setOnClickListener(this);
        rb_hardcover.setOnClickListener(this);
        rb_softcover.setOnClickListener(this);
        rb_blank.setOnClickListener(this);
        rb_renovated.setOnClickListener(this);
        ll_upload.setOnClickListener(this);
        tv_pname.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        findView(R.id.ll_item_different1).setOnClickListener(this);

        // In new-listing mode the phone comes from index 1 of the inherited data list; indexes 2
        // and 3 give the city name and id used by the address click.
        if (getbundle.getInt("state") == 1) {
            tv_cphone.setText(data.get(1));
        }

    }

    /**
     * Edit mode: makes the project title not clickable and relabels the submit button; f stays
     * empty until a photo result arrives.
     */
    private void initUpd() {
        result = (HouseProInfo.DataEntity) getbundle.getSerializable("result");
        recoveryData(result, 0);
        tv_pname.setClickable(false);
        btn_ok.setText("确认修改");
    }

    /**
     * Passes which = 2 so that recoveryData rebuilds the file list from the saved image paths.
     */
    private void initDraft(HouseProInfo.DataEntity result) {
        recoveryData(result, 2);
    }

    /**
     * Copies every field of a listing into the form. Only which == 2 turns the saved image paths
     * back into files in f, so a draft's images can be uploaded again.
     */
    private void recoveryData(HouseProInfo.DataEntity result, int which) {
        hid = result.getHouseType2().getHouseType2Id();
        hname = result.getHouseType2().getName();
        houseType.setText(hname);
        tv_pname.setText(result.getTitle());
        tv_alayer.setText(result.getFloor());
        tv_tglayer.setText(result.getTotalFloors());
        et_room.setText(result.getRoomNo());
        et_size.setText(result.getAcreage());
        tv_face.setText(result.getFace());
        tv_paddress.setText(result.getAddress());
        // location is an inherited helper; its result is the aid string, and saveDrafts stores it
        // back through saveLocation.
        aid = location(result);
        cid = result.getCommunityId();
        tv_yearbuilt.setText(result.getBuildYear());

        // A decoration value other than "1" to "4" leaves fitment and the radio icons unchanged.
        if (!Tool.isEmptyStr(result.getFitment())) {
            if (result.getFitment().equals("1")) {
                changedtextdrawables(rb_blank);
                fitment = "1";
            } else if (result.getFitment().equals("2")) {
                changedtextdrawables(rb_softcover);
                fitment = "2";
            } else if (result.getFitment().equals("3")) {
                changedtextdrawables(rb_hardcover);
                fitment = "3";
            } else if (result.getFitment().equals("4")) {
                changedtextdrawables(rb_renovated);
                fitment = "4";
            }
        }


        et_zprice.setText(result.getSalePrice());


        if (!Tool.isEmptyList(result.getYImg())) {

            if (which == 2) {
                f.clear();
                for (String s : result.getYImg()) {
                    f.add(new File(s));
                }
            }
            // Keeping these images lets the upload click reopen SelectPhotoActivity with them in
            // state "2".
            photos = result.getYImg();

            for (int i = 0; i < 3; i++) {
                if (photos.size() > i) {
                    if (Tool.isEmptyStr(photos.get(i))) {
                        ivs[i].setImageResource(R.mipmap.photo_background);
                    } else if (photos.get(i).contains("http:")) {
                        ImageDisplayer.displayImage(photos.get(i), ivs[i]);
                    } else {
                        ImageDisplayer.displayImage("file://" + photos.get(i), ivs[i]);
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

        tv_introduction.setText(result.getSummary());
        // Stored contact and phone replace the defaults set by initUI.
        tv_cname.setText(result.getContacts());
        tv_cphone.setText(result.getPhone());
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the switch below then dispatches on view id.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.pub_buz_typeId:
                HouseProjectTypeActivity.start((BaseActivity) getActivity(), "1.1", false);
                break;
            case R.id.ll_item_upload:
                // Picker mode: "2" when listing images or a result-34 selection exist (the
                // selection is preferred), "3" when only a result-33 list exists, and "1"
                // otherwise. The result comes back under request code 3.
                Intent intent2 = new Intent(activity, SelectPhotoActivity.class);
                if (photos.size() > 0 || selectedPathes.size() > 0) {
                    if (selectedPathes.size() > 0) {
                        intent2.putStringArrayListExtra("photo", selectedPathes);
                    } else {
                        intent2.putStringArrayListExtra("photo", photos);
                    }
                    intent2.putExtra("state", "2");
                } else if (photo.size() > 0) {
                    intent2.putExtra("state", "3");
                    intent2.putStringArrayListExtra("photo", photo);
                } else {
                    intent2.putExtra("state", "1");
                }
                startActivityForResult(intent2, 3);
                break;
            case R.id.tv_item_pname:
                // A project chosen here returns under request code 5 with result 55 or 555.
                Intent intent4 = new Intent(activity, HouseProNameActivity.class);
                startActivityForResult(intent4, 5);
                break;
            case R.id.ll_item_different1:
                clearFocus();
                pvFloor.show();
                break;
            case R.id.tv_item_face:
                clearFocus();
                Tool.hideSoftInput(getActivity().getWindow().getDecorView());
                pvFace.show();
                break;
            case R.id.tv_item_paddress:
                Intent intent1 = new Intent(activity, HouseProjectAddress.class);
                // The current address is passed along only when one has been entered.
                if (!tv_paddress.getText().equals("")) {
                    intent1.putExtra("address", tv_paddress.getText().toString());
                }

                // The city comes from the inherited data list in new-listing mode and from the
                // loaded listing otherwise; the result returns under request code 2.
                if (getbundle.getInt("state") == 1) {
                    intent1.putExtra("city", data.get(2));
                    intent1.putExtra("cityId", data.get(3));
                } else {
                    intent1.putExtra("city", result.getCity().getCName());
                    intent1.putExtra("cityId", result.getCity().getCityId());
                }
                startActivityForResult(intent1, 2);
                break;
            case R.id.tv_item_yearbuilt:
                clearFocus();
                Tool.hideSoftInput(getActivity().getWindow().getDecorView());
                pvYear.show();
                break;
            case R.id.rb_item_hardcover:
                // Each decoration button highlights itself through changedtextdrawables and stores
                // its code in fitment.
                changedtextdrawables(rb_hardcover);
                fitment = "3";
                break;
            case R.id.rb_item_softcover:
                changedtextdrawables(rb_softcover);
                fitment = "2";
                break;
            case R.id.rb_item_blank:
                changedtextdrawables(rb_blank);
                fitment = "1";
                break;
            case R.id.rb_item_renovated:
                changedtextdrawables(rb_renovated);
                fitment = "4";
                break;
            case R.id.tv_item_introduction:
                Intent intent3 = new Intent(activity, IntroDuctionActivity.class);
                // The current introduction is sent to the editor, and the edited text returns
                // under request code 4 with result 44.
                String str = tv_introduction.getText().toString();
                if (str != null) {
                    intent3.putExtra("introdu", str);
                }
                startActivityForResult(intent3, 4);
                break;
            case R.id.btn_item_ok:
                initOk();
                break;
            default:
                break;
        }
    }

    private void initOk() {
        // Checks run in this order and stop at the first empty field, so only one toast is shown
        // for each tap.
        if (Tool.isEmptyStr(hid)) {
            ToastUtil.show("请选择项目类型");
        } else if (Tool.isEmptyStr(tv_pname.getText().toString())) {
            ToastUtil.show("请选择项目名称");
        } else if (Tool.isEmptyStr(tv_alayer.getText().toString())) {
            ToastUtil.show("请输入楼层信息");
        } else if (Tool.isEmptyStr(tv_tglayer.getText().toString())) {
            ToastUtil.show("请输入楼层信息");
        } else if (Tool.isEmptyStr(et_room.getText().toString())) {
            ToastUtil.show("请输入房间号");
        } else if (Tool.isEmptyStr(et_size.getText().toString())) {
            ToastUtil.show("请输入面积");
        } else if (Tool.isEmptyStr(tv_face.getText().toString())) {
            ToastUtil.show("请选择朝向");
        } else if (Tool.isEmptyStr(tv_paddress.getText().toString())) {
            ToastUtil.show("请选择项目地址");
        } else if (Tool.isEmptyStr(fitment)) {
            ToastUtil.show("请选择装修状况");
        } else if (Tool.isEmptyStr(et_zprice.getText().toString())) {
            ToastUtil.show("请输入价格");
        } else if (Tool.isEmptyStr(tv_cname.getText().toString())) {
            ToastUtil.show("请输入姓名");
        } else if (Tool.isEmptyStr(tv_cphone.getText().toString())) {
            ToastUtil.show("请输入电话号码");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            // Account id, token and the first-level type from the bundle are sent in both modes.
            params.put("accId", UserInfoValue.get().accid);
            params.put("access_token", UserInfoValue.get().access_token);
            params.put("houseType1", getbundle.getString("id"));
            if (getbundle.getInt("state") == 2) {
                // Edit mode sends the listing id and its community. Location comes from the stored
                // listing unless a newer aid was picked.
                params.put("id", result.getId());
                params.put("communityId", result.getCommunityId());
                if (aid == null) {
                    params.put("cityId", result.getCity().getCityId());
                    params.put("areaId", result.getArea().getAreaId());
                    params.put("businessId", result.getBusiness().getBusinessId());
                } else {
                    // For example, aid "12-34-56" sends cityId 12, areaId 34 and businessId 56; a
                    // string with fewer than three parts would throw
                    // ArrayIndexOutOfBoundsException.
                    String aidd[] = aid.split("-");
                    params.put("cityId", aidd[0]);
                    params.put("areaId", aidd[1]);
                    params.put("businessId", aidd[2]);
                }
                if (!Tool.isEmptyStr(delepaths)) {
                    params.put("delImg", delepaths);
                }
            } else {
                // With no chosen project the community id is "0", and location ids are sent only
                // when an address or project set aid.
                if (cid == null) {
                    params.put("communityId", "0");
                } else {
                    params.put("communityId", cid);
                }
                if (aid != null) {
                    String aidd[] = aid.split("-");
                    params.put("cityId", aidd[0]);
                    params.put("areaId", aidd[1]);
                    params.put("businessId", aidd[2]);
                }
            }
            params.put("houseType2", hid);
            params.put("title", tv_pname.getText().toString());
            params.put("floor", tv_alayer.getText().toString());
            params.put("totalFloors", tv_tglayer.getText().toString());
            params.put("roomNo", et_room.getText().toString());
            params.put("acreage", et_size.getText().toString());
            params.put("face", tv_face.getText().toString());
            params.put("address", tv_paddress.getText().toString());
            params.put("fitment", fitment);
            params.put("salePrice", et_zprice.getText().toString());
            params.put("contacts", tv_cname.getText().toString());
            params.put("phone", tv_cphone.getText().toString());
            params.put("buildYear", tv_yearbuilt.getText().toString());
            params.put("summary", tv_introduction.getText().toString());

            HouseReleaseUtils release = new HouseReleaseUtils();
            // Edit mode uploads with f even when it is empty. New-listing mode requires at least
            // one image, and any other state sends nothing.
            if (getbundle.getInt("state") == 2) {
                release.ReleaseImages(activity, f, params, getbundle, 2);
            } else if (getbundle.getInt("state") == 1) {
                if (!Tool.isEmptyList(f) && f.size() >= 1) {
                    release.ReleaseImages(activity, f, params, getbundle, 1);
                } else {
                    ToastUtil.show("请选择图片");
                }
            }

        }
    }

    /**
     * Treats the four buttons as one single-choice group: all are given the unselected icon, then
     * the tapped one gets the selected icon.
     */
    private void changedtextdrawables(RadioButton rb) {
        Drawable drawable = getResources().getDrawable(R.mipmap.select);
        Drawable nodrawable = getResources().getDrawable(R.mipmap.noselect);

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Both icons get the selected icon's minimum size, so every button reserves the same box.
        nodrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rb_hardcover.setCompoundDrawables(nodrawable, null, null, null);
        rb_softcover.setCompoundDrawables(nodrawable, null, null, null);
        rb_blank.setCompoundDrawables(nodrawable, null, null, null);
        rb_renovated.setCompoundDrawables(nodrawable, null, null, null);
        rb.setCompoundDrawables(drawable, null, null, null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 2) {
            if (resultCode == 22) {
                // The returned id replaces aid, which initOk splits into city, area and business
                // ids.
                tv_paddress.setText(data.getStringExtra("address"));
                aid = data.getStringExtra("id");
            }
        } else if (requestCode == 3) {
            if (resultCode == 33) {
                // Result 33 carries the whole new selection, which replaces the previews in up to
                // three slots.
                photo = data.getStringArrayListExtra("photo");
                if (!Tool.isEmptyList(photo)) {
                    for (int i = 0; i < 3; i++) {
                        if (photo.size() > i) {

                            if (Tool.isEmptyStr(photo.get(i))) {
                                ivs[i].setImageResource(R.mipmap.photo_background);
                            } else if (photo.get(i).contains("http:")) {
                                ImageDisplayer.displayImage(photo.get(i), ivs[i], Bitmap.Config.ARGB_4444, R.mipmap.icon_license, true, true);
                            } else {
                                ImageDisplayer.displayImage("file://" + photo.get(i), ivs[i], Bitmap.Config.ARGB_4444, R.mipmap.icon_license, true, true);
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

                // The returned list holds the whole selection, so f is rebuilt from it; saveDrafts
                // and initOk use the whole list.
                f.clear();
                for (String s : photo) {
                    f.add(new File(s));
                }
            } else if (resultCode == 34) {

                // The deletion string is replaced only when the result has a non-empty one, so an
                // earlier value survives an empty result.
                if (!Tool.isEmptyStr(data.getStringExtra("deleurl"))) {
                    delepaths = data.getStringExtra("deleurl");
                }
                // In this result, upphoto fills f for upload, while selectedPathes drives the
                // previews and the next picker launch.
                upphoto = data.getStringArrayListExtra("photo");
                selectedPathes = data.getStringArrayListExtra("selectedPathes");
                if (!Tool.isEmptyList(selectedPathes)) {
                    for (int i = 0; i < 3; i++) {
                        if (selectedPathes.size() > i) {
                            if (Tool.isEmptyStr(selectedPathes.get(i))) {
                                ivs[i].setImageResource(R.mipmap.photo_background);
                            } else if (selectedPathes.get(i).contains("http:")) {
                                ImageDisplayer.displayImage(selectedPathes.get(i), ivs[i], Bitmap.Config.ARGB_4444, R.mipmap.icon_license, true, true);
                            } else {
                                ImageDisplayer.displayImage("file://" + selectedPathes.get(i), ivs[i], Bitmap.Config.ARGB_4444, R.mipmap.icon_license, true, true);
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

                // The upload file list is rebuilt from upphoto, not from the displayed selection.
                f.clear();
                for (String s : upphoto) {
                    f.add(new File(s));
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == 44) {
                tv_introduction.setText(data.getStringExtra("intro"));
            }
        } else if (requestCode == 5) {
            // Result 55 fills title, address, community, location and year from the chosen
            // project; result 555 sets only the title.
            if (resultCode == 55) {
                tv_pname.setText(data.getStringExtra("title"));
                tv_paddress.setText(data.getStringExtra("add"));
                cid = data.getStringExtra("pid");
                aid = data.getStringExtra("id");
                tv_yearbuilt.setText(data.getStringExtra("year"));
            } else if (resultCode == 555) {
                tv_pname.setText(data.getStringExtra("title"));
            }
        }
    }

    /**
     * Snapshots the form under the same key UIinit reads. Text is trimmed, and images are saved as
     * absolute paths of f so initDraft can rebuild the files.
     */
    private void saveDrafts() {
        final HouseProInfo.DataEntity drafts = new HouseProInfo.DataEntity();
        HouseProInfo.DataEntity.HouseType2Entity houseType2Entity = new HouseProInfo.DataEntity.HouseType2Entity();
        houseType2Entity.setHouseType2Id(hid);
        houseType2Entity.setName(hname);
        drafts.setHouseType2(houseType2Entity);
        drafts.setTitle(tv_pname.getText().toString().trim());
        drafts.setAcreage(et_size.getText().toString().trim());
        drafts.setAddress(tv_paddress.getText().toString().trim());
        // saveLocation is an inherited helper and the counterpart of location in recoveryData; it
        // stores aid on the draft.
        saveLocation(drafts, aid);
        drafts.setCommunityId(cid);
        drafts.setRoomNo(et_room.getText().toString().trim());
        drafts.setBuildYear(tv_yearbuilt.getText().toString().trim());
        drafts.setFloor(tv_alayer.getText().toString().trim());
        drafts.setTotalFloors(tv_tglayer.getText().toString().trim());
        drafts.setFitment(fitment);
        drafts.setFace(tv_face.getText().toString());
        drafts.setRoomNo(et_room.getText().toString().trim());
        ArrayList<String> imgs = new ArrayList<>();
        // With no files an empty list is stored rather than null, so recoveryData shows
        // placeholders for a restored draft.
        if (!Tool.isEmptyList(f)) {

            for (File file : f) {
                imgs.add(file.getAbsolutePath());
            }
            drafts.setYImg(imgs);
        } else {
            drafts.setYImg(new ArrayList<String>());
        }

        drafts.setSummary(tv_introduction.getText().toString().trim());
        drafts.setContacts(tv_cname.getText().toString().trim());
        drafts.setPhone(tv_cphone.getText().toString().trim());
        drafts.setSalePrice(et_zprice.getText().toString().trim());
        LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "OfficeSale" + UserInfoValue.get().accid,
                drafts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the global hubs from calling a destroyed fragment.
        HouseTypeGlobal.unregistSelf(this);
        HouseSaveDraftsGlobal.unregistSelf(this);
    }

    @Override
    public void onChange(String houseTypeId, String houseTypeName) {
        // Stores the picked second-level type, which initOk checks first and sends as houseType2,
        // and shows its name on the inherited label.
        hid = houseTypeId;
        hname = houseTypeName;
        houseType.setText(houseTypeName);
    }

    @Override
    public void onSave() {
        saveDrafts();
    }
}
