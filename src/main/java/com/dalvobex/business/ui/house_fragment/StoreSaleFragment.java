/*
 * Drives the form for publishing a store-for-sale listing or editing one. With bundle state 2 the
 * form is filled from the listing in the "result" extra. Otherwise it sets a default fitment and
 * offers to restore a draft saved under a key built from the draft prefix, "StoreSale" and the
 * account id. Fields such as address, project, photos and introduction are filled by child
 * activities whose answers come back through onActivityResult as request/result code pairs.
 * Submitting validates the fields in a fixed order, builds a parameter map and hands it, with the
 * photo files, to HouseReleaseUtils. Draft saving and house-type changes arrive through the two
 * global listener registries joined in onCreate.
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both listener interfaces so that HouseTypeGlobal can push a chosen house type and
 * HouseSaveDraftsGlobal can ask for a draft save while the fragment is registered.
 */
public class StoreSaleFragment extends HouseReleaseBaseFragment implements HouseTypeGlobal.OnLocationChangeListener, HouseSaveDraftsGlobal.OnSaveDraftsListener{

    private EditText et_room, et_size, tv_cname, et_zprice;
    private TextView tv_paddress, tv_yearbuilt, tv_introduction, tv_pname;
    private HouseReleaseDetailActivity activity;
    private ImageView iv_photo1, iv_photo2, iv_photo3;
    private RadioButton rb_hardcover, rb_softcover, rb_blank, rb_renovated;
    private String fitment;
    private LinearLayout ll_upload;
    private Button btn_ok;
    /**
     * Listing loaded from the bundle in edit mode. Submit and the address click read its id,
     * community and city from here.
     */
    private HouseProInfo.DataEntity result;
    /**
     * Replaced in UIinit by the shared HouseReleaseDetailActivity.list1, so the picker's selected
     * index maps straight into this list.
     */
    private ArrayList<String> yearItem = new ArrayList<>();
    private HashMap<String, String> params;
    /**
     * aid holds dash-separated ids that initOk splits into city, area and business. cid is the
     * community id from a project pick or a loaded listing.
     */
    private String aid, cid;
    /**
     * photo holds the last set returned with result 33, upphoto the upload set from result 34, and
     * photos the image list of a loaded listing or draft.
     */
    private ArrayList<String> photo = new ArrayList<>(), upphoto = new ArrayList<>(), photos = new ArrayList<>();
    /**
     * Returned with result 34. When non-empty it is handed back to the photo picker in preference
     * to photos.
     */
    private ArrayList<String> selectedPathes = new ArrayList<>();
    /**
     * Deleted-image value from the picker. It is sent as delImg only when editing and only if
     * non-empty.
     */
    private String delepaths = null;
    /**
     * Files uploaded on submit and saved into drafts. Each picker result rebuilds it.
     */
    private ArrayList<File> photoFiles = new ArrayList<>();
    private HouseFaceView pvYear;
    /**
     * The three preview slots. Every display loop walks indexes 0 to 2 of this array.
     */
    private ImageView[] ivs;

    public StoreSaleFragment() {
    }

    public static StoreSaleFragment newInstance() {
        StoreSaleFragment fragment = new StoreSaleFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen before the globals can call onChange or onSave; onDestroy
        // undoes both. The cast requires the host to be a HouseReleaseDetailActivity, and the year
        // picker is built on that host.
        super.onCreate(savedInstanceState);
        HouseTypeGlobal.registSelf(this);
        HouseSaveDraftsGlobal.registSelf(this);
        activity = (HouseReleaseDetailActivity) getActivity();
        pvYear = new HouseFaceView<String>(activity);
    }

    @Override
    protected void UIinit() {
        // Views and ivs must exist before any recovery path runs, because recoveryData writes
        // straight into them.
        initUI();
        yearItem = HouseReleaseDetailActivity.list1;
        pvYear.setTime(yearItem);
        pvYear.setCyclic(false);
        pvYear.setSelectOptions(0);
        pvYear.setOnTimeSelectListener(new HouseFaceView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(int options1) {
                // options1 is the picker's index into yearItem; the chosen entry is shown as the
                // build year.
                String year = yearItem.get(options1);
                tv_yearbuilt.setText(year);
            }
        });

