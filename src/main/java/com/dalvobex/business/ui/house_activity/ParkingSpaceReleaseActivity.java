/*
 * Runs the form for publishing or editing a parking-space listing, either for sale (type 1) or for
 * rent (type 2). start packs the type, the edit flag and an existing listing into the Intent.
 * onCreate labels the form by type and prefills contact data from the locally stored User. It then
 * either restores the passed listing (edit mode) or offers to restore a saved draft. Picker
 * screens for community, address and position return through onActivityResult, which fills both
 * the visible fields and hidden ids (cid, cityId, areaId, businessId, name). The release button
 * checks the fields in order and calls parkingRelease, while leaving through the back key or the
 * header_back view saves a draft keyed by type and user.
 */
package com.dalvobex.business.ui.house_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.HouseProInfo;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

public class ParkingSpaceReleaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * phone1Tv and phone2Tv are only assigned when the phone picker dialog is built in onClick,
     * and their click cases run only after that.
     */
    private TextView nameTv, phone1Tv, phone2Tv, positionTv, priceUnit, addrTv, phoneEt;
    private EditText titleEt, contactEt, miaoshuEt, moneyEt;
    private LinearLayout phoneLl;
    private ImageView phoneIv;
    private User u;
    /**
     * alertDialog holds the bottom phone-picker dialog so the number and cancel handlers can
     * dismiss it; ad holds the cancel confirmation opened from header_back_ll.
     */
    private android.app.AlertDialog alertDialog;
    /**
     * Raw "update" extra; a value of "1" or "2" puts the screen in edit mode.
     */
    private String update;
    private HouseProInfo.DataEntity result;
    private AlertDialog ad;
    /**
     * True while a release request is in flight; parkingRelease ignores calls until a callback
     * resets it, so repeated taps send one request.
     */
    private boolean isLoad;
    /**
     * id stays "" for a new listing and is set by recoveryData for an existing one; parkingRelease
     * uses its emptiness to tell publish from edit. cid, cityId, areaId, businessId and name are
     * not edited directly but are sent with the request.
     */
    private String id = "", cid = "", cityId, areaId, businessId, name;
    /**
     * 1 means sale and 2 means rent; any other value leaves the layout's default labels.
     */
    private int type;

    /**
     * The listing travels as a Serializable extra. FLAG_ACTIVITY_NEW_TASK is added when the
     * Context is not an Activity, because Android requires it to start an activity from such a
     * context.
     */
    public static void start(Context from, int type, String update, HouseProInfo.DataEntity result) {
        Intent intent = new Intent(from, ParkingSpaceReleaseActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("update", update);
        Bundle b = new Bundle();
        b.putSerializable("result", result);
        intent.putExtras(b);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_space_release);
        // The rest of onCreate and onClick read u directly, so a stored user under "userInfo" is
        // expected.
        u = (User) LocalValue.getSingleObject("userInfo", User.class);
        update = getIntent().getStringExtra("update");
        type = getIntent().getIntExtra("type", 0);

        moneyEt = (EditText) findViewById(R.id.money_et);
        priceUnit = (TextView) findViewById(R.id.unit_tv);
        // Title, label, hint and unit differ by type; the unit text set here is later sent as
        // priceUnit, e.g. type 2 sends "元/月".
        if (type == 1) {
            ((TextView) (findViewById(R.id.header_back_title))).setText("车位出售");
            ((TextView) findViewById(R.id.jin_tv)).setText("售价：");
            moneyEt.setHint("车位售价");
            priceUnit.setText("万元");
        } else if (type == 2) {
            ((TextView) (findViewById(R.id.header_back_title))).setText("车位出租");
            ((TextView) findViewById(R.id.jin_tv)).setText("租金：");
            moneyEt.setHint("车位租金");
            priceUnit.setText("元/月");
        }

        titleEt = (EditText) findViewById(R.id.title_et);
        miaoshuEt = (EditText) findViewById(R.id.miaoshu_et);


        nameTv = (TextView) findViewById(R.id.name_tv);
        addrTv = (TextView) findViewById(R.id.addr_tv);
        positionTv = (TextView) findViewById(R.id.position_tv);


        contactEt = (EditText) findViewById(R.id.contact_tv);
        phoneEt = (TextView) findViewById(R.id.phone_et);
        phoneLl = (LinearLayout) findViewById(R.id.phone_ll);
        phoneIv = (ImageView) findViewById(R.id.phone_iv);


        // Only the description field gets the emoji filter.
        InputFilter[] emojiFilters = {Tool.emojiFilter};
        miaoshuEt.setFilters(emojiFilters);

        findViewById(R.id.loupanmingcheng_ll).setOnClickListener(this);
        findViewById(R.id.addr_ll).setOnClickListener(this);
        findViewById(R.id.position_ll).setOnClickListener(this);
        findViewById(R.id.release_tv).setOnClickListener(this);
        findViewById(R.id.header_back_ll).setOnClickListener(this);

        phoneLl.setOnClickListener(this);

        //填写联系人姓名
        contactEt.setText(Tool.isEmptyStr(u.getName()) ? u.getNick() : u.getName());

        //填写手机号
        phoneEt.setText(Tool.isEmptyStr(u.getMobile()) ? "" : u.getMobile());
        // The phone picker row is enabled only when the third character of u.vi is "2"; otherwise
        // it is disabled and its icon hidden, so the prefilled mobile stays as the phone.
        // substring(2, 3) needs vi to have at least three characters.
        if (u.vi.substring(2, 3).equals("2")) {
            phoneLl.setClickable(true);
            phoneLl.setEnabled(true);
        } else {
            phoneLl.setClickable(false);
            phoneLl.setEnabled(false);
            phoneIv.setVisibility(View.GONE);
        }

        // In edit mode the passed listing fills the form, including its id, so release updates
        // instead of creating. Otherwise a draft is looked up under the per-type, per-user key,
        // e.g. HOUSE_RELEASE_DRAFT + "park2" + accid for a rental.
        if (!Tool.isEmptyStr(update) && (update.equals("1") || update.equals("2"))) {
            result = (HouseProInfo.DataEntity) getIntent().getExtras().getSerializable("result");
            recoveryData(result);

        } else {
            //保存的草稿
            final HouseProInfo.DataEntity data = (HouseProInfo.DataEntity) LocalValue.getSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "park" + type + UserInfoValue.get().accid, HouseProInfo.DataEntity.class);
            boolean draftIsNull = Tool.checkDraftIsNull(data);
            // Only a non-null draft that Tool.checkDraftIsNull does not report as empty brings up
            // the restore dialog.
            if (data != null && !draftIsNull) {
                // Confirming fills the form and clears the stored draft by saving null under the
                // same key; declining leaves the draft stored.
                UITool.showNoticeDialog(this, new Runnable() {
                    @Override
                    public void run() {
                        recoveryData(data);
                        //填写完删除草稿
                        LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "park" + type + UserInfoValue.get().accid, null);
                    }
                }, "", "是否恢复上次填写信息？");
            }
        }

    }

    /**
     * Copies a listing into the visible views and the hidden fields; name takes the same title as
     * nameTv so the request sends it. Drafts carry id "", so restoring a draft keeps the screen in
     * publish mode.
     */
    private void recoveryData(HouseProInfo.DataEntity result) {
        id = result.getId();
        titleEt.setText(result.headline);
        nameTv.setText(result.getTitle());
        cid = result.getCommunityId();
        cityId = result.cityId;
        areaId = result.areaId;
        businessId = result.businessId;
        name = result.getTitle();

        miaoshuEt.setText(result.getSummary());
        positionTv.setText(result.position);

        moneyEt.setText(result.price);
        addrTv.setText(result.getAddress());
    }

    @Override
    public void onClick(View v) {
        // Handles both the screen's rows and the phone dialog's views, because those dialog views
        // register this activity as their listener too.
        switch (v.getId()) {
            case R.id.quxiao_tv:
                alertDialog.dismiss();
                break;
            case R.id.header_back_ll:
                // This cancel path finishes without saving a draft, unlike the back key and
                // onbackClick.
                ad = UITool.showAlertDialog2(ParkingSpaceReleaseActivity.this, "是否取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        ad.dismiss();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });

                break;
            case R.id.loupanmingcheng_ll:
                // Request codes are 5 for the community picker, 2 for the address picker and 111
                // for the position picker; onActivityResult matches on them.
                Intent intent1 = new Intent(ParkingSpaceReleaseActivity.this, HouseProNameActivity.class);
                startActivityForResult(intent1, 5);
                break;
            case R.id.addr_ll:
                Intent intent2 = new Intent(ParkingSpaceReleaseActivity.this, HouseProjectAddress.class);
                // The current address is passed only when one is filled in; the user's city and
                // cityId are always sent.
                if (!Tool.isEmptyStr(addrTv.getText().toString())) {
                    intent2.putExtra("address", addrTv.getText().toString());
                }
                intent2.putExtra("city", u.getCity());
                intent2.putExtra("cityId", u.getCityId());
                startActivityForResult(intent2, 2);
                break;
            case R.id.position_ll:
                startActivityForResult(new Intent(ParkingSpaceReleaseActivity.this, ParkingUpDownActivity.class), 111);
                break;
            case R.id.phone_ll:
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
                phone1Tv = (TextView) view.findViewById(R.id.phone1_tv);
                phone1Tv.setText(Tool.isEmptyStr(u.getMobile()) ? "" : u.getMobile());
                phone1Tv.setOnClickListener(this);

                phone2Tv = (TextView) view.findViewById(R.id.phone2_tv);
                String comPhone = LocalValue.getSingleString(CommenStaticData.LICENSE_PHONE);
                phone2Tv.setText(Tool.isEmptyStr(comPhone) ? "" : comPhone);
                phone2Tv.setOnClickListener(this);

                view.findViewById(R.id.quxiao_tv).setOnClickListener(this);
                // Shows the dialog at the bottom, full width (-1), one fifth of the screen high;
                // with integer division a 1920-pixel screen gives 384.
                alertDialog = UITool.showDialog(this, view, 0, 0, -1, ScreenUtil.screenHeight / 5 * 1, true, Gravity.BOTTOM, R.style.dialogWindowAnim);
                break;
            case R.id.release_tv:
                // Checks run in order and toast only the first missing field. The price message
                // depends on type; for any other type an empty price shows no toast and nothing is
                // sent.
                if (Tool.isEmptyStr(titleEt.getText().toString())) {
                    ToastUtil.show("请填写标题");
                } else if (Tool.isEmptyStr(addrTv.getText().toString())) {
                    ToastUtil.show("请选择地址");
                } else if (Tool.isEmptyStr(moneyEt.getText().toString())) {
                    if (type == 1) {
                        ToastUtil.show("请填写售价");
                    } else if (type == 2) {
                        ToastUtil.show("请填写租金");
                    }

                } else if (Tool.isEmptyStr(positionTv.getText().toString())) {
                    ToastUtil.show("请选择位置");
                } else if (Tool.isEmptyStr(contactEt.getText().toString())) {
                    ToastUtil.show("请填写联系人姓名");
                } else if (Tool.isEmptyStr(phoneEt.getText().toString())) {
                    ToastUtil.show("请填写电话");
                } else {
                    // type is passed twice, as the int and as its string form for the trade
                    // argument, e.g. 2 and "2".
                    parkingRelease(id, type, contactEt.getText().toString(), phoneEt.getText().toString(), addrTv.getText().toString(), cid, name, type + "", cityId, areaId, businessId, miaoshuEt.getText().toString(), titleEt.getText().toString(), positionTv.getText().toString(),
                            moneyEt.getText().toString(), priceUnit.getText().toString());
                }
                break;
            case R.id.phone1_tv:
                // The chosen number is trimmed, copied into the phone field and the dialog closed.
                phoneEt.setText(phone1Tv.getText().toString().trim());
                alertDialog.dismiss();
                break;
            case R.id.phone2_tv:
                phoneEt.setText(phone2Tv.getText().toString().trim());
                alertDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 55 carries a full community choice: title, address, community id ("pid") and an
        // "id" of the form city-area-business. For example "10-20-30" gives cityId 10, areaId 20
        // and businessId 30. Result 555 changes only the name.
        if (requestCode == 5) {
            if (resultCode == 55) {
                name = data.getStringExtra("title");//名字
                nameTv.setText(name);
                addrTv.setText(data.getStringExtra("add"));
                cid = data.getStringExtra("pid");
                // split needs at least three dash-separated parts, or indexing aidd[2] throws
                // ArrayIndexOutOfBoundsException.
                String[] aidd = data.getStringExtra("id").split("-");
                areaId = aidd[1];
                businessId = aidd[2];
                cityId = aidd[0];
            } else if (resultCode == 555) {
                name = data.getStringExtra("title");//名字
                nameTv.setText(name);
            }
        } else if (requestCode == 111) {
            if (resultCode == 101) {
                String position = data.getStringExtra("position");
                positionTv.setText(position);
            }
        } else if (requestCode == 2) {
            // Result 22 gives a new address and the same dash-separated id format; the local id
            // here shadows the field, so the listing id is unchanged.
            if (resultCode == 22) {
                String address = data.getStringExtra("address");
                String id = data.getStringExtra("id");
                addrTv.setText(address);
                String[] aidd = id.split("-");
                areaId = aidd[1];
                businessId = aidd[2];
                cityId = aidd[0];
            }
        }

    }


    /**
     * 车位发布 1出售 2出租
     */
    public void parkingRelease(final String id, int type, String contact, String phone, String address, String communityId, String title, String trade, String cityId,
                               String areaId, String businessId, String summary, String headline, String position, String price, String priceUnit) {
        // The flag is set before the call and cleared in every callback, so a second tap during
        // the request does nothing.
        if (!isLoad) {
            isLoad = true;
            ClientHouse.releaseParking(id, contact, phone, address, type, communityId, title, trade,
                    cityId, areaId, businessId, summary, headline, position, price, priceUnit, new Client.RequestCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            isLoad = false;
                            // An empty id means a new listing, so the screens of the release flow
                            // are closed; for an edit the management and detail screens are
                            // closed. Both paths then open a fresh HouseManagementActivity and
                            // finish this one.
                            if (Tool.isEmptyStr(id)) {
                                ToastUtil.show("发布成功");
                                AppActivities.finishActivity(HouseSelectReleaseTypeActivity.class);
                                AppActivities.finishActivity(HouseManagementActivity.class);
                                AppActivities.finishActivity(HouseReleaseDetailActivity.class);
                                AppActivities.finishActivity(ParkingSpaceActivity.class);

                            } else {
                                ToastUtil.show("修改成功");
                                AppActivities.finishActivity(HouseManagementActivity.class);
                                AppActivities.finishActivity(HouseDetailActivity.class);
                            }
                            startActivity(new Intent(ParkingSpaceReleaseActivity.this, HouseManagementActivity.class));

                            finish();
                        }

                        @Override
                        public void onStateError(int code, String msg) {
                            // Both failure callbacks reset isLoad so the user can retry; the
                            // server's msg is not shown, only a fixed failure toast.
                            isLoad = false;
                            ToastUtil.show("车位发布失败");
                        }

                        @Override
                        public void onNetError(int httpCode) {
                            isLoad = false;
                            DLog.log("车位发布-网络故障");
                            ToastUtil.show("车位发布失败");
                        }
                    });
        }
    }

    /**
     * Snapshots the form under the same key onCreate reads. id is always "", so a restored draft
     * is published as new. Contact and phone are not stored, since onCreate refills them from the
     * user profile.
     */
    private void saveDrafts() {
        HouseProInfo.DataEntity drafts = new HouseProInfo.DataEntity();
        drafts.setId("");
        drafts.headline = titleEt.getText().toString().trim();
        drafts.setTitle(nameTv.getText().toString().trim());
        drafts.setCommunityId(cid);
        drafts.cityId = cityId;
        drafts.areaId = areaId;
        drafts.businessId = businessId;

        drafts.setSummary(miaoshuEt.getText().toString().trim());
        drafts.position = positionTv.getText().toString().trim();
        drafts.price = moneyEt.getText().toString().trim();
        drafts.setAddress(addrTv.getText().toString().trim());

        LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "park" + type + UserInfoValue.get().accid, drafts);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dialog title depends on edit mode. Confirming saves a draft and finishes, in edit
        // mode as well; returning true consumes the key so the activity does not close at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String title;
            if (!Tool.isEmptyStr(getIntent().getStringExtra("update")) && (getIntent().getStringExtra("update").equals("1") || getIntent().getStringExtra("update").equals("2"))) {
                title = "是否取消修改?";
            } else {
                title = "是否取消发布?";
            }

            UITool.showNoticeDialog(this, new Runnable() {
                @Override
                public void run() {
                    saveDrafts();
                    finish();
                }
            }, "", title);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onbackClick() {
        LinearLayout back = (LinearLayout) findViewById(R.id.header_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String title;
                    if (!Tool.isEmptyStr(getIntent().getStringExtra("update")) && (getIntent().getStringExtra("update").equals("1") || getIntent().getStringExtra("update").equals("2"))) {
                        title = "是否取消修改?";
                    } else {
                        title = "是否取消发布?";
                    }

                    UITool.showNoticeDialog(ParkingSpaceReleaseActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            saveDrafts();
                            finish();
                        }
                    }, "", title);
                }
            });
        }
    }
}
