/*
 * Builds a land listing form for renting or selling, checks it, and passes its fields and chosen
 * images to HouseReleaseUtils for upload. UIinit picks the mode from the bundle's state: 2 loads
 * an existing listing for editing, and other values start a new listing that may offer to restore
 * a locally saved draft. Click handlers toggle the trade, invoice and negotiable flags and open
 * helper activities. Their results come back to onActivityResult, keyed by request code. The
 * fragment registers with HouseTypeGlobal and HouseSaveDraftsGlobal in onCreate and unregisters in
 * onDestroy, so house-type changes update hid and hname, and a save request writes the draft.
 */
package com.dalvobex.business.ui.house_fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.HouseProInfo;
import com.dalvobex.business.entity.entity_house.HouseProInfo.DataEntity;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.ui.activity.InfoEditActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.HouseSaveDraftsGlobal;
import com.dalvobex.business.ui.helper.HouseTypeGlobal;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and writes the inherited members hid, hname, houseType, tv_cphone, getbundle and data,
 * none of which are declared here.
 */
public class LandFragment extends HouseReleaseBaseFragment implements HouseTypeGlobal.OnLocationChangeListener,HouseSaveDraftsGlobal.OnSaveDraftsListener {
	//底部下拉
	private Spinner spn_zjtype;
	private ImageView iv_rent,iv_sell,iv_photo1,iv_photo2,iv_photo3,iv_invoice,iv_discuss;
	private EditText et_size,et_rentprice,et_mortgage,et_pay,tv_cname,et_zprice;
	private TextView tv_paddress,tv_pname,tv_introduction;
	private Button btn_ok;
	private LinearLayout ll_upload,ll_hide2,ll_item_different7,ll_item_different9,ll_item_different10;
	//租金租售
	private String trade,cid;
	/**
	 * invoice and negoti are "0" or "1". zjid is the rent unit code that initOk derives from the
	 * spinner text in zjtype.
	 */
	private String zjtype,zjid,invoice,negoti;
	private ArrayAdapter<String> adapter;
	/**
	 * check1 is true while the listing is not negotiable, which keeps the payment rows visible and
	 * required. check2 is true while invoice is "1".
	 */
	private  Boolean check1 = true ,check2 = false;
	/**
	 * photo holds the paths returned with result 33, upphoto the upload list returned with result
	 * 34, and photos the image list of a restored listing or draft.
	 */
	private ArrayList<String> photo = new ArrayList<String>(),upphoto = new ArrayList<String>(),photos = new ArrayList<String>(); 
	/**
	 * Holds the preview paths returned with result 34, and is passed back to SelectPhotoActivity
	 * on the next upload click.
	 */
	private ArrayList<String> selectedPathes = new ArrayList<String>();
	/**
	 * The listing being edited, set only by initUpd. The address click and initOk read it.
	 */
	private HouseProInfo.DataEntity result;
	private HashMap<String, String> params;
	/**
	 * The three preview slots; every image list is shown in at most these three.
	 */
	private ImageView[] ivs;
	private String[] typeArray;
	private String aid;// 地区的ID
	/**
	 * Deleted image URLs from result 34, sent as delImg only when editing.
	 */
	private String delepaths = null;
	/**
	 * The files handed to the upload in initOk. Each photo result and each draft restore replaces
	 * the contents.
	 */
	private ArrayList<File> imageFiles = new ArrayList<File>();
	public static LandFragment newInstance(){
		LandFragment f = new LandFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister calls in onDestroy, so a destroyed fragment stops receiving
		// house-type and save callbacks.
		HouseTypeGlobal.registSelf(this);
		HouseSaveDraftsGlobal.registSelf(this);
	}

