/*
 * Shows an identity-card certification form that collects a name, a gender choice, an ID number
 * and front and back photos, either as a new submission or as an edit of earlier data. The start
 * methods pass any existing values as extras. onCreate reads them, wires the views, and in update
 * mode fills the form and disables the submit button until something changes. Gender taps set
 * genderValue, and gallery picks set sdPath1 or sdPath2. submit() validates the input, picks a
 * local path or the existing URL for each photo, and chooses a CertificationReleaseUtils call by
 * which paths contain "http".
 */
package com.dalvobex.business.ui.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.gallery.GalleryPopFragment;
import com.dalvobex.business.ui.widget.gallery.LArrayList;
import com.dalvobex.business.util.CertificationReleaseUtils;
import com.dalvobex.business.util.CheckPath;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @title 身份证认证
 */
public class IdCardActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameEt;
	private EditText numberEt;
	private ImageView imagea;
	private ImageView imageb;
	private TextView nanTv;
	private TextView nvTv;
	private GalleryPopFragment gallery;
	private TextView idCheckBtn;

	private String name;
	private String gender;
	private String number;
	/**
	 * "1" when nanTv is chosen, "0" for nvTv, "-1" for none; "-1" blocks submission.
	 */
	private String genderValue = "-1";
	private String imgUrl1;
	private String imgUrl2;
	private boolean isUpdate;

	/**
	 * Local files picked in the gallery; in submit() they take precedence over imgUrl1/imgUrl2.
	 */
	private String sdPath1;
	private String sdPath2;

	private List<String> list = new ArrayList<String>();
	private final static int REQUEST_IMG1 = 0x007b;
	private final static int REQUEST_IMG2 = 0x0141;
	private String imgPath1;
	private String imgPath2;
	/**
	 * Static, so it is shared by all instances; it tells the gallery callback which image view
	 * opened it.
	 */
	private static int requestCode;

	public static void start(Context from, String name, String gender, String number, String imgUrl1, String imgUrl2,
			boolean isUpdate) {
		Intent intent = new Intent(from, IdCardActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("gender", gender);
		intent.putExtra("number", number);
		intent.putExtra("imgUrl1", imgUrl1);
		intent.putExtra("imgUrl2", imgUrl2);
		intent.putExtra("isUpdate", isUpdate);
		// A non-Activity context has no task to launch into, so NEW_TASK is required there.
		if (!(from instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}


	/**
	 * Starts without extras, so isUpdate is false and every prefilled value is null.
	 */
	public static void start(Context from) {
		Intent intent = new Intent(from, IdCardActivity.class);
		if (!(from instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_id_check);
		// Order matters: modify() reads the extras loaded here and the views bound by initView().
		intentValue();
		initView();
		modify();
	}

	private void intentValue() {
		imgUrl1 = getIntent().getStringExtra("imgUrl1");
		imgUrl2 = getIntent().getStringExtra("imgUrl2");
		name = getIntent().getStringExtra("name");
		gender = getIntent().getStringExtra("gender");
		number = getIntent().getStringExtra("number");
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
	}

	private void initView() {
		((TextView) findViewById(R.id.header_back_title)).setText("身份证认证");
		nameEt = ((EditText) findViewById(R.id.personal_udppwd_name));
		numberEt = ((EditText) findViewById(R.id.personal_udppwd_cpwdId));
		imagea = ((ImageView) findViewById(R.id.cust_afpke_imgzId));
		imageb = ((ImageView) findViewById(R.id.cust_afpke_imgfId));
		nanTv = (TextView) findViewById(R.id.nan_tv);
		nvTv = (TextView) findViewById(R.id.nv_tv);
		nameEt.addTextChangedListener(tw);
		numberEt.addTextChangedListener(tw);
		idCheckBtn = (TextView) findViewById(R.id.Id_Check_btn);
		idCheckBtn.setOnClickListener(this);
		nanTv.setOnClickListener(this);
		nvTv.setOnClickListener(this);
		imagea.setOnClickListener(this);
		imageb.setOnClickListener(this);
		// A fresh form starts at "1", so the gender check passes without a tap; modify() overrides
		// this in update mode.
		genderValue = "1";
	}

	private void modify() {
		if (isUpdate) {
			if (!Tool.isEmptyStr(name)) {
				nameEt.setText("" + name);
			}
			// In update mode the gender extra must be non-null, or equals() throws here.
			if (gender.equals("1")) {
				selectGender(nanTv, nvTv);
				genderValue = "1";
			} else if (gender.equals("0")) {
				selectGender(nvTv, nanTv);
				genderValue = "0";
			} else {
				nanTv.setBackgroundResource(R.drawable.shape_stro_gray_sol_gray_yj);
				nanTv.setTextColor(getResources().getColor(R.color.text_fubiao));
				nvTv.setBackgroundResource(R.drawable.shape_stro_gray_sol_gray_yj);
				nvTv.setTextColor(getResources().getColor(R.color.text_fubiao));
				genderValue = "-1";
			}
			if (!Tool.isEmptyStr(number)) {
				numberEt.setText("" + number);
			}
			if (!Tool.isEmptyStr(imgUrl1)) {
				ImageDisplayer.displayImage(imgUrl1, imagea, R.mipmap.add_pic);
			}
			if (!Tool.isEmptyStr(imgUrl2)) {
				ImageDisplayer.displayImage(imgUrl2, imageb, R.mipmap.add_pic);
			}
			// In update mode the button starts disabled; submitEnable() turns it back on after a
			// gender tap, an image pick or a text change.
			idCheckBtn.setBackgroundResource(R.drawable.shape_solid_gray_yj);
			idCheckBtn.setClickable(false);
			idCheckBtn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nan_tv:
			selectGender(nanTv, nvTv);
			genderValue = "1";
			break;
		case R.id.nv_tv:
			selectGender(nvTv, nanTv);
			genderValue = "0";
			break;
		case R.id.cust_afpke_imgzId:
			requestCode = REQUEST_IMG1;
			goGallery();
			break;
		case R.id.cust_afpke_imgfId:
			requestCode = REQUEST_IMG2;
			goGallery();
			break;
		case R.id.Id_Check_btn:
			// Update mode validates before showing the confirm dialog; submit() then runs the same
			// checks again.
			if (isUpdate) {
				if (Tool.isEmptyStr(nameEt.getText().toString().trim())) {
					ToastUtil.show("请输入姓名");
					break;
				}
				if (genderValue.equals("-1")) {
					ToastUtil.show("请选择性别");
					break;
				}
				String idNum = numberEt.getText().toString().trim();
				if (Tool.isEmptyStr(idNum)) {
					ToastUtil.show("请输入身份证号");
					break;
				}
				if (!Tool.isEmptyStr(idNum) && idNum.substring(idNum.length() - 1, idNum.length()).equals("X")) {
					idNum = idNum.replace("X", "x");
				}
				try {
					if (!CheckPath.IDCardValidate(idNum)) {
						ToastUtil.show("您输入的身份证号错误");
						break;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				UITool.showNoticeDialog(this, new Runnable() {
					@Override
					public void run() {
						submit();
					}
				}, "", "是否确认修改？");
			} else {
				submit();
			}

			break;

		default:
			break;
		}
	}

	private void submit() {
		if (Tool.isEmptyStr(nameEt.getText().toString().trim())) {
			ToastUtil.show("请输入姓名");
			return;
		}
		if (genderValue.equals("-1")) {
			ToastUtil.show("请选择性别");
			return;
		}
		String idNum = numberEt.getText().toString().trim();
		if (Tool.isEmptyStr(idNum)) {
			ToastUtil.show("请输入身份证号");
			return;
		}
		if (!Tool.isEmptyStr(idNum) && idNum.substring(idNum.length() - 1, idNum.length()).equals("X")) {
			idNum = idNum.replace("X", "x");
		}
		try {
			if (!CheckPath.IDCardValidate(idNum)) {
				ToastUtil.show("您输入的身份证号错误");
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A newly picked local file wins; otherwise the existing remote URL is kept.
		imgPath1 = Tool.isEmptyStr(sdPath1) ? imgUrl1 : sdPath1;
		imgPath2 = Tool.isEmptyStr(sdPath2) ? imgUrl2 : sdPath2;
		if (Tool.isEmptyStr(imgPath1)) {
			ToastUtil.show("请输入身份证正面照");
			return;
		}
		if (Tool.isEmptyStr(imgPath2)) {
			ToastUtil.show("请输入身份证背面照");
			return;
		}
		HashMap<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("name", nameEt.getText().toString().trim());
		requestParam.put("gender", genderValue);
		requestParam.put("idnum", numberEt.getText().toString().trim());

		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(imgPath1);
		imgs.add(imgPath2);
		// Paths containing "http" are existing remote images. If both are remote, only the text
		// fields are sent, with the account id and token, and no upload is made.
		if (imgPath1.contains("http") && imgPath2.contains("http")) {
			requestParam.put("accId", UserInfoValue.get().accid);
			requestParam.put("access_token", UserInfoValue.get().access_token);
			new CertificationReleaseUtils().releaseCertificationInfo(this, requestParam);
		} else if (!imgPath1.contains("http") && imgPath2.contains("http")) {
			requestParam.put("delImgUrl", imgUrl1);
			new CertificationReleaseUtils().releaseCertificationImg(this, 3,
					requestParam, imgs);
		} else if (imgPath1.contains("http") && !imgPath2.contains("http")) {
			requestParam.put("delImgUrl", imgUrl2);
			new CertificationReleaseUtils().releaseCertificationImg(this, 3,
					requestParam, imgs);
		} else if (!imgPath1.contains("http") && !imgPath2.contains("http")) {
			// Both photos are local. An edit sends both old URLs, comma-joined, for deletion; a
			// first submission sends no delImgUrl.
			if (isUpdate) {
				requestParam.put("delImgUrl", imgUrl1 + "," + imgUrl2);
				new CertificationReleaseUtils().releaseCertificationImg(this, 3,
						requestParam, imgs);
			} else {

				new CertificationReleaseUtils().releaseCertificationImg(this, 3,
						requestParam, imgs);
			}
		}
	}

	/**
	 * Highlights selectTv and greys otherTv; in update mode this also counts as a change that
	 * enables submit.
	 */
	private void selectGender(TextView selectTv, TextView otherTv) {
		selectTv.setBackgroundResource(R.drawable.shape_solid_blue_yj);
		selectTv.setTextColor(getResources().getColor(R.color.white));
		otherTv.setBackgroundResource(R.drawable.shape_stro_gray_sol_gray_yj);
		otherTv.setTextColor(getResources().getColor(R.color.text_fubiao));
		submitEnable();
	}

	private void goGallery() {
		gallery = new GalleryPopFragment();
		// Limits the pick to one image; on dismiss the callback replaces list with the selection
		// and uses its first entry.
		gallery.setMaxCount(1);
		gallery.show(getSupportFragmentManager(), null);
		gallery.setOnDismissCallback(new Runnable() {

			@Override
			public void run() {
				LArrayList slist = gallery.getSelectList();
				list.clear(); // 删除所有图片
				list.addAll(slist);
				DLog.log("path_" + list.get(0));

				// requestCode, set just before goGallery(), decides whether the pick fills the
				// front or the back slot.
				if (requestCode == REQUEST_IMG1) {
					sdPath1 = list.get(0);
					submitEnable();
					ImageDisplayer.displayImage("file://" + list.get(0), imagea);
				} else if (requestCode == REQUEST_IMG2) {
					sdPath2 = list.get(0);
					submitEnable();
					ImageDisplayer.displayImage("file://" + list.get(0), imageb);
				}
			}
		});
	}

	TextWatcher tw = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// In update mode, enables submit once the name or number differs from its non-empty
		// original; it never disables the button again.
		public void afterTextChanged(Editable s) {
			if (isUpdate) {
				if (!Tool.isEmptyStr(name) && !name.equals(nameEt.getText().toString().trim())) {
					submitEnable();
				}
				if (!Tool.isEmptyStr(number) && !number.equals(numberEt.getText().toString().trim())) {
					submitEnable();
				}
			}
		}
	};

	/**
	 * Outside update mode this does nothing, since the button is only disabled in modify() when
	 * isUpdate is true.
	 */
	private void submitEnable() {
		if (isUpdate) {
			idCheckBtn.setBackgroundResource(R.drawable.button_wb_select);
			idCheckBtn.setClickable(true);
			idCheckBtn.setEnabled(true);
		}
	}
}