        // State 2 is edit mode, filled from the loaded listing. Every other state starts from
        // fitment "3" and may restore a draft.
        if (getbundle.getInt("state") == 2) {
            findView(R.id.iv1).setVisibility(View.INVISIBLE);
            initUpd();
        } else {
            // This default lets the fitment check in initOk pass even if no button is tapped,
            // though no radio drawable is set to show it.
            fitment = "3"; // 精装修

            // Reads the same per-account key that saveDrafts writes, so drafts of other accounts
            // or other forms are never offered here.
            final HouseProInfo.DataEntity data = (HouseProInfo.DataEntity) LocalValue
                    .getSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT
                            + "StoreSale"
                            + UserInfoValue.get().accid,
                            HouseProInfo.DataEntity.class);

            boolean draftIsNull = Tool.checkDraftIsNull(data);
            if (data != null && !draftIsNull) {
                // Restoring happens only if the user confirms. The stored draft is then
                // overwritten with null, so it is offered once. Declining leaves it saved.
                UITool.showNoticeDialog(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        initDraft(data);
                        LocalValue.saveSingleObject(
                                CommenStaticData.HOUSE_RELEASE_DRAFT + "StoreSale"
                                        + UserInfoValue.get().accid, null); // 清空发布草稿
                    }
                }, "", "\u662f\u5426\u6062\u590d\u4e0a\u6b21\u586b\u5199\u4fe1\u606f\uff1f");
            }
        }
    }

    /**
     * Called before the year picker opens so none of the three text fields keeps focus behind it.
     */
    private void clearFocus() {
        et_room.clearFocus();
        et_size.clearFocus();
        tv_cname.clearFocus();
    }

    /**
     * Hides the shared layout's sections that this listing type does not use, then binds the views
     * and routes their clicks to onClick.
     */
    private void initUI() {
        findView(R.id.ll_item_different1).setVisibility(View.GONE);
        findView(R.id.ll_item_different3).setVisibility(View.GONE);
        findView(R.id.ll_item_different6).setVisibility(View.GONE);
        findView(R.id.ll_item_different7).setVisibility(View.GONE);
        findView(R.id.ll_item_different8).setVisibility(View.GONE);
        findView(R.id.ll_item_different9).setVisibility(View.GONE);
        findView(R.id.view_item_different3).setVisibility(View.GONE);

        tv_paddress = (TextView) findView(R.id.tv_item_paddress);
        tv_yearbuilt = (TextView) findView(R.id.tv_item_yearbuilt);
        tv_pname = (TextView) findView(R.id.tv_item_pname);
        et_room = (EditText) findView(R.id.et_item_room);
        et_size = (EditText) findView(R.id.et_item_size);
        tv_cname = (EditText) findView(R.id.tv_item_cname);

        // Contact name defaults to the stored user's name, or to the nick when the name is empty.
        // A later recoveryData call overwrites it with the listing's contact.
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

        // Size and price accept decimal numbers only.
        et_size.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_zprice.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);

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

        // For a new listing the phone field is prefilled from entry 1 of the inherited data list.
        if (getbundle.getInt("state") == 1) {

            tv_cphone.setText(data.get(1));
        }
    }

    /**
     * Requires a Serializable "result" extra. With which 0, photoFiles is not rebuilt, so only
     * files picked afterwards are uploaded.
     */
    private void initUpd() {
        result = (HouseProInfo.DataEntity) getbundle.getSerializable("result");
        recoveryData(result, 0);

        // initUI has already set a click listener, which makes the view clickable. Turning
        // clickability off afterwards stops the name picker from opening in edit mode.
        tv_pname.setClickable(false);
        btn_ok.setText("\u786e\u8ba4\u4fee\u6539");
    }

    /**
     * which 2 tells recoveryData to rebuild photoFiles from the draft's saved paths, so restored
     * photos are uploaded on submit.
     */
    private void initDraft(HouseProInfo.DataEntity result) {

        recoveryData(result, 2);
    }

    /**
     * Copies a listing or draft into the form. which selects only whether photoFiles is rebuilt
     * (2) or left as is (any other value).
     */
    private void recoveryData(HouseProInfo.DataEntity result, int which) {

        hid = result.getHouseType2().getHouseType2Id();
        hname = result.getHouseType2().getName();
        houseType.setText(hname);

        tv_pname.setText(result.getTitle());
        et_size.setText(result.getAcreage());
        et_room.setText(result.getRoomNo());
        tv_paddress.setText(result.getAddress());
        // aid comes from the inherited location() helper; initOk later splits it on '-'.
        aid = location(result);
        cid = result.getCommunityId();
        tv_yearbuilt.setText(result.getBuildYear());

        // Fitment codes 1 to 4 each select one radio button. An empty or unknown code leaves
        // fitment unchanged: "3" on the draft path, and still unset in edit mode, where initOk
        // then stops at the fitment check.
        if (!Tool.isEmptyStr(result.getFitment())) {
            if (result.getFitment().equals("1")) {// 毛坯

                changedtextdrawables(rb_blank);
                fitment = "1";
            } else if (result.getFitment().equals("2")) {// 简装修

                changedtextdrawables(rb_softcover);
                fitment = "2";
            } else if (result.getFitment().equals("3")) {// 精装修

                changedtextdrawables(rb_hardcover);
                fitment = "3";
            } else if (result.getFitment().equals("4")) {// 豪华装修

                changedtextdrawables(rb_renovated);
                fitment = "4";
            }
        }

        et_zprice.setText(result.getSalePrice());

        if (!Tool.isEmptyList(result.getYImg())) {
            if (which == 2) {
                photoFiles.clear();
                for (String s : result.getYImg())
                    photoFiles.add(new File(s));
            }
            // Keeps the listing's list as photos, which is what the picker receives if it opens
            // before any reselection.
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
        tv_cname.setText(result.getContacts());
        tv_cphone.setText(result.getPhone());
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. The switch below covers the views
        // registered in initUI plus the house-type view.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pub_buz_typeId: {
                HouseProjectTypeActivity.start((BaseActivity) getActivity(), "2.1", false);
                break;
            }
            // Picker state "2" reopens an existing set, preferring selectedPathes over photos.
            // State "3" reopens a set from a new pick, and "1" starts empty. For example, editing
            // a listing with two photos and no reselection sends state "2" with photos. Answers
            // come back as request 3 with result 33 or 34.
            case R.id.ll_item_upload: {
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
            }
            case R.id.tv_item_pname: {
                Intent intent4 = new Intent(activity, HouseProNameActivity.class);
                startActivityForResult(intent4, 5);
                break;
            }
            // Passes the current address when one is shown. The city comes from entries 2 and 3 of
            // the inherited data list for state 1 and from the loaded listing in every other
            // state. Answers come back as request 2, result 22.
            case R.id.tv_item_paddress: {
                Intent intent1 = new Intent(activity, HouseProjectAddress.class);
                if (!tv_paddress.getText().equals("")) {

                    intent1.putExtra("address", tv_paddress.getText().toString());
                }
                if (getbundle.getInt("state") == 1) {

                    intent1.putExtra("city", data.get(2));
                    intent1.putExtra("cityId", data.get(3));
                } else {

                    intent1.putExtra("city", result.getCity().getCName());
                    intent1.putExtra("cityId", result.getCity().getCityId());
                }
                startActivityForResult(intent1, 2);
                break;
            }
            case R.id.tv_item_yearbuilt: {
                clearFocus();
                // The keyboard is hidden so it does not cover the wheel picker.
                Tool.hideSoftInput(getActivity().getWindow().getDecorView());
                pvYear.show();
                break;
            }
            // Button-to-code mapping: hardcover 3, softcover 2, blank 1, renovated 4. recoveryData
            // uses the same mapping in reverse.
            case R.id.rb_item_hardcover: {
                changedtextdrawables(rb_hardcover);
                fitment = "3";
                break;
            }
            case R.id.rb_item_softcover: {
                changedtextdrawables(rb_softcover);
                fitment = "2";
                break;
            }
            case R.id.rb_item_blank: {
                changedtextdrawables(rb_blank);
                fitment = "1";
                break;
            }
            case R.id.rb_item_renovated: {
                changedtextdrawables(rb_renovated);
                fitment = "4";
                break;
            }
            case R.id.tv_item_introduction: {
                // The current text goes out as "introdu"; the edited text returns as request 4,
                // result 44.
                Intent intent3 = new Intent(activity, IntroDuctionActivity.class);
                String str = tv_introduction.getText().toString();
                if (str != null) {

                    intent3.putExtra("introdu", str);
                }
                startActivityForResult(intent3, 4);
                break;
            }
            case R.id.btn_item_ok: {
                initOk();
                break;
            }
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first one that fails, sending
     * nothing. Only when every field passes are the parameters built and the upload started.
     */
    private void initOk() {
        if (Tool.isEmptyStr(hid))
            ToastUtil.show("\u8bf7\u9009\u62e9\u9879\u76ee\u7c7b\u578b");
        else if (tv_pname.getText().toString().equals(""))
            ToastUtil.show("\u8bf7\u9009\u62e9\u9879\u76ee\u540d\u79f0");
        else if (et_room.getText().toString().equals(""))
            ToastUtil.show("\u8bf7\u8f93\u5165\u623f\u95f4\u53f7");
        else if (et_size.getText().toString().equals(""))
            ToastUtil.show("\u8bf7\u8f93\u5165\u9762\u79ef");
        else if (tv_paddress.getText().toString().equals(""))
            ToastUtil.show("\u8bf7\u9009\u62e9\u9879\u76ee\u5730\u5740");
        else if (fitment == null)
            ToastUtil.show("\u8bf7\u9009\u62e9\u88c5\u4fee\u72b6\u51b5");
        else if (et_zprice.getText().toString().equals(""))
            ToastUtil.show("\u8bf7\u8f93\u5165\u4ef7\u683c");
        else if (tv_cname.getText().toString().equals(""))
            ToastUtil.show("\u8bf7\u8f93\u5165\u59d3\u540d");
        else if (tv_cphone.getText().toString().equals(""))
            ToastUtil.show("\u8bf7\u8f93\u5165\u7535\u8bdd\u53f7\u7801");
        else {
            // Account id, token and the first-level type id from the bundle's "id" go into every
            // request.
            params = new HashMap<>();
            params.put("accId", UserInfoValue.get().accid);
            params.put("access_token",
                    UserInfoValue.get().access_token);
            params.put("houseType1", getbundle.getString("id"));
            if (getbundle.getInt("state") == 2) {

                // In edit mode the community always comes from the loaded listing, even if a
                // project pick changed cid.
                params.put("id", result.getId());
                params.put("communityId", result.getCommunityId());
                // aid comes from an address or project pick, or from the loaded listing. Without
                // one, an edit resends the listing's stored city, area and business ids.
                if (aid == null) {
                    params.put("cityId", result.getCity().getCityId());
                    params.put("areaId", result.getArea().getAreaId());
                    params.put("businessId", result.getBusiness().getBusinessId());
                } else {
                    // aid must hold at least three dash-separated parts. For example,
                    // "10-205-3301" gives cityId 10, areaId 205 and businessId 3301.
                    String[] aidd = aid.split("-");
                    // 利用String中的split()方法进行分割字符串
                    params.put("cityId", aidd[0]);
                    params.put("areaId", aidd[1]);
                    params.put("businessId", aidd[2]);
                }
                if (!Tool.isEmptyStr(delepaths)) {

                    params.put("delImg", delepaths);// 删除的照片
                }
            } else {
                // A new listing without a picked project sends communityId "0". Without aid, the
                // city, area and business ids are left out entirely.
                if (cid == null)
                    params.put("communityId", "0");
                else {
                    params.put("communityId", cid);
                }
                if (aid != null) {
                    String[] aidd = aid.split("-");
                    // 利用String中的split()方法进行分割字符串
                    params.put("cityId", aidd[0]);
                    params.put("areaId", aidd[1]);
                    params.put("businessId", aidd[2]);
                }
            }
            params.put("houseType2", hid);
            params.put("title", tv_pname.getText().toString());
            params.put("roomNo", et_room.getText().toString());
            params.put("acreage", et_size.getText().toString());
            params.put("address", tv_paddress.getText().toString());
            params.put("fitment", fitment);
            params.put("salePrice", et_zprice.getText().toString());
            params.put("contacts", tv_cname.getText().toString());
            params.put("phone", tv_cphone.getText().toString());
            params.put("buildYear", tv_yearbuilt.getText().toString());
            params.put("summary", tv_introduction.getText().toString());
            HouseReleaseUtils release = new HouseReleaseUtils();

            // Edit mode always uploads, even with no new files. A new listing needs at least one
            // photo, and any other state sends nothing.
            if (getbundle.getInt("state") == 2) {
                release.ReleaseImages(activity, photoFiles,
                        params, getbundle, 2);
            } else if (getbundle.getInt("state") == 1) {
                if (!Tool.isEmptyList(photoFiles) && photoFiles.size() >= 1) {
                    release.ReleaseImages(activity, photoFiles,
                            params, getbundle, 1);
                } else {
                    ToastUtil.show("\u8bf7\u9009\u62e9\u56fe\u7247");
                }
            }
        }
    }

    /**
     * Single selection is drawn by hand: every fitment button gets the unselected icon, then the
     * chosen one gets the selected icon.
     */
    private void changedtextdrawables(RadioButton rb) {
        Drawable drawable = getResources().getDrawable(
                R.mipmap.select);
        Drawable nodrawable = getResources().getDrawable(
                R.mipmap.noselect);
        // / 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // The unselected icon takes the selected icon's size so both occupy the same box and the
        // labels stay aligned.
        nodrawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        rb_hardcover.setCompoundDrawables(nodrawable, null, null, null);
        rb_softcover.setCompoundDrawables(nodrawable, null, null, null);
        rb_blank.setCompoundDrawables(nodrawable, null, null, null);
        rb_renovated.setCompoundDrawables(nodrawable, null, null, null);
        rb.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request/result pairs: 2/22 address, 3/33 new photo set, 3/34 edited photo set, 4/44
        // introduction, 5/55 project pick, 5/555 title only. Any other combination is ignored.
        if (requestCode == 2) {
            if (resultCode == 22) {
                tv_paddress.setText(data.getStringExtra("address"));
                aid = data.getStringExtra("id");
            }
        } else if (requestCode == 3) {
            if (resultCode == 33) {
                // The returned list replaces photo, and the previews are redrawn with the same
                // three-slot rule used in recoveryData.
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

                // The picker returns the full current set, so photoFiles is rebuilt from it.
                photoFiles.clear();
                for (String s : photo)
                    photoFiles.add(new File(s));
            } else if (resultCode == 34) {
                // A result with an empty deleurl keeps the earlier value, so a deletion from a
                // previous visit is still sent as delImg.
                if (!Tool.isEmptyStr(data.getStringExtra("deleurl"))) {
                    delepaths = data.getStringExtra("deleurl");
                }
                // Previews and later picker openings use selectedPathes, while the upload set is
                // rebuilt from upphoto.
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

                photoFiles.clear();
                for (String s : upphoto)
                    photoFiles.add(new File(s));
            }
        } else if (requestCode == 4) {
            if (resultCode == 44) {
                tv_introduction.setText(data.getStringExtra("intro"));
            }
        } else if (requestCode == 5) {
            if (resultCode == 55) {
                // A project pick replaces the title, address, community id, location ids and build
                // year together.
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
     * 保存草稿
     */
    private void saveDrafts() {
        HouseProInfo.DataEntity drafts = new HouseProInfo.DataEntity();

        HouseProInfo.DataEntity.HouseType2Entity houseType2Entity = new HouseProInfo.DataEntity.HouseType2Entity();
        houseType2Entity.setHouseType2Id(hid);
        houseType2Entity.setName(hname);
        drafts.setHouseType2(houseType2Entity);

        drafts.setTitle(tv_pname.getText().toString().trim());
        drafts.setAcreage(et_size.getText().toString().trim());
        drafts.setAddress(tv_paddress.getText().toString().trim());
        // Location ids are stored through the inherited saveLocation helper instead of a field on
        // this form.
        saveLocation(drafts, aid);
        drafts.setCommunityId(cid);
        drafts.setRoomNo(et_room.getText().toString().trim());
        drafts.setBuildYear(tv_yearbuilt.getText().toString().trim());
        drafts.setFitment(fitment);
        drafts.setSalePrice(et_zprice.getText().toString().trim());
        ArrayList<String> imgs = new ArrayList<>();
        if (!Tool.isEmptyList(photoFiles)) {
            for (File file : photoFiles) {
                imgs.add(file.getAbsolutePath());
            }
            drafts.setYImg(imgs);
        } else {
            drafts.setYImg(new ArrayList<>());
        }
        drafts.setSummary(tv_introduction.getText().toString().trim());
        drafts.setContacts(tv_cname.getText().toString().trim());
        drafts.setPhone(tv_cphone.getText().toString().trim());

        LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "StoreSale" + UserInfoValue.get().accid, drafts);
    }

    @Override
    public void onDestroy() {
        // Leaves both registries so that neither keeps calling this fragment after it is
        // destroyed.
        super.onDestroy();
        HouseTypeGlobal.unregistSelf(this);
        HouseSaveDraftsGlobal.unregistSelf(this);
    }

    @Override
    public void onChange(String houseTypeId, String houseTypeName) {
        hid = houseTypeId;
        hname = houseTypeName;

        houseType.setText(houseTypeName);
    }

    @Override
    public void onSave() {
        saveDrafts();
    }
}
