/*
 * Drives the office rental listing form: it binds the layout's fields, fills them from a listing
 * being edited, a saved draft or the user profile, collects choices through pickers, toggles and
 * child screens, and submits them. UIinit registers the fragment for house-type and save-draft
 * callbacks, builds the three pickers from lists held by the host activity, then either loads the
 * listing passed in the bundle (state 2) or starts a new one and offers to restore a draft. Child
 * screens report back through onActivityResult by request and result code, updating the text views
 * and the shared fields cid, aid and files. initOk validates, builds the request map and hands it
 * with files to HouseReleaseUtils, while saveDrafts writes the same fields under the per-account
 * key that UIinit reads.
 */
package com.dalvobex.business.ui.house_fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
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
 * Receives house-type changes through onChange and draft-save requests through onSave; both
 * registrations are made in UIinit and removed in onDestroy.
 */
public class OfficeRentalFragment extends HouseReleaseBaseFragment implements HouseTypeGlobal.OnLocationChangeListener, HouseSaveDraftsGlobal.OnSaveDraftsListener {
    /**
     * Host activity, cast in onCreate; the fragment reads its picker lists (list, list2, list3)
     * and passes it to child intents and the uploader, so it must be hosted by
     * HouseReleaseDetailActivity.
     */
    private HouseReleaseDetailActivity activity;
    private TextView tv_pname, tv_alayer, tv_tglayer, tv_yearbuilt, tv_introduction, tv_paddress, tv_face;
    private EditText et_room, et_size, et_rentprice, et_proprice, et_mortgage, et_pay, tv_cname;

    private RadioButton rb_hardcover, rb_softcover, rb_blank, rb_renovated;
    private Spinner spn_zjtype;

    private String[] typeArray;
    private ArrayAdapter<String> adapter;
    private ImageView iv_invoice, iv_procosts, iv_discuss, iv_photo1, iv_photo2, iv_photo3;

    private LinearLayout ll_upload, ll_hide1, ll_hide2;
    private Button btn_ok;
    private HouseFaceView pvFace, pvYear;
    /**
     * zjid is the rent unit code sent to the server, derived from the spinner text zjtype in
     * initOk; fitment, invoice, procost and negoti hold string codes sent as they are; cid is the
     * community id and aid a dash-joined city-area-business id, set by child screens or by a
     * loaded listing.
     */
    private String zjid, cid, aid, zjtype, procost, negoti, fitment, invoice;
    private ArrayList<String> faceItem = new ArrayList<String>();
    private ArrayList<String> yearItem = new ArrayList<String>();

    private HouseFloorView pvFloor;
    private ArrayList<String> floorItem1 = new ArrayList<>();
    private ArrayList<String> floorItem2 = new ArrayList<>();
    /**
     * check is true when property costs are included (amount row hidden), check1 is true when the
     * price is not negotiable (payment row shown and required), check2 mirrors invoice; check1
     * starts true, matching negoti "0" for a new form.
     */
    private Boolean check = false, check1 = true, check2 = false;
    private Login login;
    private HouseProInfo.DataEntity result;

    /**
     * photo holds picks for a new listing (picker result 33), upphoto the full list from an edit
     * pick (result 34), photos the images of a loaded listing or draft, and selectedPathes the
     * edit picks shown in the slots and resent when the picker opens again.
     */
    private ArrayList<String> photo = new ArrayList<>();
    private ArrayList<String> upphoto = new ArrayList<>();
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<String> selectedPathes = new ArrayList<>();
    private ImageView[] ivs;
    /**
     * Removed image urls from picker result 34, sent as delImg only when editing.
     */
    private String delepaths = null;
    /**
     * Files passed to the uploader on submit and saved in drafts; each picker result and a draft
     * restore rebuild the list, but loading a listing for edit leaves it empty.
     */
    private ArrayList<File> files = new ArrayList<File>();

    public static OfficeRentalFragment newInstance() {
        OfficeRentalFragment fragment = new OfficeRentalFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        activity = (HouseReleaseDetailActivity) getActivity();
        // Credentials read here supply accId and access_token in initOk.
        login = LocalValue.getSingleObject("loginRes", Login.class);

        // The pickers are only created here; their items and listeners are set in UIinit.
        pvFace = new HouseFaceView<String>(activity);
        pvYear = new HouseFaceView<String>(activity);
        pvFloor = new HouseFloorView(activity);
    }

