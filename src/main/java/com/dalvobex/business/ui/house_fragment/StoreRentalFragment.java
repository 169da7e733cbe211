/*
 * Lets a user create or edit a commercial rental listing: it collects project, location, fitment,
 * rent, cost, contact and photo fields, validates them and hands them to HouseReleaseUtils for
 * upload. UIinit binds the views, then either fills them from the record in the bundle (state 2,
 * edit) or sets defaults and offers to restore a per-user draft. Pickers and sub-screens report
 * back through onActivityResult, which updates the views and the shared fields aid, cid, the photo
 * lists and the file list f. initOk reads those same fields to build the request. Between onCreate
 * and onDestroy the fragment is registered with HouseTypeGlobal and HouseSaveDraftsGlobal:
 * onChange updates the project type, and onSave writes the form as a draft that recoveryData can
 * read back.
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
import com.dalvobex.business.util.DLog;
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
 * 商业出租
 */
public class StoreRentalFragment extends HouseReleaseBaseFragment implements HouseTypeGlobal.OnLocationChangeListener, HouseSaveDraftsGlobal.OnSaveDraftsListener {
    /**
     * Cast in onCreate, so the fragment must be hosted by HouseReleaseDetailActivity; used as the
     * Context for intents, the adapter, the year picker and uploads.
     */
    private HouseReleaseDetailActivity activity;
    private TextView tv_paddress, tv_introduction, tv_pname, tv_yearbuilt;
    private EditText tv_cname, et_size, et_room, et_rentprice, et_proprice, et_mortgage, et_pay;
    private RadioButton rb_hardcover, rb_softcover, rb_blank, rb_renovated;
    private ImageView iv_invoice, iv_procosts, iv_discuss;
    private Spinner spn_zjtype;
    private ArrayAdapter<String> adapter;
    /**
     * Form codes sent as request values: fitment is "1" to "4" for rb_blank, rb_softcover,
     * rb_hardcover and rb_renovated; invoice, procost and negoti are "0" or "1"; zjtype is the
     * chosen rent unit label and zjid its code; cid is the community id and aid a
     * "city-area-business" id string.
     */
    private String procost, negoti, fitment, zjid, invoice, zjtype, cid, aid;
    private LinearLayout ll_upload, ll_hide1, ll_hide2;
    private ImageView iv_photo1, iv_photo2, iv_photo3;
    private ImageView[] ivs;
    /**
     * Year picker created in onCreate and configured in UIinit with the year list.
     */
    private HouseFaceView pvYear;
    private ArrayList<String> yearItem = new ArrayList<>();
    private String[] typeArray;
    private HashMap<String, String> params;
    /**
     * Toggle states mirroring the images: check is true when property costs are included and
     * check2 when an invoice is included. check1 is true when the rent is NOT negotiable, which is
     * when the payment fields are shown, required and sent.
     */
    private Boolean check = false, check1 = true, check2 = false;
    /**
     * photos holds the images of a restored record, photo the list returned with result 33,
     * upphoto the list returned with result 34, and selectedPathes the display list returned with
     * result 34.
     */
    private ArrayList<String> photo = new ArrayList<>(), upphoto = new ArrayList<>(), photos = new ArrayList<>(),
            selectedPathes = new ArrayList<>();
    private HouseProInfo.DataEntity result;
    /**
     * Deleted image value returned by SelectPhotoActivity with result 34; sent as delImg only when
     * editing.
     */
    private String delepaths = null;
    private Button btn_ok;
    /**
     * Files handed to HouseReleaseUtils on submit and turned into paths when a draft is saved;
     * replaced by each photo result and by a restored draft.
     */
    private ArrayList<File> f = new ArrayList<>();


    public static StoreRentalFragment newInstance() {
        StoreRentalFragment f = new StoreRentalFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregistration in onDestroy, so onChange and onSave reach
        // this instance only while it lives.
        HouseTypeGlobal.registSelf(this);
        HouseSaveDraftsGlobal.registSelf(this);
        activity = (HouseReleaseDetailActivity) getActivity();
        // Created here, before UIinit runs, because UIinit configures it.
        pvYear = new HouseFaceView(activity);
    }

