/*
 * Fragment for creating or editing a business-center listing (type id "13"). UIinit fixes the type
 * and registers the fragment with HouseTypeGlobal and HouseSaveDraftsGlobal; onDestroy undoes both
 * registrations. onClick opens picker activities under numeric request codes, and onActivityResult
 * writes each result back into the form, the location ids, the support-service list and the photo
 * file list f. The publish button runs initOk, which reads the form and the service rows into
 * params and hands them with f to HouseReleaseUtils. saveDrafts stores the same fields in local
 * storage when HouseSaveDraftsGlobal calls onSave.
 */
package com.dalvobex.business.ui.house_fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.HouseProInfo;
import com.dalvobex.business.entity.entity_house.ServiceItemEntity;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.ui.activity.SupportServiceActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.HouseSaveDraftsGlobal;
import com.dalvobex.business.ui.helper.HouseTypeGlobal;
import com.dalvobex.business.ui.house_activity.HouseProNameActivity;
import com.dalvobex.business.ui.house_activity.HouseProjectAddress;
import com.dalvobex.business.ui.house_activity.HouseProjectTypeActivity;
import com.dalvobex.business.ui.house_activity.SelectPhotoActivity;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.HouseReleaseUtils;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class BusinessCenterFragment extends BuzCreateFragment implements HouseTypeGlobal.OnLocationChangeListener, HouseSaveDraftsGlobal.OnSaveDraftsListener {

    /**
     * Request fields for publishing. The map is a field and is never cleared, so entries written
     * by one initOk call stay for the next one.
     */
    HashMap params = new HashMap<String, String>();

    @Override
    public void UIinit() {
        // These registrations are how onChange and onSave get called, and onDestroy must remove
        // both.
        HouseTypeGlobal.registSelf(this);
        HouseSaveDraftsGlobal.registSelf(this);
        // htype 13 picks the project-name and company branch in initOk. hid is sent as houseType2
        // and is also part of the draft storage key.
        htype = 13;
        hid = "13";
        hptname="商务中心";
        // The bundle decides whether the type row stays tappable; it defaults to true. When it is
        // false, the row is locked and its arrow is hidden.
        canSelectType = bundle.getBoolean("canSelectType", true);
        houseType.setText(hptname);
        if (!canSelectType) {
            houseType.setClickable(false);
            houseType.setSelected(false);
            findView(R.id.htype_to_rightId).setVisibility(View.INVISIBLE);
        }
        // Hides the space-name row, which only the htype 14 branch reads, and shows the
        // project-name and company rows.
        findView(R.id.house_buz_ckame_ll).setVisibility(View.GONE);
        findView(R.id.house_buz_name_ll).setVisibility(View.VISIBLE);
        findView(R.id.house_buz_cname_ll).setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Address picker: result code 22 carries the display address and a dash-joined id.
        if (requestCode == 2) {//地址
            if (resultCode == 22) {
                String aid;
                pub_buz_addId.setText(data.getStringExtra("address"));
                aid = data.getStringExtra("id");
                if (!Tool.isEmptyStr(aid)) {
                    // The id is split as city-area-business. For example, "1-20-300" sets cityId
                    // "1", areaId "20" and businessId "300".
                    String[] aidd = aid.split("-");
                    cityId = aidd[0];
                    areaId = aidd[1];
                    businessId = aidd[2];
                }
            }
        } else if (requestCode == 5) {
            String aid;
            // Project-name picker: 55 returns the title, address and location id; 555 returns only
            // the title.
            if (resultCode == 55) {// name
                pub_buz_nameId.setText(data.getStringExtra("title"));
                pub_buz_addId.setText(data.getStringExtra("add"));
                aid = data.getStringExtra("id");
                if (!Tool.isEmptyStr(aid)) {
                    String[] aidd = aid.split("-");
                    cityId = aidd[0];
                    areaId = aidd[1];
                    businessId = aidd[2];
                }
            } else if (resultCode == 555) {
                pub_buz_nameId.setText(data.getStringExtra("title"));
            }
        } else if (requestCode == 6) {//配套服务
            if (resultCode == 111) {
                // Replaces the list with the returned selection, then goes through a HashSet to
                // drop duplicates. The HashSet does not keep the order of the selection.
                supportServiceList.clear();
                supportServiceList.addAll(data.getStringArrayListExtra("support_service"));
                HashSet<String> hs = new HashSet<>();
                hs.addAll(supportServiceList);
                supportServiceList.clear();
                supportServiceList.addAll(hs);
                itemAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 3) {//照片
            if (resultCode == 33) {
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
                }else {
                    for (int i = 0; i < 3; i++) {
                        ivs[i].setImageResource(R.mipmap.photo_background);
                    }
                }
                // The returned paths replace the contents of f. This is the file list that initOk
                // uploads and saveDrafts stores.
                f.clear();
                for (String s : photo) {
                    f.add(new File(s));
                }
            } else if (resultCode == 34) {
                // delepaths is replaced only when the result has a non-empty value, so an earlier
                // delete list survives an empty return.
                if (!Tool.isEmptyStr(data.getStringExtra("deleurl"))) {
                    delepaths = data.getStringExtra("deleurl");
                }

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
                }else {
                    for (int i = 0; i < 3; i++) {
                        ivs[i].setImageResource(R.mipmap.photo_background);
                    }
                }
                f.clear();
                for (String s : upphoto) {
                    f.add(new File(s));
                }
            }
        } else if (requestCode == 10 && resultCode == 111) {

            String support_service = data.getStringExtra("support_service");
            int id = data.getIntExtra("id", 0);
            DLog.log(support_service + "2");
            DLog.log(id + "+++");
            ((TextView) listView1Id.getChildAt(id - 1).findViewById(R.id.house_buz_unitId)).setText(support_service);
        } else if (requestCode == 11 && resultCode == 111) {
            String support_service = data.getStringExtra("support_service");
            int id = data.getIntExtra("id", 0);
            DLog.log(support_service + "1");
            DLog.log(id + "___");
            ((TextView) listView1Id.getChildAt(id - 1).findViewById(R.id.house_buz_nameId)).setText(support_service);
        } else if (requestCode == 12 && resultCode == 111) {
            // Codes 12 and 13 fill the name and unit views in the update panel.
            udpNameTv.setText(data.getStringExtra("support_service"));

        } else if (requestCode == 13 && resultCode == 111) {
            udpUnitTv.setText(data.getStringExtra("support_service"));
        }
    }

    /**
     * Builds the publish request and starts the upload. Its steps run in order: type check, base
     * fields, labelled values into Tool.mp, service rows, the Tool.checkMapValue gate, and then
     * the upload.
     */
    private void initOk() {
        if (Tool.isEmptyStr(hid)) {
            ToastUtil.show("请选择项目类型");
            return;
        }

        // Account id and token come from UserInfoValue at publish time.
        params.put("accId", UserInfoValue.get().accid);
        params.put("access_token", UserInfoValue.get().access_token);
        params.put("houseType1", "1.2");//写死不变
        params.put("houseType2", hid);
        params.put("cityId", cityId);
        params.put("areaId", areaId);
        params.put("businessId", businessId);
        params.put("summary", pub_buz_intrId.getText().toString());
        // Tool.mp holds the labelled values that Tool.checkMapValue inspects. The name label and
        // field depend on htype.
        if (htype == 13) {
            Tool.mp.put("项目名称", pub_buz_nameId.getText().toString());
        } else if (htype == 14) {
            Tool.mp.put("空间名称", pub_buz_cknameId.getText().toString());
        }
        // In edit mode the record id is sent, plus delImg when photos were marked for deletion.
        if (isUdp) {
            params.put("id", id);
            if (!Tool.isEmptyStr(delepaths))
                params.put("delImg", delepaths);
        }
        Tool.mp.put("地址", pub_buz_addId.getText().toString());
        Tool.mp.put("联系人姓名", pub_buz_lxnameId.getText().toString());
        Tool.mp.put("电话号码", pub_buz_phoneId.getText().toString());
        Tool.mp.put("配套服务", getSupportService());
        if (Tool.isEmptyStr(getService()))
            return;
        // The remaining fields and the upload only happen when Tool.checkMapValue() returns true.
        if (Tool.checkMapValue()) {
            params.put("service",getService() );
            params.put("support", getSupportService());
            params.put("address", pub_buz_addId.getText().toString());
            params.put("contacts", pub_buz_lxnameId.getText().toString());
            params.put("phone", pub_buz_phoneId.getText().toString());
            if (htype == 13) {
                params.put("title", pub_buz_nameId.getText().toString());
                params.put("company", pub_buz_cnameId.getText().toString());
            } else if (htype == 14) {
                params.put("title", pub_buz_cknameId.getText().toString());
            }
            HouseReleaseUtils release = new HouseReleaseUtils();
            // Editing uploads with mode 2 even when f is empty. A new listing needs at least one
            // file and uses mode 1.
            if (isUdp) {
                release.ReleaseImages(activity, f, params, bundle, 2);
            } else {
                DLog.log("新建发布");
                if (!Tool.isEmptyList(f) && f.size() >= 1) {
                    release.ReleaseImages(activity, f, params, bundle, 1);
                } else {
                    ToastUtil.show("请选择图片");
                }
            }
        }
    }

    //商务 服务项
    private String getService() {
        // Rebuilds ServiceList from the row views that listView1Id currently holds, reading the
        // name, unit, trimmed price and description of each row. The list is serialized with
        // fastjson. saveDrafts also relies on the refilled ServiceList.
        ServiceList.clear();
        for (int i = 0; i < listView1Id.getChildCount(); i++) {
            View v = listView1Id.getChildAt(i);
            TextView titleTv = (TextView) v.findViewById(R.id.house_buz_nameId);
            TextView unitTv = (TextView) v.findViewById(R.id.house_buz_unitId);
            EditText priceEv = (EditText) v.findViewById(R.id.house_buz_priceId);
            EditText descripEv = (EditText) v.findViewById(R.id.house_buz_describId);
            // Puts the emoji filter on each description field every time this runs.
            InputFilter[] emojiFilters = {Tool.emojiFilter};
            descripEv.setFilters(emojiFilters);
            ServiceItemEntity serviceItemEntity = new ServiceItemEntity(titleTv.getText().toString(), descripEv.getText().toString(), unitTv.getText().toString(), Tool.isEmptyStr(priceEv.getText().toString().trim()) ? "" : priceEv.getText().toString().trim());
            ServiceList.add(serviceItemEntity);
        }

        String s = JSON.toJSONString(ServiceList);
        return s;
    }

    //商务 配套服务
    private String getSupportService() {
        // Joins the support services with commas and cuts the trailing comma. For example,
        // ["wifi","print"] becomes "wifi,print", and an empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < supportServiceList.size(); i++) {
            sb.append(supportServiceList.get(i) + ",");
        }
        String str = sb.toString();
        if (!Tool.isEmptyStr(str))
            str = str.substring(0, str.length() - 1);
        return str;
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The cases below cover this fragment's rows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pub_buz_typeId:
                // Opens the type picker for category "1.2", the same value initOk sends as
                // houseType1.
                HouseProjectTypeActivity.start((BaseActivity) getActivity(), "1.2", false);
                break;
            case R.id.pub_buz_nameId:
                Intent intent4 = new Intent(activity, HouseProNameActivity.class);
                startActivityForResult(intent4, 5);
                break;
            case R.id.pub_buz_addId:
                Intent intent1 = new Intent(activity, HouseProjectAddress.class);
                if (!pub_buz_addId.getText().equals("")) {
                    intent1.putExtra("address", pub_buz_addId.getText().toString());
                }
                // Editing keeps the listing's stored city, while a new listing starts from the
                // city in the saved user profile.
                if (isUdp) {
                    intent1.putExtra("city", cityName);
                    intent1.putExtra("cityId", cityId);
                } else {
                    User u = (User) LocalValue.getSingleObject("userInfo", User.class);
                    intent1.putExtra("city", u.getCity());
                    intent1.putExtra("cityId", u.getCityId());
                }

                startActivityForResult(intent1, 2);
                break;
            case R.id.pub_buz_fuxmId:
                initServiseItem();
                break;
            case R.id.pub_buz_ptfwId:
                Intent i = new Intent(activity, SupportServiceActivity.class);
                // The current selection is passed in so the picker can show it. Result code 111
                // comes back under request 6.
                i.putStringArrayListExtra("support_service", (ArrayList<String>) supportServiceList);
                startActivityForResult(i, 6);
                break;
            case R.id.ll_item_upload://选择照片
                Intent intent2 = new Intent(activity, SelectPhotoActivity.class);
                // Chooses the picker mode. "2" is used when editing paths exist, with
                // selectedPathes preferred over photos. "3" is used when only the earlier
                // new-photo list exists, and "1" when there is nothing to show. The result comes
                // back as code 33 or 34.
                if (photos.size() > 0 || selectedPathes.size() > 0) {
                    if (selectedPathes.size() > 0)
                        intent2.putStringArrayListExtra("photo", selectedPathes);
                    else
                        intent2.putStringArrayListExtra("photo", photos);
                    intent2.putExtra("state", "2");
                } else {
                    if (photo.size() > 0) {
                        intent2.putExtra("state", "3");
                        intent2.putStringArrayListExtra("photo", photo);
                    } else {
                        intent2.putExtra("state", "1");
                    }
                }
                startActivityForResult(intent2, 3);
                break;
            case R.id.pub_buz_pubId:
                initOk();
                break;
        }
    }

    private void saveDrafts() {
        // Copies the form into a HouseProInfo.DataEntity. The title always comes from
        // pub_buz_nameId, and the location ids are wrapped in their own nested entities.
        HouseProInfo.DataEntity drafts = new HouseProInfo.DataEntity();
        drafts.setTitle(pub_buz_nameId.getText().toString());
        HouseProInfo.DataEntity.BusinessEntity businessEntity = new HouseProInfo.DataEntity.BusinessEntity();
        businessEntity.setBusinessId(businessId);
        drafts.setCompany(pub_buz_cnameId.getText().toString().trim());
        drafts.setBusiness(businessEntity);
        drafts.setAddress(pub_buz_addId.getText().toString().trim());
        drafts.setSummary(pub_buz_intrId.getText().toString().trim());
        drafts.setPhone(pub_buz_phoneId.getText().toString().trim());
        drafts.setContacts(pub_buz_lxnameId.getText().toString().trim());
        HouseProInfo.DataEntity.CityEntity cityEntity = new HouseProInfo.DataEntity.CityEntity();
        cityEntity.setCityId(cityId);
        drafts.setCity(cityEntity);
        HouseProInfo.DataEntity.AreaEntity areaEntity = new HouseProInfo.DataEntity.AreaEntity();
        areaEntity.setAreaId(areaId);
        drafts.setArea(areaEntity);
        ArrayList<String> imgs = new ArrayList<>();
        // Images are stored as absolute paths from f. An empty list is stored when there are none.
        if (!Tool.isEmptyList(f)) {
            for (File file : f) {
                imgs.add(file.getAbsolutePath());
            }
            drafts.setYImg(imgs);
        } else {
            drafts.setYImg(new ArrayList<String>());
        }
        // Called here only to refill ServiceList from the rows before it is saved.
        getService();
        drafts.setService(ServiceList);
        drafts.setSupport(supportServiceList);
        // The key joins the draft prefix, "b_c", hid and the account id, so each account and type
        // keeps one draft, and a new save replaces the old one.
        LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "b_c" + hid + UserInfoValue.get().accid, drafts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HouseTypeGlobal.unregistSelf(this);
        HouseSaveDraftsGlobal.unregistSelf(this);
    }

    @Override
    public void onChange(String houseTypeId, String houseTypeName) {
        if (houseTypeId.equals("13")) {
            houseType.setText("商务中心");
        }
    }

    @Override
    public void onSave() {
        saveDrafts();
    }

}