    @Override
    protected void UIinit() {
        HouseTypeGlobal.registSelf(this);
        HouseSaveDraftsGlobal.registSelf(this);
        initUI();
        // Loaded from the same resource as the spinner adapter, so the spinner listener can map a
        // position straight to its text.
        typeArray = this.getResources().getStringArray(R.array.zujindw);
        // Assignment shares the host activity's list, so the index a picker reports maps directly
        // back to the string shown.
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
                // The floor picker reports both choices as "current&total"; for "12&10", 12 > 10,
                // so both fields are cleared and a toast says total floors cannot be lower than
                // the current floor, while "3&10" fills 3 and 10.
                String[] option = options1.split("&");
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

        // State 2 edits the listing passed in the bundle; any other state starts a new listing
        // with default codes and may restore a draft.
        if (getbundle.getInt("state") == 2) { // 修改
            findView(R.id.iv1).setVisibility(View.INVISIBLE);
            initUpd();
        } else { // 新增
            // Defaults for a new listing: fitment 3 (the hard-cover radio), no invoice, property
            // costs not included and not negotiable, matching the initial toggle flags.
            fitment = "3";
            invoice = "0";
            procost = "0";
            negoti = "0";

            // The key is the draft prefix plus "OfficeRental" plus the account id, the same key
            // saveDrafts writes, so each account keeps one office rental draft.
            final HouseProInfo.DataEntity data = LocalValue.getSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "OfficeRental" + UserInfoValue.get().accid, HouseProInfo.DataEntity.class);
            boolean draftIsNull = Tool.checkDraftIsNull(data);
            if (data != null && !draftIsNull) {
                // The dialog asks whether to restore the last entries; its callback restores the
                // draft and then erases it by saving null under the same key.
                UITool.showNoticeDialog(getActivity(), new Runnable() {

                    @Override
                    public void run() {
                        initDraft(data);
                        LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "OfficeRental" + UserInfoValue.get().accid, null);
                    }
                }, "", "是否恢复上次填写信息？");
            }
        }
    }

    /**
     * Called before the floor, facing and year pickers open, so none of these text inputs keeps
     * focus under the picker.
     */
    private void clearFocus() { //清除获取到的焦点
        et_room.clearFocus();
        et_size.clearFocus();
        tv_cname.clearFocus();
    }

    private void initUI() {
        // These two rows are not part of the office rental form.
        findView(R.id.ll_item_different6).setVisibility(View.GONE);
        findView(R.id.ll_item_different10).setVisibility(View.GONE);

        tv_face = (TextView) findView(R.id.tv_item_face);
        tv_yearbuilt = (TextView) findView(R.id.tv_item_yearbuilt);
        tv_pname = (TextView) findView(R.id.tv_item_pname);
        tv_alayer = (TextView) findView(R.id.tv_item_alayer);
        tv_tglayer = (TextView) findView(R.id.tv_item_tglayer);
        et_room = (EditText) findView(R.id.et_item_room);
        et_size = (EditText) findView(R.id.et_item_size);
        et_rentprice = (EditText) findView(R.id.et_item_rentprice);
        et_proprice = (EditText) findView(R.id.et_item_proprice);
        et_mortgage = (EditText) findView(R.id.et_item_mortgage);
        et_pay = (EditText) findView(R.id.et_item_pay);
        tv_cname = (EditText) findView(R.id.tv_item_cname);
        // Contact name defaults to the profile name, falling back to the nickname when the name is
        // empty; a loaded listing or draft later overwrites it in recoveryData.
        User user = LocalValue.getSingleObject("userInfo", User.class);
        tv_cname.setText(Tool.isEmptyStr(user.getName()) ? user.getNick() : user.getName());
        tv_introduction = (TextView) findView(R.id.tv_item_introduction);
        tv_paddress = (TextView) findView(R.id.tv_item_paddress);
        rb_hardcover = (RadioButton) findView(R.id.rb_item_hardcover);
        rb_softcover = (RadioButton) findView(R.id.rb_item_softcover);
        rb_blank = (RadioButton) findView(R.id.rb_item_blank);
        rb_renovated = (RadioButton) findView(R.id.rb_item_renovated);
        iv_invoice = (ImageView) findView(R.id.iv_item_invoice);
        iv_procosts = (ImageView) findView(R.id.iv_item_procosts);
        iv_discuss = (ImageView) findView(R.id.iv_item_discuss);
        spn_zjtype = (Spinner) findView(R.id.spn_item_zjtype);

        ll_upload = (LinearLayout) findView(R.id.ll_item_upload);
        iv_photo1 = (ImageView) findView(R.id.iv_item_photo1);
        iv_photo2 = (ImageView) findView(R.id.iv_item_photo2);
        iv_photo3 = (ImageView) findView(R.id.iv_item_photo3);

        ivs = new ImageView[]{iv_photo1, iv_photo2, iv_photo3};

        ll_hide1 = (LinearLayout) findView(R.id.ll_hide1);
        ll_hide2 = (LinearLayout) findView(R.id.ll_hide2);

        btn_ok = (Button) findView(R.id.btn_item_ok);

        // Prices and size accept decimals; the two payment fields accept whole numbers only.
        et_rentprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_proprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_mortgage.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_pay.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_size.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        findView(R.id.ll_item_different1).setOnClickListener(this);
        tv_face.setOnClickListener(this);
        tv_paddress.setOnClickListener(this);
        tv_yearbuilt.setOnClickListener(this);
        tv_introduction.setOnClickListener(this);
        rb_hardcover.setOnClickListener(this);
        rb_softcover.setOnClickListener(this);
        rb_blank.setOnClickListener(this);
        iv_discuss.setOnClickListener(this);
        iv_invoice.setOnClickListener(this);
        iv_procosts.setOnClickListener(this);
        rb_renovated.setOnClickListener(this);
        ll_upload.setOnClickListener(this);
        tv_pname.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        // Default rent unit text, kept until the spinner reports a selection; initOk maps it to
        // code 2.
        zjtype = "元/平米/天";
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, getResources()
                .getStringArray(R.array.zujindw));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_zjtype.setAdapter(adapter);

        spn_zjtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes typeArray, built from the same resource as the adapter, so
                // zjtype is the text of the row shown.
                zjtype = typeArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // For a new listing the phone field starts with element 1 of data.
        if (getbundle.getInt("state") == 1) {
            tv_cphone.setText(data.get(1));
        }
    }

    private void initUpd() {
        // Expects a serialized HouseProInfo.DataEntity under "result"; mode 0 shows its images but
        // does not fill files, so files stays empty until the picker returns.
        result = (HouseProInfo.DataEntity) getbundle.getSerializable("result");
        recoveryData(result, 0);
        // The project name cannot be changed while editing, and the submit button reads "confirm
        // modification".
        tv_pname.setClickable(false);
        btn_ok.setText("确认修改");
    }

    private void initDraft(final HouseProInfo.DataEntity result) {
        // Mode 2 also rebuilds files from the draft's stored paths, so restored pictures are
        // uploaded on submit.
        recoveryData(result, 2);
    }

    /**
     * Copies a listing or draft into the views and code fields; which is 0 when editing and 2 when
     * restoring a draft. Empty codes in the entity leave the current fitment, invoice, procost and
     * negoti values untouched.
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
        // aid is later split on "-" in initOk into city, area and business ids.
        aid = location(result);
        cid = result.getCommunityId();
        tv_yearbuilt.setText(result.getBuildYear());
        // Fitment codes: 1 blank, 2 softcover, 3 hardcover, 4 renovated; the same codes are set by
        // the radio clicks in onClick.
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

        et_rentprice.setText(result.getRentPrice());
        // Rent unit 1 selects spinner index 1, 2 selects index 0 and 3 selects index 2, so these
        // indices must stay in step with the order of R.array.zujindw and with the text matching
        // in initOk and saveDrafts.
        if (!Tool.isEmptyStr(result.getRentUnit())) {
            if (result.getRentUnit().equals("1")) {
                spn_zjtype.setSelection(1, true);
            } else if (result.getRentUnit().equals("2")) {
                spn_zjtype.setSelection(0, true);
            } else if (result.getRentUnit().equals("3")) {
                spn_zjtype.setSelection(2, true);
            }
        }

        // Sets invoice and check2 together so the next tap on the invoice icon flips from the
        // restored state.
        if (!Tool.isEmptyStr(result.getHasInvoice())) {
            if (result.getHasInvoice().equals("1")) {
                iv_invoice.setImageResource(R.mipmap.select);
                invoice = "1";
                check2 = true;
            } else {
                iv_invoice.setImageResource(R.mipmap.noselect);
                invoice = "0";
                check2 = false;
            }
        }

        // Included property costs hide the amount row ll_hide1; not included shows it, and initOk
        // then requires and sends an amount.
        if (!Tool.isEmptyStr(result.getHasPropertyCosts())) {
            if (result.getHasPropertyCosts().equals("1")) {
                iv_procosts.setImageResource(R.mipmap.select);
                procost = "1";
                ll_hide1.setVisibility(View.INVISIBLE);
                check = true;
            } else {
                iv_procosts.setImageResource(R.mipmap.noselect);
                procost = "0";
                ll_hide1.setVisibility(View.VISIBLE);
                check = false;
            }

        }

        et_proprice.setText(result.getPropertyCosts());

        // Negotiable hides the payment row and clears check1, so initOk neither requires nor sends
        // payMethod1 and payMethod2; note check1 is the inverse of negoti.
        if (!Tool.isEmptyStr(result.getNegotiable())) {
            if (result.getNegotiable().equals("1")) {
                iv_discuss.setImageResource(R.mipmap.select);
                negoti = "1";
                ll_hide2.setVisibility(View.INVISIBLE);
                check1 = false;
            } else {
                iv_discuss.setImageResource(R.mipmap.noselect);
                negoti = "0";
                ll_hide2.setVisibility(View.VISIBLE);
                check1 = true;
            }
        }
        et_mortgage.setText(result.getPayMethod1());
        et_pay.setText(result.getPayMethod2());

        // Fills three image slots; with two images, slots 0 and 1 show them and slot 2 shows the
        // placeholder, and an empty list puts the placeholder in all three.
        if (!Tool.isEmptyList(result.getYImg())) {
            if (which == 2) {
                files.clear();
                for (String s : result.getYImg()) {
                    files.add(new File(s));
                }
            }
            photos = result
                    .getYImg();
            for (int i = 0; i < 3; i++) {
                if (photos.size() > i) {
                    if (Tool.isEmptyStr(photos.get(i))) {
                        ivs[i].setImageResource(R.mipmap.photo_background);
                    } else {
                        if (photos.get(i).contains("http:")) {
                            ImageDisplayer.displayImage(photos.get(i),
                                    ivs[i]);
                        } else {
                            ImageDisplayer.displayImage("file://"
                                    + photos.get(i), ivs[i]);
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
        tv_introduction.setText(result.getSummary());
        tv_cname.setText(result.getContacts());
        tv_cphone.setText(result.getPhone());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the sub-type chooser with the code "1.2" and the bundle's isChangeHide flag,
            // false when absent.
            case R.id.pub_buz_typeId: //跳转-填写下级分类
                HouseProjectTypeActivity.start((BaseActivity) getActivity(), "1.2", getbundle.getBoolean("isChangeHide", false));
                break;
            case R.id.ll_item_upload: //上传照片
                Intent intent2 = new Intent(activity, SelectPhotoActivity.class);
                // Picker mode: "1" for a fresh start, "3" to resend earlier new picks held in
                // photo, "2" when a listing or draft has images or an edit pick exists, passing
                // selectedPathes in preference to photos; a draft with two images and no picks
                // gives state 2 with photos.
                if (photos.size() <= 0 && selectedPathes.size() <= 0) {
                    if (photo.size() > 0) { //selectedPathes有改变就不设置值给photo了
                        intent2.putExtra("state", "3");
                        intent2.putStringArrayListExtra("photo", photo);
                    } else {
                        intent2.putExtra("state", "1");
                    }
                } else {
                    if (selectedPathes.size() > 0) {
                        intent2.putStringArrayListExtra("photo", selectedPathes);
                    } else {
                        intent2.putStringArrayListExtra("photo", photos);
                    }
                    intent2.putExtra("state", "2");
                }
                // Request code 3 returns result 33 for new picks or 34 for edit picks.
                startActivityForResult(intent2, 3);
                break;

            case R.id.tv_item_pname: //跳转-小区
                Intent intent4 = new Intent(activity, HouseProNameActivity.class);
                startActivityForResult(intent4, 5);
                break;
            case R.id.ll_item_different1:
                clearFocus();
                pvFloor.show();
                break;

            case R.id.tv_item_face: //朝向选择器
                clearFocus();
                Tool.hideSoftInput(getActivity().getWindow().getDecorView());
                pvFace.show();
                break;

            case R.id.tv_item_paddress: //跳转-项目地址
                Intent intent1 = new Intent(activity, HouseProjectAddress.class);
                // Passes the current address so the address screen can show it.
                if (!tv_paddress.getText().equals("")) {
                    intent1.putExtra("address", tv_paddress.getText().toString());
                }
                // A new listing takes city name and id from elements 2 and 3 of data; otherwise
                // they come from the loaded listing's city.
                if (getbundle.getInt("state") == 1) { // 新增
                    intent1.putExtra("city", data.get(2));
                    intent1.putExtra("cityId", data.get(3));
                } else {
                    intent1.putExtra("city", result.getCity().getCName());
                    intent1.putExtra("cityId", result.getCity().getCityId());
                }
                startActivityForResult(intent1, 2);
                break;

            case R.id.tv_item_yearbuilt: //建筑年代选择器
                clearFocus();
                Tool.hideSoftInput(getActivity().getWindow().getDecorView());
                pvYear.show();
                break;

            case R.id.rb_item_hardcover:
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

            // Each tap flips the invoice icon, code and check2 together.
            case R.id.iv_item_invoice: //点击是否可发票
                if (check2) {
                    iv_invoice.setImageResource(R.mipmap.noselect);
                    invoice = "0";
                    check2 = false;
                } else {
                    iv_invoice.setImageResource(R.mipmap.select);
                    invoice = "1";
                    check2 = true;
                }
                break;

            // Each tap flips property-cost inclusion; not included shows the amount row that
            // initOk then requires.
            case R.id.iv_item_procosts: //物业费
                if (check) {
                    iv_procosts.setImageResource(R.mipmap.noselect);
                    procost = "0";
                    ll_hide1.setVisibility(View.VISIBLE);
                    check = false;
                } else {
                    iv_procosts.setImageResource(R.mipmap.select);
                    procost = "1";
                    ll_hide1.setVisibility(View.INVISIBLE);
                    check = true;
                }
                break;

            // Each tap flips negotiability; not negotiable shows the payment row and sets check1
            // so initOk requires it.
            case R.id.iv_item_discuss: //点击能否商议
                if (check1) {
                    iv_discuss.setImageResource(R.mipmap.select);
                    negoti = "1";
                    ll_hide2.setVisibility(View.INVISIBLE);
                    check1 = false;
                } else {
                    iv_discuss.setImageResource(R.mipmap.noselect);
                    negoti = "0";
                    ll_hide2.setVisibility(View.VISIBLE);
                    check1 = true;
                }
                break;

            case R.id.tv_item_introduction: //跳转-项目介绍
                Intent intent3 = new Intent(activity, IntroDuctionActivity.class);
                String introduction = tv_introduction.getText()
                        .toString();
                if (introduction != null) {
                    intent3.putExtra("introdu", introduction);
                }
                // Request code 4 returns the edited introduction with result 44.
                startActivityForResult(intent3, 4);
                break;

            case R.id.btn_item_ok: //确认提交
                initOk();
                break;

            default:
                break;
        }
    }

    private void initOk() { //确认提交
        // zjid starts at 2 and is overwritten by the code for the spinner text, "元/平米/月" giving 1,
        // "元/平米/天" 2 and "元/月" 3; text matching none keeps 2.
        zjid = "2";
        if (zjtype.equals("元/平米/月")) {
            zjid = "1";
        } else if (zjtype.equals("元/平米/天")) {
            zjid = "2";
        } else if (zjtype.equals("元/月")) {
            zjid = "3";
        }

        // Validation stops at the first empty required value and shows its toast; nothing is sent
        // until every check passes.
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
        } else if (Tool.isEmptyStr(et_rentprice.getText().toString())) {
            ToastUtil.show("请输入租金");
        } else if (Tool.isEmptyStr(zjid)) {
            ToastUtil.show("请选择租金方式");
        } else if (Tool.isEmptyStr(invoice)) {
            ToastUtil.show("请选择是否含发票");
        } else if (Tool.isEmptyStr(procost)) {
            ToastUtil.show("请选择是否含物业费");
        } else if (Tool.isEmptyStr(negoti)) {
            ToastUtil.show("请选择是否可商议");
        } else if (Tool.isEmptyStr(tv_cname.getText().toString())) {
            ToastUtil.show("请输入姓名");
        } else if (Tool.isEmptyStr(tv_cphone.getText().toString())) {
            ToastUtil.show("请输入电话号码");
        } else if (!check && Tool.isEmptyStr(et_proprice.getText().toString())) {
            ToastUtil.show("请输入物业费");
        } else {
            // Payment fields are required only when the price is not negotiable; either being
            // empty aborts the submit.
            if (check1) {
                if (Tool.isEmptyStr(et_mortgage.getText().toString())) {
                    ToastUtil.show("请输入付款方式");
                    return;
                } else if (Tool.isEmptyStr(et_pay.getText().toString())) {
                    ToastUtil.show("请输入付款方式");
                    return;
                }
            }
            HashMap<String, String> params = new HashMap<String, String>();
            // Credentials come from the login loaded in onCreate.
            params.put("accId", login.accid);
            params.put("access_token", login.access_token);

            // Editing sends the listing id and its community id, ignoring cid.
            if (getbundle.getInt("state") == 2) { //修改
                params.put("id", result.getId());
                params.put("communityId", result.getCommunityId());
                // With aid null the city, area and business ids come from the loaded listing;
                // otherwise aid must hold three dash-separated parts, "1-20-300" giving cityId 1,
                // areaId 20 and businessId 300, or indexing throws.
                if (aid == null) {
                    params.put("cityId", result.getCity()
                            .getCityId());
                    params.put("areaId", result.getArea()
                            .getAreaId());
                    params.put("businessId", result
                            .getBusiness().getBusinessId());
                } else {
                    String[] aidd = aid.split("-");
                    params.put("cityId", aidd[0]);
                    params.put("areaId", aidd[1]);
                    params.put("businessId", aidd[2]);
                }
                // Only edits carry delImg, and only when the picker reported removed images.
                if (!Tool.isEmptyStr(delepaths)) {
                    params.put("delImg", delepaths);
                }
            } else { //新增
                // A new listing with no community chosen sends communityId "0"; without aid the
                // city, area and business ids are left out.
                if (cid == null) {
                    params.put("communityId", "0");
                } else {
                    params.put("communityId", cid);
                }

                if (aid != null) {
                    String[] aidd = aid.split("-");
                    params.put("cityId", aidd[0]);
                    params.put("areaId", aidd[1]);
                    params.put("businessId", aidd[2]);
                }
            }
            params.put("houseType2", hid);
            // houseType1 is the bundle's "id"; houseType2 is the sub-type held in hid.
            params.put("houseType1", getbundle.getString("id"));
            params.put("title", tv_pname.getText().toString());
            params.put("floor", tv_alayer.getText().toString());
            params.put("totalFloors", tv_tglayer.getText()
                    .toString());
            params.put("roomNo", et_room.getText().toString());
            params.put("acreage", et_size.getText().toString());
            params.put("face", tv_face.getText().toString());
            params.put("address", tv_paddress.getText()
                    .toString());
            params.put("fitment", fitment);
            params.put("rentPrice", et_rentprice.getText()
                    .toString());
            params.put("rentUnit", zjid);
            params.put("hasInvoice", invoice);
            params.put("hasPropertyCosts", procost);
            // The property cost amount is sent only when costs are not included, matching the
            // validation above.
            if (!check) {
                params.put("propertyCosts", et_proprice
                        .getText().toString());
            }
            params.put("negotiable", negoti);
            // Payment fields are sent only when not negotiable.
            if (check1) {
                params.put("payMethod1", et_mortgage.getText()
                        .toString());
                params.put("payMethod2", et_pay.getText()
                        .toString());
            }
            params.put("contacts",
                    tv_cname.getText().toString());
            params.put("phone", tv_cphone.getText().toString());
            params.put("buildYear", tv_yearbuilt.getText()
                    .toString());
            params.put("summary", tv_introduction.getText()
                    .toString());
            HouseReleaseUtils release = new HouseReleaseUtils();
            // Editing uploads with mode 2 even when files is empty; a new listing needs at least
            // one file, else a toast asks for a picture; other states send nothing.
            if (getbundle.getInt("state") == 2) { //修改的上传
                release.ReleaseImages(activity, files, params, getbundle, 2);
            } else if (getbundle.getInt("state") == 1) { //新增的上传
                if (!Tool.isEmptyList(files) && files.size() >= 1) {
                    release.ReleaseImages(activity, files, params, getbundle, 1);
                } else {
                    ToastUtil.show("请选择图片");
                }
            }
        }
    }

    /**
     * 改变单选按钮的drawableLeft
     */
    private void changedtextdrawables(RadioButton rb) {
        // Resets all four fitment radios to the unselected icon and then gives rb the selected
        // icon, so exactly one of them shows selected whatever was shown before.
        Drawable drawable = getResources().getDrawable(
                R.mipmap.select);
        Drawable nodrawable = getResources().getDrawable(
                R.mipmap.noselect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // Both icons use the selected icon's size so the radio labels stay aligned when the
        // selection moves.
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
        // Address screen result 22 sets the address text and replaces aid with the returned id.
        if (requestCode == 2 && resultCode == 22) { //项目地址的返回
            tv_paddress.setText(data.getStringExtra("address"));
            aid = data.getStringExtra("id");
        }
        if (requestCode == 3) { //图片的返回
            if (resultCode == 33) {
                // Result 33 carries new-listing picks; they replace photo, fill up to three slots
                // and replace files.
                photo = data.getStringArrayListExtra("photo");
                if (!Tool.isEmptyList(photo)) {
                    for (int i = 0; i < 3; i++) {
                        if (photo.size() > i) {
                            if (Tool.isEmptyStr(photo.get(i))) {
                                ivs[i].setImageResource(R.mipmap.photo_background);
                            } else {
                                if (photo.get(i).contains("http:")) {
                                    ImageDisplayer.displayImage(photo.get(i),
                                            ivs[i],
                                            Bitmap.Config.ARGB_4444,
                                            R.mipmap.icon_license,
                                            true, true);
                                } else {
                                    ImageDisplayer.displayImage("file://"
                                                    + photo.get(i),
                                            ivs[i],
                                            Bitmap.Config.ARGB_4444,
                                            R.mipmap.icon_license,
                                            true, true);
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
                // These paths replace the contents of files, the list that submit uploads and
                // saveDrafts stores, because the picker returns the whole selection.
                files.clear();
                for (String s : photo) {
                    files.add(new File(s));
                }
            } else if (resultCode == 34) {
                // Result 34 is an edit pick; delepaths is replaced only by a non-empty deleurl, so
                // an earlier value survives an empty one.
                if (!Tool.isEmptyStr(data.getStringExtra("deleurl"))) {
                    delepaths = data.getStringExtra("deleurl");
                }
                // upphoto becomes the upload list below, while selectedPathes drives the slots and
                // the next picker launch.
                upphoto = data.getStringArrayListExtra("photo");
                selectedPathes = data.getStringArrayListExtra("selectedPathes");
                if (!Tool.isEmptyList(selectedPathes)) {
                    for (int i = 0; i < 3; i++) {
                        if (selectedPathes.size() > i) {
                            if (Tool.isEmptyStr(selectedPathes.get(i))) {
                                ivs[i].setImageResource(R.mipmap.photo_background);
                            } else {
                                if (selectedPathes.get(i).contains(
                                        "http:")) {
                                    ImageDisplayer
                                            .displayImage(
                                                    selectedPathes
                                                            .get(i),
                                                    ivs[i],
                                                    Bitmap.Config.ARGB_4444,
                                                    R.mipmap.icon_license,
                                                    true, true);
                                } else {
                                    ImageDisplayer.displayImage("file://"
                                                    + selectedPathes.get(i),
                                            ivs[i],
                                            Bitmap.Config.ARGB_4444,
                                            R.mipmap.icon_license,
                                            true, true);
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

                // Edit picks replace files with upphoto, which may differ from the displayed
                // selectedPathes.
                files.clear();
                for (String s : upphoto) {
                    files.add(new File(s));
                }
            }
        }
        // Introduction screen result 44 replaces the introduction text.
        if (requestCode == 4 && resultCode == 44) { //项目介绍的返回
            tv_introduction.setText(data.getStringExtra("intro"));
        }
        if (requestCode == 5) { //小区的返回
            // Result 55 fills title, address, community id, aid and build year from the chosen
            // community; 555 sets only the title and leaves cid, aid and the address as they were.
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
     * 保存草稿
     */
    private void saveDrafts() {
        // Builds an entity with the same fields recoveryData reads, so a saved draft restores into
        // the same views and codes.
        HouseProInfo.DataEntity drafts = new HouseProInfo.DataEntity();
        HouseProInfo.DataEntity.HouseType2Entity houseType2Entity = new HouseProInfo.DataEntity.HouseType2Entity();

        houseType2Entity.setHouseType2Id(hid);
        houseType2Entity.setName(hname);
        drafts.setHouseType2(houseType2Entity);

        drafts.setTitle(tv_pname.getText().toString().trim());
        drafts.setAcreage(et_size.getText().toString().trim());
        drafts.setAddress(tv_paddress.getText().toString().trim());
        // saveLocation stores aid into the draft so location can rebuild it on restore.
        saveLocation(drafts, aid);
        drafts.setCommunityId(cid);
        drafts.setRoomNo(et_room.getText().toString().trim());
        drafts.setBuildYear(tv_yearbuilt.getText().toString().trim());
        drafts.setFloor(tv_alayer.getText().toString().trim());
        drafts.setTotalFloors(tv_tglayer.getText().toString().trim());
        drafts.setFitment(fitment);
        drafts.setFace(tv_face.getText().toString());
        drafts.setRoomNo(et_room.getText().toString().trim());
        // Files are stored as absolute paths; recoveryData in mode 2 turns them back into File
        // objects, and an empty list is stored when there are none.
        ArrayList<String> imgs = new ArrayList<String>();
        if (!Tool.isEmptyList(files)) {
            for (File file : files) {
                imgs.add(file.getAbsolutePath());
            }
            drafts.setYImg(imgs);
        } else {
            drafts.setYImg(new ArrayList<String>());
        }
        drafts.setSummary(tv_introduction.getText().toString().trim());
        drafts.setContacts(tv_cname.getText().toString().trim());
        drafts.setPhone(tv_cphone.getText().toString().trim());
        drafts.setRentPrice(et_rentprice.getText().toString().trim());
        // Inverse of initOk's mapping: "元/平米/月" stores 1, "元/月" stores 3 and any other text stores
        // 2.
        drafts.setRentUnit(zjtype.equals("元/平米/月") ? "1" : zjtype.equals("元/月") ? "3" : "2");
        drafts.setHasInvoice(invoice);
        drafts.setHasPropertyCosts(procost);
        drafts.setPropertyCosts(et_proprice.getText().toString().trim());
        drafts.setPayMethod1(et_mortgage.getText().toString().trim());
        drafts.setPayMethod2(et_pay.getText().toString().trim());
        drafts.setNegotiable(negoti);

        // Same key UIinit reads, replacing any earlier draft for this account.
        LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "OfficeRental" + UserInfoValue.get().accid, drafts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callbacks registered in UIinit.
        HouseTypeGlobal.unregistSelf(this);
        HouseSaveDraftsGlobal.unregistSelf(this);
    }

    @Override
    public void onChange(String houseTypeId, String houseTypeName) {
        // Only sub-type ids "11", "12" and "15" are accepted; any other id leaves hid, hname and
        // the label unchanged.
        if (houseTypeId.equals("11") || houseTypeId.equals("12") || houseTypeId.equals("15")) {
            hid = houseTypeId;
            hname = houseTypeName;
            houseType.setText(houseTypeName);
        }
    }

    @Override
    public void onSave() {
        // Writes the current form as this account's office rental draft.
        saveDrafts();
    }
}