    /**
     * Binds the views, configures the year picker, then branches on the bundle's state between
     * edit mode and a new listing.
     */
    @Override
    protected void UIinit() {
        initUI();
        typeArray = getResources().getStringArray(R.array.zujindw);
        // Same list object as the activity's static list1, not a copy, so the picker index option1
        // maps straight into it.
        yearItem = HouseReleaseDetailActivity.list1;
        pvYear.setTime(yearItem);
        pvYear.setCyclic(false);
        pvYear.setSelectOptions(0);
        pvYear.setOnTimeSelectListener(new HouseFaceView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(int option1) {
                // option1 is the picked row; for example, index 0 shows the first entry of list1.
                String year = yearItem.get(option1);
                tv_yearbuilt.setText(year);
            }
        });
        //修改
        if (getbundle.getInt("state") == 2) {
            findView(R.id.iv1).setVisibility(View.INVISIBLE);
            initUpd();
        } else {
            // Defaults for a new listing are hardcover fitment, no invoice, property costs
            // excluded and rent not negotiable, matching the initial flags check2=false,
            // check=false and check1=true.
            fitment = "3";
            invoice = "0";
            procost = "0";
            negoti = "0";
            //草稿
            final HouseProInfo.DataEntity data = (HouseProInfo.DataEntity) LocalValue.getSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "StoreRental" + UserInfoValue.get().accid, HouseProInfo.DataEntity.class);
            boolean draftIsNull = Tool.checkDraftIsNull(data);
            // The user is asked only when a non-empty draft exists. On confirm the draft fills the
            // form and the stored copy is cleared by saving null, so a restored draft is not
            // offered again.
            if (data != null && !draftIsNull) {
                UITool.showNoticeDialog(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        initDraft(data);
                        LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "StoreRental" + UserInfoValue.get().accid, null);
                    }
                }, "", "是否恢复上次填写信息？");
            }

        }
    }

    /**
     * Removes focus from the text inputs before the year picker opens, so the keyboard can be
     * hidden.
     */
    private void clearFocus() {
        et_room.clearFocus();
        et_size.clearFocus();
        tv_cname.clearFocus();
    }

    private void initUI() {
        // These rows of the shared layout are not used by this form.
        findView(R.id.ll_item_different1).setVisibility(View.GONE);
        findView(R.id.ll_item_different3).setVisibility(View.GONE);
        findView(R.id.view_item_different3).setVisibility(View.GONE);
        findView(R.id.ll_item_different6).setVisibility(View.GONE);
        findView(R.id.ll_item_different10).setVisibility(View.GONE);
        tv_paddress = (TextView) findView(R.id.tv_item_paddress);
        tv_yearbuilt = (TextView) findView(R.id.tv_item_yearbuilt);
        tv_pname = (TextView) findView(R.id.tv_item_pname);
        et_size = (EditText) findView(R.id.et_item_size);
        et_room = (EditText) findView(R.id.et_item_room);
        et_rentprice = (EditText) findView(R.id.et_item_rentprice);
        et_proprice = (EditText) findView(R.id.et_item_proprice);
        et_mortgage = (EditText) findView(R.id.et_item_mortgage);
        et_pay = (EditText) findView(R.id.et_item_pay);
        tv_cname = (EditText) findView(R.id.tv_item_cname);
        User user = (User) LocalValue.getSingleObject("userInfo", User.class);
        // Prefills the contact with the stored user's name, or with the nickname when the name is
        // empty; a restored record later overwrites it.
        tv_cname.setText(Tool.isEmptyStr(user.getName()) ? user.getNick() : user.getName());
        tv_introduction = (TextView) findView(R.id.tv_item_introduction);
        rb_hardcover = (RadioButton) findView(R.id.rb_item_hardcover);
        rb_softcover = (RadioButton) findView(R.id.rb_item_softcover);
        rb_blank = (RadioButton) findView(R.id.rb_item_blank);
        rb_renovated = (RadioButton) findView(R.id.rb_item_renovated);
        iv_invoice = (ImageView) findView(R.id.iv_item_invoice);
        iv_procosts = (ImageView) findView(R.id.iv_item_procosts);
        iv_discuss = (ImageView) findView(R.id.iv_item_discuss);
        spn_zjtype = (Spinner) findView(R.id.spn_item_zjtype);
        ll_upload = (LinearLayout) findView(R.id.ll_item_upload);
        ll_hide1 = (LinearLayout) findView(R.id.ll_hide1);
        ll_hide2 = (LinearLayout) findView(R.id.ll_hide2);
        iv_photo1 = (ImageView) findView(R.id.iv_item_photo1);
        iv_photo2 = (ImageView) findView(R.id.iv_item_photo2);
        iv_photo3 = (ImageView) findView(R.id.iv_item_photo3);
        ivs = new ImageView[]{iv_photo1, iv_photo2, iv_photo3};
        btn_ok = (Button) findView(R.id.btn_item_ok);
        // Rent, property cost and size accept decimals; the two payment fields accept whole
        // numbers only.
        et_rentprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_proprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_mortgage.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_pay.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_size.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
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
        // Initial unit until the spinner reports a selection; initOk maps the label to a code.
        zjtype = "元/平米/天";
        adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.zujindw));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_zjtype.setAdapter(adapter);
        spn_zjtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // typeArray is read from the same array resource as the adapter, so position
                // indexes the visible label.
                zjtype = typeArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // For a new listing the phone field is filled from entry 1 of the data list.
        if (getbundle.getInt("state") == 1) {
            tv_cphone.setText(data.get(1));
        }
        }

    private void initUpd() {
        // result is the record being edited; it also supplies the city, area and business ids when
        // no new address is picked.
        result = (HouseProInfo.DataEntity) getbundle.getSerializable("result");
        // which = 0 leaves f as it was, so the record's existing images are only displayed.
        recoveryData(result, 0);
        // The project name cannot be changed while editing.
        tv_pname.setClickable(false);
        btn_ok.setText("确认修改");
        }

    private void initDraft(HouseProInfo.DataEntity result) {
        recoveryData(result, 2);
    }

    /**
     * Copies a record into the views and the code fields; which is 2 for a draft and 0 for an
     * edit, and only a draft rebuilds f from its image paths.
     */
    private void recoveryData(HouseProInfo.DataEntity result, int which) {
        hid = result.getHouseType2().getHouseType2Id();
        hname = result.getHouseType2().getName();
        houseType.setText(hname);
        tv_pname.setText(result.getTitle());
        et_size.setText(result.getAcreage());
        et_room.setText(result.getRoomNo());
        tv_paddress.setText(result.getAddress());
        // The value from location() becomes aid, which initOk splits on "-".
        aid = location(result);
        cid = result.getCommunityId();
        tv_yearbuilt.setText(result.getBuildYear());
        // Any fitment value other than 1 to 4 leaves fitment and the radio images unchanged.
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
        // Rent unit codes map to spinner positions 1→1, 2→0 and 3→2. For example, a record with
        // rentUnit "3" selects position 2, and the selection listener then takes zjtype from
        // typeArray[2].
        if (!Tool.isEmptyStr(result.getRentUnit())) {
            if (result.getRentUnit().equals("1")) {
                spn_zjtype.setSelection(1, true);
            } else if (result.getRentUnit().equals("2")) {
                spn_zjtype.setSelection(0, true);
            } else if (result.getRentUnit().equals("3")) {
                spn_zjtype.setSelection(2, true);
            }
        }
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
        // Included property costs hide the cost row, so no amount has to be entered.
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
        if (!Tool.isEmptyStr(result.getNegotiable())) {
            // A negotiable rent hides the payment row and sets check1 false, so initOk neither
            // requires nor sends payMethod1 and payMethod2.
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
        if (!Tool.isEmptyList(result.getYImg())) {
            // For a draft the stored paths become files again, so submitting or saving again keeps
            // them.
            if (which == 2) {
                f.clear();
                for (String s : result.getYImg()) {
                    f.add(new File(s));
                }
            }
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
    public void onClick(View view) {
        // The base class handles its own ids first; ids not listed below fall through.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.pub_buz_typeId:
                HouseProjectTypeActivity.start((BaseActivity) getActivity(), "2.2", false);
                break;
            case R.id.ll_item_upload:
                Intent intent2 = new Intent(activity, SelectPhotoActivity.class);
                // SelectPhotoActivity receives state "2" with the last result-34 list, or with the
                // restored record's photos if there is none; state "3" with the result-33 list;
                // otherwise state "1" with no list.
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
                Intent intent4 = new Intent(activity, HouseProNameActivity.class);
                startActivityForResult(intent4, 5);
                break;
            case R.id.tv_item_paddress:
                Intent intent1 = new Intent(activity, HouseProjectAddress.class);
                // An existing address is passed on so the picker can start from it; the city comes
                // from the data list for a new listing and from the edited record otherwise.
                if (!tv_paddress.getText().toString().equals("")) {
                    intent1.putExtra("address", tv_paddress.getText().toString());
                }  if (getbundle.getInt("state") == 1) {
                    intent1.putExtra("city", data.get(2));
                    intent1.putExtra("cityId", data.get(3));
                } else {
                    intent1.putExtra("city", result.getCity().getCName());
                    intent1.putExtra("cityId", result.getCity().getCityId());
                }
                startActivityForResult(intent1, 2);
                break;
            case R.id.tv_item_yearbuilt:
                // Focus is cleared and the keyboard hidden first, so the keyboard does not cover
                // the picker.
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
            case R.id.iv_item_invoice:
                // Each toggle flips its flag, image and code together; they must stay in step
                // because initOk reads both the codes and the flags.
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
            case R.id.iv_item_procosts:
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
            case R.id.iv_item_discuss:
                // check1 is inverted: true means not negotiable, so choosing "negotiable" sets it
                // false and hides the payment row.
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
            case R.id.tv_item_introduction:
                Intent intent3 = new Intent(activity, IntroDuctionActivity.class);
                String introduction = tv_introduction.getText().toString();
                if (introduction != null) {
                    intent3.putExtra("introdu", introduction);
                }
                startActivityForResult(intent3, 4);
                break;
            case R.id.btn_item_ok:
                initOk();
                break;
        }
        }

    private void initOk() {
        // zjid starts at "2", so an unmatched label is sent as code 2; for example, "元/月" gives
        // "3".
        zjid = "2";
        if (zjtype.equals("元/平米/月")) {
            zjid = "1";
        } else if (zjtype.equals("元/平米/天")) {
            zjid = "2";
        } else if (zjtype.equals("元/月")) {
            zjid = "3";
        }
        // Checks run in order, and the first failure shows its message and stops; nothing is sent
        // until all of them pass.
        if (Tool.isEmptyStr(hid)) {
            ToastUtil.show("请选择项目类型");
            return;
        }
        if (tv_pname.getText().toString().equals("")) {
            ToastUtil.show("请选择项目名称");
            return;
        }
        if (et_room.getText().toString().equals("")) {
            ToastUtil.show("请输入房间号");
            return;
        }
        if (et_size.getText().toString().equals("")) {
            ToastUtil.show("请输入面积");
            return;
        }
        if (tv_paddress.getText().toString().equals("")) {
            ToastUtil.show("请选择项目地址");
            return;
        }
        // fitment, invoice, procost and negoti get defaults only outside edit mode, so these null
        // checks can fail only when an edited record lacked the value.
        if (fitment == null) {
            ToastUtil.show("请选择装修状况");
            return;
        }
        if (et_rentprice.getText().toString().equals("")) {
            ToastUtil.show("请输入租金");
            return;
        }
        if (zjid == null) {
            ToastUtil.show("请选择租金方式");
            return;
        }
        if (invoice == null) {
            ToastUtil.show("请选择是否含发票");
            return;
        }
        if (procost == null) {
            ToastUtil.show("请选择是否含物业费");
            return;
        }
        if (negoti == null) {
            ToastUtil.show("请选择是否可商议");
            return;
        }
        if (tv_cname.getText().toString().equals("")) {
            ToastUtil.show("请输入姓名");
            return;
        }
        if (tv_cphone.getText().toString().equals("")) {
            ToastUtil.show("请输入电话号码");
            return;
        }
        // Property cost is required only when costs are not included, and the payment fields only
        // when the rent is not negotiable; in that case both payment fields must be filled.
        if (!check && et_proprice.getText().toString().equals("")) {
            ToastUtil.show("请输入物业费");
            return;
        } else {
            if (check1) {
                if (et_mortgage.getText().toString().equals("")) {
                    ToastUtil.show("请输入付款方式");
                    return;
                } else if (et_pay.getText().toString().equals("")) {
                    ToastUtil.show("请输入付款方式");
                    return;
                }
            }
        }
        params = new HashMap<String, String>();
        params.put("accId", UserInfoValue.get().accid);
        params.put("access_token", UserInfoValue.get().access_token);
        params.put("houseType1", getbundle.getString("id"));
        // Editing sends the record id and community; the location comes from the record unless a
        // newly picked address has set aid.
        if (getbundle.getInt("state") == 2) {
            params.put("id", result.getId());
            params.put("communityId", result.getCommunityId());
            if (aid == null) {
                params.put("cityId", result.getCity().getCityId());
                params.put("areaId", result.getArea().getAreaId());
                params.put("businessId", result.getBusiness().getBusinessId());
            } else {
                // aid must hold three parts; for example, "10-20-30" gives cityId 10, areaId 20
                // and businessId 30.
                String[] aidd = aid.split("-");
                params.put("cityId", aidd[0]);
                params.put("areaId", aidd[1]);
                params.put("businessId", aidd[2]);
            }
            if (!Tool.isEmptyStr(delepaths)) {
                params.put("delImg", delepaths);
            }

        } else {
            // A new listing with no chosen project sends community "0", and sends no location ids
            // when aid was never set.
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
        params.put("roomNo", et_room.getText().toString());
        params.put("acreage", et_size.getText().toString());
        params.put("address", tv_paddress.getText().toString());
        params.put("fitment", fitment);
        params.put("rentPrice", et_rentprice.getText().toString());
        params.put("rentUnit", zjid);
        params.put("hasInvoice", invoice);
        params.put("hasPropertyCosts", procost);
        // Optional fields follow the same flags as validation, so the values in hidden rows are
        // not sent.
        if (!check) {
            params.put("propertyCosts", et_proprice.getText().toString());
        }
        params.put("negotiable", negoti);
        if (check1) {
            params.put("payMethod1", et_mortgage.getText().toString());
            params.put("payMethod2", et_pay.getText().toString());
        }
        params.put("contacts", tv_cname.getText().toString());
        params.put("phone", tv_cphone.getText().toString());
        params.put("buildYear", tv_yearbuilt.getText().toString());
        params.put("summary", tv_introduction.getText().toString());
        HouseReleaseUtils release = new HouseReleaseUtils();

        // Editing uploads even with an empty f, while a new listing needs at least one photo; the
        // state value is passed as the last argument of ReleaseImages.
        if (getbundle.getInt("state") == 2) {
            for (int i = 0; i < f.size(); i++) {
                DLog.log(f.get(i).getAbsolutePath() + "@");
            }
            release.ReleaseImages(activity, f, params, getbundle, 2);
        } else if (getbundle.getInt("state") == 1) {
            if (!Tool.isEmptyList(f) && f.size() >= 1) {
                release.ReleaseImages(activity, f, params, getbundle, 1);
            } else {
                ToastUtil.show("请选择图片");
                return;
            }

        }
    }


    /**
     * Acts as a single-choice group: every fitment button gets the unselected image, then rb gets
     * the selected one. Both images use the selected image's size as their bounds.
     */
    private void changedtextdrawables(RadioButton rb) {
        Drawable drawable = getResources().getDrawable(R.mipmap.select);
        Drawable nodrawable = getResources().getDrawable(R.mipmap.noselect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
        nodrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
        rb_hardcover.setCompoundDrawables(nodrawable, null, null, null);
        rb_softcover.setCompoundDrawables(nodrawable, null, null, null);
        rb_blank.setCompoundDrawables(nodrawable, null, null, null);
        rb_renovated.setCompoundDrawables(nodrawable, null, null, null);
        rb.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Request codes are 2 for address, 3 for photos, 4 for introduction and 5 for project name.
     * Each screen signals success with its own result code, and any other result leaves the form
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == 22) {
                tv_paddress.setText(data.getStringExtra("address"));
                // The address id replaces aid, so initOk uses it instead of the edited record's
                // location.
                aid = data.getStringExtra("id");
            }
        } else if (requestCode == 3) {
            if (resultCode == 33) {
                // Result 33 returns a fresh selection; its first three entries are shown by the
                // same rules as in recoveryData.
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
                // The returned selection replaces the files in f. initOk uploads, and saveDrafts
                // stores, everything in f.
                f.clear();
                for (String s : photo) {
                    f.add(new File(s));
                }
            } else if (resultCode == 34) {
                // An empty deleurl keeps the earlier delepaths, so a deletion is not lost when a
                // later return carries none.
                if (!Tool.isEmptyStr(data.getStringExtra("deleurl"))) {
                    delepaths = data.getStringExtra("deleurl");
                }
                // upphoto feeds f for upload, while selectedPathes drives the previews and is
                // passed back on the next photo request.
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
            if (resultCode == 55) {
                // Result 55 takes the full project: title, address, community id, location id and
                // year. Result 555 changes the title only.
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
     * Builds a record with the same fields recoveryData reads, so a saved draft restores through
     * initDraft; texts are trimmed and the image paths come from f.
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
        saveLocation(drafts, aid);
        drafts.setCommunityId(cid);
        drafts.setRoomNo(et_room.getText().toString().trim());
        drafts.setBuildYear(tv_yearbuilt.getText().toString().trim());
        drafts.setFitment(fitment);
        drafts.setHasPropertyCosts(procost);
        drafts.setRentPrice(et_rentprice.getText().toString().trim());
        // The unit is mapped from the current spinner label the same way initOk maps it.
        drafts.setRentUnit(zjtype.equals("元/平米/月") ? "1" : zjtype.equals("元/月") ? "3" : "2");
        drafts.setHasInvoice(invoice);
        drafts.setNegotiable(negoti);
        drafts.setPayMethod1(et_mortgage.getText().toString().trim());
        drafts.setPropertyCosts(et_proprice.getText().toString().trim());
        drafts.setPayMethod2(et_pay.getText().toString().trim());
        ArrayList<String> imgs = new ArrayList<>();
        if (!Tool.isEmptyList(f)) {
            for (File file : f) {
                imgs.add(file.getAbsolutePath());
            }
            drafts.setYImg(imgs);
            } else {
            // An empty list is stored when there are no files, and recoveryData then shows
            // placeholders.
            drafts.setYImg(new ArrayList<String>());
            }
        drafts.setSummary(tv_introduction.getText().toString().trim());
        drafts.setContacts(tv_cname.getText().toString().trim());
        drafts.setPhone(tv_cphone.getText().toString().trim());
        // Written under the same per-user key that UIinit reads.
        LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "StoreRental" + UserInfoValue.get().accid, drafts);
        }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering ends the callbacks that started in onCreate.
        HouseTypeGlobal.unregistSelf(this);
        HouseSaveDraftsGlobal.unregistSelf(this);
        }

    /**
     * Runs through the HouseTypeGlobal registration; hid is the project type that initOk requires
     * and that a draft stores.
     */
    @Override
    public void onChange(String houseTypeId, String houseTypeName) {
        hid = houseTypeId;
        hname = houseTypeName;
        houseType.setText(houseTypeName);
        }

    /**
     * Runs through the HouseSaveDraftsGlobal registration and saves the form's current state.
     */
    @Override
    public void onSave() {
        saveDrafts();
        }

}