	@Override
	protected void UIinit() {
		initUI();
		// Same array the spinner adapter shows, so a spinner position indexes it directly.
		typeArray=getResources().getStringArray(R.array.zujindw);
		// State 2 means editing an existing listing; the row hidden here is not used in that mode.
		if(getbundle.getInt("state") == 2){
			findView(R.id.iv1).setVisibility(View.INVISIBLE);
			initUpd();
		}else{
			// New listing defaults: no invoice, not negotiable, rent mode.
			invoice="0";
			negoti="0";
			trade="2";
			// The draft key is per account and matches the key saveDrafts writes.
			final HouseProInfo.DataEntity data = (HouseProInfo.DataEntity) LocalValue.getSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "land" + UserInfoValue.get().accid, HouseProInfo.DataEntity.class);
			boolean draftIsNull = Tool.checkDraftIsNull(data);
			if (data != null && !draftIsNull) {
				// On confirmation the draft is applied and then overwritten with null, so a
				// restored draft is not offered again.
				UITool.showNoticeDialog(getActivity(), new Runnable() {
					@Override
					public void run() {
						initDraft(data);
						LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "land" + UserInfoValue.get().accid, null);
					}
				}, "", "是否恢复上次填写信息？");
			}
		}
	}

	private void initUI() {
		// Hides the rows of the shared layout that the land form does not use.
		findView(R.id.ll_item_different1).setVisibility(View.GONE);
		findView(R.id.ll_item_different2).setVisibility(View.GONE);
		findView(R.id.ll_item_different3).setVisibility(View.GONE);
		findView(R.id.ll_item_different4).setVisibility(View.GONE);
		findView(R.id.ll_item_different5).setVisibility(View.GONE);
		findView(R.id.view_item_different3).setVisibility(View.GONE);
		findView(R.id.view_item_different4).setVisibility(View.GONE);
		findView(R.id.view_item_different5).setVisibility(View.GONE);
		findView(R.id.ll_item_different8).setVisibility(View.GONE);
		ll_item_different10 = (LinearLayout) findView(R.id.ll_item_different10);
		ll_item_different7 = (LinearLayout) findView(R.id.ll_item_different7);
		ll_item_different9 = (LinearLayout) findView(R.id.ll_item_different9);
		// The sale price row starts hidden because the form opens in rent mode.
		ll_item_different10.setVisibility(View.GONE);

		iv_rent = (ImageView) findView(R.id.iv_item_rent);
		iv_sell = (ImageView) findView(R.id.iv_item_sell);
		iv_rent.setOnClickListener(this);
		iv_sell.setOnClickListener(this);
		tv_paddress = (TextView) findView(R.id.tv_item_paddress);
		tv_pname = (TextView) findView(R.id.tv_item_pname);
		et_size = (EditText) findView(R.id.et_item_size);
		et_rentprice = (EditText) findView(R.id.et_item_rentprice);
		et_mortgage = (EditText) findView(R.id.et_item_mortgage);
		et_pay = (EditText) findView(R.id.et_item_pay);
		tv_cname = (EditText) findView(R.id.tv_item_cname);
		// Prefills the contact with the stored user's name, or the nick when the name is empty.
		// The stored user must exist.
		User u =  (User) LocalValue.getSingleObject("userInfo", User.class);
		tv_cname.setText(Tool.isEmptyStr(u.getName())?u.getNick():u.getName());

		et_zprice = (EditText) findView(R.id.et_item_zprice);
		tv_introduction = (TextView) findView(R.id.tv_item_introduction);
		iv_invoice = (ImageView) findView(R.id.iv_item_invoice);
		iv_discuss = (ImageView) findView(R.id.iv_item_discuss);
		spn_zjtype = (Spinner) findView(R.id.spn_item_zjtype);

		ll_upload = (LinearLayout) findView(R.id.ll_item_upload);
		ll_hide2 = (LinearLayout) findView(R.id.ll_hide2);


		iv_photo1 = (ImageView) findView(R.id.iv_item_photo1);
		iv_photo2 = (ImageView) findView(R.id.iv_item_photo2);
		iv_photo3 = (ImageView) findView(R.id.iv_item_photo3);
		ivs = new ImageView[]{iv_photo1, iv_photo2,
				iv_photo3};

		btn_ok = (Button) findView(R.id.btn_item_ok);

		// Rent, area and sale price accept decimals; the two payment fields accept whole numbers
		// only.
		et_rentprice.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		et_mortgage.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_pay.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_size.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		et_zprice.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		tv_paddress.setOnClickListener(this);
		tv_introduction.setOnClickListener(this);
		iv_discuss.setOnClickListener(this);
		iv_invoice.setOnClickListener(this);
		ll_upload.setOnClickListener(this);
		tv_pname.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		// This default text maps to rent unit code "2" in initOk until the spinner reports a
		// selection.
		zjtype = "元/平米/天";
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item,getResources().getStringArray(R.array.zujindw));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_zjtype.setAdapter(adapter);
		spn_zjtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// typeArray and the adapter come from the same resource, so zjtype always holds
				// the text on screen.
				zjtype = typeArray[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// For a new listing (state 1) the phone is prefilled from index 1 of the inherited data
		// list. The address click reads indexes 2 and 3 of the same list.
		if(getbundle.getInt("state") == 1 ){
			tv_cphone.setText(data.get(1));
		}
	}
	private void initUpd() {
		// The listing comes from the bundle. Its project name is locked, and the button text marks
		// an update.
		result = (DataEntity) getbundle.getSerializable("result");
		recoveryData(result,0);
		tv_pname.setClickable(false);
		btn_ok.setText("确认修改");
	}
	private void initDraft(DataEntity result) {
		recoveryData(result,2);
	}
	/**
	 * which is 0 for edit and 2 for draft. Only a draft turns its image paths into imageFiles; in
	 * edit mode imageFiles stays as it was, and photos keeps the existing list for previews and
	 * for the photo picker.
	 */
	private void recoveryData(DataEntity result, int which) {
		hid = result.getHouseType2().getHouseType2Id();
		hname=result.getHouseType2().getName();
		houseType.setText(hname);
		tv_pname.setText(result.getTitle());
		et_size.setText(result.getAcreage());
		tv_paddress.setText(result.getAddress());
		// aid comes from the inherited location(result) and is later split in initOk.
		aid = location(result);

		// Trade must be non-null here. "1" switches to the sale layout; "2" keeps the rent rows
		// that initUI already shows and fills them.
		String uptrade = result.getTrade();
		if(uptrade.equals("1")){
		ll_item_different10.setVisibility(View.VISIBLE);
		ll_item_different7.setVisibility(View.GONE);
		ll_item_different9.setVisibility(View.GONE);
		iv_rent.setImageResource(R.mipmap.noselect);
		iv_sell.setImageResource(R.mipmap.select);
		trade="1";
		et_zprice.setText(result.getSalePrice());

		}else if(uptrade.equals("2")){
			trade="2";

		//租金租售
		iv_rent.setClickable(true);
		et_rentprice.setText(result.getRentPrice());
		// Maps the rent unit code to a spinner position: "1" selects index 1, "2" index 0 and "3"
		// index 2. Any other code leaves the selection as it was.
		if (!Tool.isEmptyStr(result.getRentUnit())) {
			if(result.getRentUnit().equals("1")) {
				spn_zjtype.setSelection(1,true);
			} else if (result.getRentUnit().equals("2")) {
				spn_zjtype.setSelection(0,true);
			} else if (result.getRentUnit().equals("3")) {
				spn_zjtype.setSelection(2,true);
			}
		}
		// When the stored flag is empty, invoice keeps its earlier value. In edit mode that value
		// is null, so initOk asks for it.
		if (!Tool.isEmptyStr(result.getHasInvoice())) {
			if(result.getHasInvoice().equals("1")){
				iv_invoice.setImageResource(R.mipmap.select);
				invoice = "1";
				check2=true;
			}else {
				iv_invoice.setImageResource(R.mipmap.noselect);
				invoice = "0";
				check2=false;
			}
		}
		// Negotiable "1" hides the payment rows and clears check1, so initOk neither checks nor
		// sends the payment fields.
		if (!Tool.isEmptyStr(result.getNegotiable())) {
			if(result.getNegotiable().equals("1")){
				iv_discuss.setImageResource(R.mipmap.select);
				negoti = "1";
				ll_hide2.setVisibility(View.INVISIBLE);
				check1=false;
			}else {
				iv_discuss.setImageResource(R.mipmap.noselect);
				negoti = "0";
				ll_hide2.setVisibility(View.VISIBLE);
				check1=true;
			}
		}
		et_mortgage.setText(result.getPayMethod1());
		et_pay.setText(result.getPayMethod2());
		}
        if (!Tool.isEmptyList(result.getYImg())) {
            if (which == 2) {
                imageFiles.clear();
                for (String s : result.getYImg()) {
                    imageFiles.add(new File(s));
                }
            }

            // photos keeps the restored list, which the upload click then sends with state "2".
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

        }else{
            for(int i = 0; i < 3; i++) {

                ivs[i].setImageResource(R.mipmap.photo_background);
            }
        }
		// Contact and phone come from the listing, replacing the prefills from initUI.
		tv_introduction.setText(result.getSummary());
		tv_cname.setText(result.getContacts());
		tv_cphone.setText(result.getPhone());
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens the project-type chooser; no result for it is handled in onActivityResult here.
		case R.id.pub_buz_typeId:
			//跳到选择项目类型的页面
			HouseProjectTypeActivity.start((BaseActivity) getActivity(), "3", false);
			break;
		case R.id.ll_item_upload:
			Intent intent2 = new Intent(getActivity(),
					SelectPhotoActivity.class);

			// Picks the picker mode. With nothing restored and no result 34 yet, state is "3" with
			// the list from result 33 if there is one, else "1". Otherwise state is "2", and
			// selectedPathes is sent in preference to photos.
			if (photos.size() <= 0 &&selectedPathes.size() <= 0) {
				if (photo.size() > 0) {
					intent2.putExtra("state", "3");
					intent2.putStringArrayListExtra("photo", photo);
				} else {
					intent2.putExtra("state", "1");
				}
				
			} else {
				if (selectedPathes.size() > 0) {
					intent2.putStringArrayListExtra("photo", selectedPathes);
				}else{
					intent2.putStringArrayListExtra("photo", photos);
				}
				
				intent2.putExtra("state", "2");
			}
			// Request code 3; onActivityResult handles result codes 33 and 34.
			startActivityForResult(intent2, 3);
			break;
		case R.id.tv_item_pname://选择项目名称
			Intent intent4 = new Intent(getActivity(),InfoEditActivity.class);
			intent4.putExtra("which", 14);
			String string = tv_pname.getText().toString();
			if (!Tool.isEmptyStr(string)) {
				intent4.putExtra("pname", string);
			}
			// Request code 5; result 555 returns the title.
			startActivityForResult(intent4, 5);
			break;
		case R.id.tv_item_paddress:// 跳到地址的界面
			Intent intent1 = new Intent(getActivity(),
					HouseProjectAddress.class);
			if (!tv_paddress.getText().equals("")) {
				intent1.putExtra("address", tv_paddress.getText().toString());
			}
			// A new listing takes city and city id from the inherited data list. Otherwise they
			// come from result, which must already be set, as it is in edit mode.
			if(getbundle.getInt("state") == 1){
				intent1.putExtra("city", data.get(2));
				intent1.putExtra("cityId", data.get(3));
			}else{
				intent1.putExtra("city", result.getCity().getCName());
				intent1.putExtra("cityId", result.getCity().getCityId());
			}
			// Request code 2; result 22 returns the address and the aid string.
			startActivityForResult(intent1, 2);
			break;

		case R.id.iv_item_rent:
			// Rent shows rows 7 and 9 and hides the sale row 10. The sell case is the reverse.
			ll_item_different10.setVisibility(View.GONE);
			ll_item_different7.setVisibility(View.VISIBLE);
			ll_item_different9.setVisibility(View.VISIBLE);
			iv_rent.setImageResource(R.mipmap.select);
			iv_sell.setImageResource(R.mipmap.noselect);
			trade="2";
			break;
		case R.id.iv_item_sell:
			ll_item_different10.setVisibility(View.VISIBLE);
			ll_item_different7.setVisibility(View.GONE);
			ll_item_different9.setVisibility(View.GONE);
			iv_rent.setImageResource(R.mipmap.noselect);
			iv_sell.setImageResource(R.mipmap.select);
			trade="1";
			break;

		case R.id.iv_item_invoice:
			// Each tap flips the invoice flag, keeping the icon, invoice and check2 in step.
			if(check2){
				iv_invoice.setImageResource(R.mipmap.noselect);
				invoice = "0";
				check2=false;
			}else{
				iv_invoice.setImageResource(R.mipmap.select);
				invoice = "1";
				check2=true;
			}
			break;
		case R.id.iv_item_discuss:
			// While check1 is true the listing is not negotiable, so a tap makes it negotiable and
			// hides the payment rows.
			if(check1){
			iv_discuss.setImageResource(R.mipmap.select);
			negoti = "1";
				ll_hide2.setVisibility(View.INVISIBLE);
				check1 = false;
			}else {
				iv_discuss.setImageResource(R.mipmap.noselect);
				negoti="0";
				ll_hide2.setVisibility(View.VISIBLE);
				check1 = true;
			}
			
			break;
		case R.id.tv_item_introduction:// 跳到楼盘简介的界面
			Intent intent3 = new Intent(getActivity(),
					IntroDuctionActivity.class);
			String str = tv_introduction.getText().toString();
			if (!Tool.isEmptyStr(str)) {
				intent3.putExtra("introdu", str);
			}
			// Request code 4; result 44 returns the introduction text.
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
		// Checks run in display order. The first missing field shows a toast and returns, so only
		// one message appears per tap.
		if(Tool.isEmptyStr(hid)){
			ToastUtil.show("请选择项目类型");
			return;
		}
		if(trade.equals("2")){//租赁
			if(Tool.isEmptyStr(tv_pname.getText().toString().trim())){
				ToastUtil.show("请选择项目名称");
				return;
			}
			if(Tool.isEmptyStr(et_size.getText().toString().trim())){
				ToastUtil.show("请输入面积");
				return;
			}
			if(Tool.isEmptyStr(tv_paddress.getText().toString().trim())){
				ToastUtil.show("请选择项目地址");
				return;
			}
			if(Tool.isEmptyStr(et_rentprice.getText().toString().trim())){
				ToastUtil.show("请输入租金");
				return;
			}
			// Maps the spinner text to the rent unit code; text matching none of the three keeps
			// "2".
			zjid="2";
			if (zjtype.equals("元/平米/月")) {
				zjid = "1";
			} else if (zjtype.equals("元/平米/天")) {
				zjid = "2";
			} else if (zjtype.equals("元/月")) {
				zjid = "3";
			}
			if(Tool.isEmptyStr(zjid)){
				ToastUtil.show("请选择租金方式");
				return;
			}
			if(Tool.isEmptyStr(invoice)){
				ToastUtil.show("请选择是否含发票");
				return;
			}
			if(Tool.isEmptyStr(negoti)){
				ToastUtil.show("请选择是否可商议");
				return;
			}
			if(Tool.isEmptyStr(tv_cname.getText().toString().trim())){
				ToastUtil.show("请输入姓名");
				return;
			}
			if(Tool.isEmptyStr(tv_cphone.getText().toString().trim())){
				ToastUtil.show("请输入电话号码");
				return;
			}
			// The payment fields are required only while the listing is not negotiable.
			if(check1) {
				if (Tool.isEmptyStr(et_mortgage.getText().toString().trim())) {
					ToastUtil.show("请输入付款方式");
					return;
				}
				if (Tool.isEmptyStr(et_pay.getText().toString().trim())) {
					ToastUtil.show("请输入付款方式");
					return;
				}
			}


		}else if(trade.equals("1")){//出售
			if(Tool.isEmptyStr(tv_pname.getText().toString().trim())){
				ToastUtil.show("请选择项目名称");
				return;
			}
			if(Tool.isEmptyStr(et_size.getText().toString().trim())){
				ToastUtil.show("请输入面积");
				return;
			}
			if(Tool.isEmptyStr(tv_paddress.getText().toString().trim())){
				ToastUtil.show("请选择项目地址");
				return;
			}
			if(Tool.isEmptyStr(et_zprice.getText().toString().trim())){
				ToastUtil.show("请输入价格");
				return;
			}
			if(Tool.isEmptyStr(tv_cname.getText().toString().trim())){
				ToastUtil.show("请输入姓名");
				return;
			}
			if(Tool.isEmptyStr(tv_cphone.getText().toString().trim())){
				ToastUtil.show("请输入电话号码");
				return;
			}

		}
		// A fresh map is built on each submit, so fields from an earlier trade mode are not
		// carried over.
		params = new HashMap<String, String>();
		params.put("accId",
				UserInfoValue.get().accid);
		params.put("access_token",
				UserInfoValue.get().access_token);
		params.put("houseType2", hid);
		DLog.log("houseType1"+getbundle.getString("id"));
		params.put("houseType1",getbundle.getString("id"));
		// Editing keeps the listing's id and community. The location uses aid when set, else the
		// listing's own city, area and business ids.
		if (getbundle.getInt("state") == 2) {//修改操作
			params.put("id", result.getId());
			params.put("communityId", result.getCommunityId());
			if(aid==null){
				params.put("cityId", result.getCity().getCityId());
				params.put("areaId", result.getArea().getAreaId());
				params.put("businessId", result.getBusiness().getBusinessId());
			}else{
				// aid must have three parts joined by "-". For example, "12-345-6789" gives cityId
				// 12, areaId 345 and businessId 6789.
				String[] aidd = aid.split("-");
				params.put("cityId", aidd[0]);
				params.put("areaId", aidd[1]);
				params.put("businessId", aidd[2]);
			}
			if (!Tool.isEmptyStr(delepaths)) {
				params.put("delImg", delepaths);
			}
		}else{//发布操作
			// Publishing sends communityId "0" when cid is unset, and sends no location when no
			// address was chosen.
			if(cid==null){
				params.put("communityId", "0");
			}else{
				params.put("communityId", cid);
			}
			if(aid!=null){
				String[] aidd = aid.split("-");
				params.put("cityId", aidd[0]);
				params.put("areaId", aidd[1]);
				params.put("businessId", aidd[2]);
			}
			
		}
		params.put("title", tv_pname.getText().toString());
		params.put("acreage", et_size.getText().toString());
		params.put("address", tv_paddress.getText().toString());
		params.put("trade", trade);
		// Only the fields of the current trade are sent; payment fields go only when the listing
		// is not negotiable.
		if(trade.equals("2")){
			params.put("rentPrice",et_rentprice.getText().toString());
			params.put("rentUnit", zjid);
			params.put("hasInvoice", invoice);
			params.put("negotiable",negoti);
			if(check1) {
				params.put("payMethod1", et_mortgage.getText().toString());
				params.put("payMethod2", et_pay.getText().toString());
			}
		}else if(trade.equals("1")){
			params.put("salePrice", et_zprice.getText().toString());
		}

		params.put("contacts", tv_cname.getText().toString());
		params.put("phone", tv_cphone.getText().toString());
		params.put("summary", tv_introduction.getText().toString());
		
		// The host activity must be a HouseReleaseDetailActivity. Editing uploads with mode 2 even
		// without new files. Publishing uses mode 1 and needs at least one image.
		HouseReleaseUtils release = new HouseReleaseUtils();
		if(getbundle.getInt("state") == 2){
			release.ReleaseImages((HouseReleaseDetailActivity)getActivity(),
					imageFiles, params, getbundle,2);
		}else if(getbundle.getInt("state") == 1){
			if(!Tool.isEmptyList(imageFiles) && imageFiles.size() >= 1){
				release.ReleaseImages((HouseReleaseDetailActivity)getActivity(),
						imageFiles, params, getbundle,1);
			}else {
				ToastUtil.show("请选择图片");
			}
			
		}
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches by request code and ignores unmatched result codes. For a matching code, data
		// must be non-null.
		if (requestCode == 2) {
			if (resultCode == 22) {
				tv_paddress.setText(data.getStringExtra("address"));
				aid = data.getStringExtra("id");
			}
		}else if(requestCode ==3){
			if(resultCode == 33){
				// Result 33 brings the picked list, which drives both the previews and imageFiles.
				photo = data.getStringArrayListExtra("photo");
				if (!Tool.isEmptyList(photo)) {
					for(int i = 0; i < 3; i++) {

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
				}else{
					for(int i = 0; i < 3; i++) {

						ivs[i].setImageResource(R.mipmap.photo_background);
					}
				}
				// The returned paths replace the contents of imageFiles, which is the list handed
				// to the upload in initOk.
				imageFiles.clear();
				for(String s:photo){
					imageFiles.add(new File(s));
				}
			}else if(resultCode == 34){
				// Keeps the earlier delepaths when no deleurl comes back.
				if (!Tool.isEmptyStr(data.getStringExtra("deleurl"))) {
					delepaths = data.getStringExtra("deleurl");
				}
				// Result 34 splits its lists: upphoto becomes the upload list, and selectedPathes
				// drives the previews and the next picker launch.
				upphoto = data.getStringArrayListExtra("photo");
				selectedPathes = data.getStringArrayListExtra("selectedPathes");
                if(!Tool.isEmptyList(selectedPathes)){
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
                }else{
                    for (int i = 0; i < 3; i++) {
						ivs[i].setImageResource(R.mipmap.photo_background);
                    }
                }
				// As with result 33, the returned list replaces the contents of imageFiles.
				imageFiles.clear();
				for(String s:upphoto){
					imageFiles.add(new File(s));
				}
			}
		}else if(requestCode ==4){
			if(resultCode ==44){
				tv_introduction.setText(data.getStringExtra("intro"));
			}
		}else if(requestCode ==5){
			if(resultCode ==555){
				tv_pname.setText(data.getStringExtra("title"));
			}
		}
	}
	/**
	 * Every field is stored whatever the trade, so switching trade after restoring keeps both
	 * price inputs. The rent unit is derived from the spinner text with the same mapping as
	 * initOk.
	 */
	private void saveDrafts() {
		DataEntity drafts = new DataEntity();
		DataEntity.HouseType2Entity houseType2Entity = new DataEntity.HouseType2Entity();
		houseType2Entity.setHouseType2Id(hid);
		houseType2Entity.setName(hname);
		drafts.setHouseType2(houseType2Entity);
		drafts.setTitle(tv_pname.getText().toString().trim());
		drafts.setAcreage(et_size.getText().toString().trim());
		drafts.setAddress(tv_paddress.getText().toString().trim());
		// Location is stored through the inherited saveLocation, the counterpart of
		// location(result) used on restore.
		saveLocation(drafts, aid);
		drafts.setTrade(trade);
		drafts.setSalePrice(et_zprice.getText().toString().trim());
		drafts.setRentPrice(et_rentprice.getText().toString().trim());
		drafts.setRentUnit(zjtype.equals("元/平米/月") ? "1" : zjtype.equals("元/月") ? "3" : "2");
		drafts.setHasInvoice(invoice);
		drafts.setNegotiable(negoti);
		drafts.setPayMethod1(et_mortgage.getText().toString().trim());
		drafts.setPayMethod2(et_pay.getText().toString().trim());
		// Stores absolute paths. recoveryData with which 2 turns them back into Files, and an
		// empty list is stored when there are no images.
		ArrayList<String> imgs = new ArrayList<String>();
		if (!Tool.isEmptyList(imageFiles)) {
			for (File file : imageFiles) {
				imgs.add(file.getAbsolutePath());
			}
			drafts.setYImg(imgs);
		} else {
			drafts.setYImg(new ArrayList<String>());
		}
		drafts.setSummary(tv_introduction.getText().toString().trim());
		drafts.setContacts(tv_cname.getText().toString().trim());
		drafts.setPhone(tv_cphone.getText().toString().trim());
		// Same per-account key that UIinit reads and clears.
		LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "land" + UserInfoValue.get().accid, drafts);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HouseTypeGlobal.unregistSelf(this);
		HouseSaveDraftsGlobal.unregistSelf(this);
	}

	@Override
	public void onChange(String houseTypeId,String houseTypeName) {
		// Called by HouseTypeGlobal when the project type changes; initOk needs hid before it will
		// submit.
		hid=houseTypeId;
		hname = houseTypeName;
		houseType.setText(houseTypeName);
	}

	@Override
	public void onSave() {
		// Called by HouseSaveDraftsGlobal to write the current form as a draft.
		saveDrafts();
	}
}
