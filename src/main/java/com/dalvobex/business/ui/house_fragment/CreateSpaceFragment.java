/*
 * Fills in and publishes one listing of house type "14" (labelled 创客空间) under the parent category
 * "1.2". UIinit fixes the type, binds the support-service adapter, and shows the space-name row
 * while hiding the project-name and company rows. Clicks open picker activities for the address,
 * name, support services and photos. onActivityResult writes their results back into the form
 * fields, the location ids, the photo file list f and the service lists. The publish button runs
 * initOk, which fills params and Tool.mp and hands params and f to HouseReleaseUtils; a
 * HouseSaveDraftsGlobal callback instead stores the form as a local draft through saveDrafts.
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
import com.dalvobex.business.adapter.adapter_house.EquipItemAdapter;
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

/**
 * Receives house-type changes through HouseTypeGlobal and draft-save requests through
 * HouseSaveDraftsGlobal. It joins both registries in UIinit and leaves them in onDestroy.
 */
public class CreateSpaceFragment extends BuzCreateFragment implements HouseTypeGlobal.OnLocationChangeListener, HouseSaveDraftsGlobal.OnSaveDraftsListener {

    /**
     * One map reused by every initOk call, so keys put on an earlier attempt, such as id or
     * delImg, stay in later ones unless they are overwritten.
     */
    HashMap params = new HashMap();

    @Override
    public void UIinit() {
        // Both registrations are undone in onDestroy.
        HouseTypeGlobal.registSelf(this);
        HouseSaveDraftsGlobal.registSelf(this);
        // hid is the string form of htype. initOk sends hid as houseType2 and branches on htype;
        // saveDrafts puts hid into the draft key.
        hid = "14";
        htype = 14;
        hptname = "创客空间";
        // canSelectType defaults to true when the arguments lack it. When it is false, the type
        // row stops taking clicks and its arrow is hidden with INVISIBLE, so the arrow keeps its
        // layout space.
        canSelectType = bundle.getBoolean("canSelectType", true);
        houseType.setText(hptname);
        itemAdapter = new EquipItemAdapter(activity, supportServiceList);
        listView2Id.setAdapter(itemAdapter);
        if (!canSelectType) {
            houseType.setClickable(false);
            houseType.setSelected(false);
            findView(R.id.htype_to_rightId).setVisibility(View.INVISIBLE);
        }
        // Of the three name rows only the space-name row is shown, which matches initOk and
        // saveDrafts reading pub_buz_cknameId for the title.
        findView(R.id.house_buz_ckame_ll).setVisibility(View.VISIBLE);
        findView(R.id.house_buz_name_ll).setVisibility(View.GONE);
        findView(R.id.house_buz_cname_ll).setVisibility(View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch pairs a request code with fixed result codes; a result code that no branch
        // names leaves the form unchanged. Codes 2, 5, 6 and 3 match the pickers started in
        // onClick.
        if (requestCode == 2) {
            if (resultCode == 22) {
                pub_buz_addId.setText(data.getStringExtra("address"));
                String aid = data.getStringExtra("id");
                if (!Tool.isEmptyStr(aid)) {
                    // The id arrives as cityId-areaId-businessId; for example "1-20-300" gives
                    // cityId "1", areaId "20" and businessId "300". An empty id keeps the previous
                    // location.
                    String[] aidd = aid.split("-");
                    cityId = aidd[0];
                    areaId = aidd[1];
                    businessId = aidd[2];
                }
            }
        } else if (requestCode == 5) {
            // Result 55 returns a title plus an address and location, handled as in request 2.
            // Result 555 returns only a title and leaves the address and location as they were.
            if (resultCode == 55) {
                pub_buz_nameId.setText(data.getStringExtra("title"));
                pub_buz_addId.setText(data.getStringExtra("add"));
                String aid = data.getStringExtra("id");
                if (!Tool.isEmptyStr(aid)) {
                    String[] aidd = aid.split("-");
                    cityId = aidd[0];
                    areaId = aidd[1];
                    businessId = aidd[2];
                }
            } else if (resultCode == 555) {
                pub_buz_nameId.setText(data.getStringExtra("title"));
            }
        } else if (requestCode == 6) {
            if (resultCode == 111) {
                // The returned list replaces the current one and then passes through a HashSet to
                // drop duplicates. A HashSet keeps no order, so the adapter may show the services
                // in a different order from the one they were picked in.
                supportServiceList.clear();
                supportServiceList.addAll(data.getStringArrayListExtra("support_service"));
                HashSet<String> hs = new HashSet();
                hs.addAll(supportServiceList);
                supportServiceList.clear();
                supportServiceList.addAll(hs);
                itemAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 3) {
            if (resultCode == 33) {

                // Result 33 returns the full list of chosen paths; the three thumbnails in ivs
                // show only its first three entries.
                photo = data.getStringArrayListExtra("photo");
                if (!Tool.isEmptyList(photo)) {
                    for (int i = 0; i < 3; i++) {
                        if (photo.size() > i) {
                            if (Tool.isEmptyStr(photo.get(i))) {
                                ivs[i].setImageResource(R.mipmap.photo_background);
                            } else {
                                if (photo.get(i).contains("http:")) {
                                    ImageDisplayer.displayImage(photo.get(i), ivs[i], Bitmap.Config.ARGB_4444, R.mipmap.icon_license, true, true);
                                } else {
                                    ImageDisplayer.displayImage("file://" + photo.get(i), ivs[i], Bitmap.Config.ARGB_4444, R.mipmap.icon_license, true, true);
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
                // Every returned path, including any past the third, replaces the contents of f.
                // initOk uploads f and saveDrafts stores it.
                f.clear();
                for (String s : photo) {
                    f.add(new File(s));
                }
            } else if (resultCode == 34) {

                // Result 34 comes from editing. deleurl is kept only when it is non-empty, so an
                // earlier value survives an empty one. upphoto holds the paths that go into f, and
                // selectedPathes holds the paths to display.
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
                            } else {
                                if (selectedPathes.get(i).contains("http:")) {
                                    ImageDisplayer.displayImage(selectedPathes.get(i), ivs[i], Bitmap.Config.ARGB_4444, R.mipmap.icon_license, true, true);
                                } else {
                                    ImageDisplayer.displayImage("file://" + selectedPathes.get(i), ivs[i], Bitmap.Config.ARGB_4444, R.mipmap.icon_license, true, true);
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
                // Unlike result 33, f is rebuilt here from upphoto rather than from the displayed
                // selectedPathes.
                f.clear();
                for (String s : upphoto) {
                    f.add(new File(s));
                }
            }
        } else if (requestCode == 10) {
            if (resultCode == 111) {
                String support_service = data.getStringExtra("support_service");
                // id is a 1-based row number among listView1Id's current child views, so id 1
                // updates child 0. Request 10 sets that row's unit text and request 11 sets its
                // name text.
                int id = data.getIntExtra("id", 0);
                DLog.log(support_service + "2");
                DLog.log(id + "+++");

                ((TextView) listView1Id.getChildAt(id - 1).findViewById(R.id.house_buz_unitId)).setText(support_service);


            }
        } else if (requestCode == 11) {
            if (resultCode == 111) {
                String support_service = data.getStringExtra("support_service");
                int id = data.getIntExtra("id", 0);
                DLog.log(support_service + "1");
                DLog.log(id + "___");
                ((TextView) listView1Id.getChildAt(id - 1).findViewById(R.id.house_buz_nameId)).setText(support_service);

            }
        } else if (requestCode == 12) {
            if (resultCode == 111) {
                // Requests 12 and 13 write to the single udpNameTv and udpUnitTv views instead of
                // to a list row.
                udpNameTv.setText(data.getStringExtra("support_service"));
            }
        } else if (requestCode == 13) {
            if (resultCode == 111) {
                udpUnitTv.setText(data.getStringExtra("support_service"));
            }
        }
    }

    /**
     * Without a type it only shows a toast. Otherwise it fills params with the account, type and
     * location, records each required field in Tool.mp under a Chinese label, and releases only
     * when getService returns text and Tool.checkMapValue passes.
     */
    private void initOk() {
        if (Tool.isEmptyStr(hid)) {
            ToastUtil.show("请选择项目类型");
        } else {
            params.put("accId", UserInfoValue.get().accid);
            params.put("access_token", UserInfoValue.get().access_token);
            // houseType1 "1.2" is the parent category, the same value onClick passes to
            // HouseProjectTypeActivity; houseType2 carries hid.
            params.put("houseType1", "1.2");
            params.put("houseType2", hid);
            params.put("cityId", cityId);
            params.put("areaId", areaId);
            params.put("businessId", businessId);
            params.put("summary", pub_buz_intrId.getText().toString());
            // The required name differs by type: htype 14 records the space name and 13 records
            // the project name, matching the title chosen below.
            if (htype == 13) {
                Tool.mp.put("项目名称", pub_buz_nameId.getText().toString());
            } else if (htype == 14) {
                Tool.mp.put("空间名称", pub_buz_cknameId.getText().toString());
            }
            // In edit mode (isUdp) the listing id is sent, and so is the deleted-image list when
            // one was returned.
            if (isUdp) {
                params.put("id", id);
                if (!Tool.isEmptyStr(delepaths)) {
                    params.put("delImg", delepaths);
                }
            }
            Tool.mp.put("地址", pub_buz_addId.getText().toString());
            Tool.mp.put("联系人姓名", pub_buz_lxnameId.getText().toString());
            Tool.mp.put("电话号码", pub_buz_phoneId.getText().toString());
            Tool.mp.put("配套服务", getSupportService());
            if (!Tool.isEmptyStr(getService()) && Tool.checkMapValue()) {

                // Each getService call rebuilds ServiceList from the visible rows, so this call
                // reads the rows again after the check above.
                params.put("service", getService());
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
                // Edit mode passes 2 and goes ahead even when f is empty. A new listing passes 1
                // and needs at least one file in f; otherwise it shows a toast asking for an
                // image.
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
    }

    /**
     * Builds ServiceList from listView1Id's current child views, one ServiceItemEntity per row
     * holding name, description, unit and price. It returns the list as a fastjson JSON array
     * string. Only rows that exist as child views are read, so an empty list serialises as "[]".
     */
    private String getService() {
        ServiceList.clear();
        for (int i = 0; i < listView1Id.getChildCount(); i++) {
            View v = listView1Id.getChildAt(i);
            TextView titleTv = (TextView) v.findViewById(R.id.house_buz_nameId);
            TextView unitTv = (TextView) v.findViewById(R.id.house_buz_unitId);
            EditText priceEv = (EditText) v.findViewById(R.id.house_buz_priceId);
            EditText descripEv = (EditText) v.findViewById(R.id.house_buz_describId);
            // The emoji filter is set on each description field while that field is read; it only
            // affects later typing, not the text already taken.
            InputFilter[] emojiFilters = {Tool.emojiFilter};
            descripEv.setFilters(emojiFilters);
            // A blank price becomes "" and a non-blank one is trimmed. The name, description and
            // unit are taken untrimmed.
            ServiceItemEntity serviceItemEntity = new ServiceItemEntity(titleTv.getText().toString(), descripEv.getText().toString(), unitTv.getText().toString(), Tool.isEmptyStr(priceEv.getText().toString().trim()) ? "" : priceEv.getText().toString().trim());
            ServiceList.add(serviceItemEntity);
        }
        String s = JSON.toJSONString(ServiceList);
        return s;
    }

    /**
     * Joins supportServiceList with commas, so ["a", "b"] gives "a,b". The trailing comma is cut
     * only when the buffer is non-empty, so an empty list gives "".
     */
    private String getSupportService() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < supportServiceList.size(); i++) {
            sb.append(supportServiceList.get(i) + ",");
        }
        String str = sb.toString();
        if (!Tool.isEmptyStr(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view. The switch then starts the matching picker with
        // the request code that onActivityResult expects.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pub_buz_typeId:
                HouseProjectTypeActivity.start((BaseActivity) getActivity(),"1.2", false);
                break;
            case R.id.pub_buz_nameId:
                Intent intent4 = new Intent(activity, HouseProNameActivity.class);
                startActivityForResult(intent4, 5);

                break;
            case R.id.pub_buz_addId:
                Intent intent1 = new Intent(activity, HouseProjectAddress.class);
                if (!pub_buz_addId.getText().equals("")) {
                    intent1.putExtra("address", pub_buz_addId.getText()
                            .toString());
                }
                // When editing, the listing's own city is passed. For a new listing, the city
                // comes from the "userInfo" object stored locally for the logged-in user.
                if (isUdp) {
                    intent1.putExtra("city", cityName);
                    intent1.putExtra("cityId", cityId);
                } else {
                    User u = (User) LocalValue.getSingleObject("userInfo", User.class);
                    intent1.putExtra("city", u.getCity());
                    intent1.putExtra("cityId",u.getCityId());
                }
                startActivityForResult(intent1, 2);
                break;
            case R.id.pub_buz_fuxmId:
                initServiseItem();
                break;
            case R.id.pub_buz_ptfwId:
                Intent i = new Intent(activity, SupportServiceActivity.class);
                // The current selection is sent so the picker can start from it; the cast needs
                // supportServiceList to be an ArrayList.
                i.putStringArrayListExtra("support_service", (ArrayList<String>) supportServiceList);
                startActivityForResult(i, 6);
                break;
            case R.id.ll_item_upload:
                // 图片上传
                Intent intent2 = new Intent(activity, SelectPhotoActivity.class);
                // State "2" is used when photos or selectedPathes has entries, sending
                // selectedPathes if it is non-empty and photos otherwise. State "3" resends the
                // earlier photo list. State "1" opens the picker with no photos.
                if (photos.size() > 0 || selectedPathes.size() > 0) {
                    if (selectedPathes.size() > 0) {
                        intent2.putStringArrayListExtra("photo", selectedPathes);
                    } else {
                        intent2.putStringArrayListExtra("photo", photos);
                    }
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
            default:
                break;
        }
    }

    /**
     * Copies the form into a HouseProInfo.DataEntity and stores it locally. The key joins the
     * draft prefix, "c_s", hid and the account id, so the draft is tied to both the account and
     * the house type.
     */
    private void saveDrafts() {
        HouseProInfo.DataEntity drafts = new HouseProInfo.DataEntity();
        drafts.setTitle(pub_buz_cknameId.getText().toString());
        HouseProInfo.DataEntity.BusinessEntity businessEntity = new HouseProInfo.DataEntity.BusinessEntity();
        businessEntity.setBusinessId(businessId);
        drafts.setBusiness(businessEntity);
        drafts.setCompany(pub_buz_cnameId.getText().toString().trim());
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
        ArrayList<String> imgs = new ArrayList<String>();

        // Images are stored as the absolute paths of f's files; an empty f stores an empty list
        // rather than null.
        if (!Tool.isEmptyList(f)) {
            for (File file : f) {
                imgs.add(file.getAbsolutePath());
            }
            drafts.setYImg(imgs);
        } else {
            drafts.setYImg(new ArrayList<String>());
        }
        // Called for its side effect of refilling ServiceList from the current rows before that
        // list is stored.
        getService();
        drafts.setService(ServiceList);
        drafts.setSupport(supportServiceList);
        LocalValue.saveSingleObject(CommenStaticData.HOUSE_RELEASE_DRAFT + "c_s" + hid + UserInfoValue.get().accid, drafts);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves both registries joined in UIinit, so no further type or save callbacks reach this
        // fragment.
        HouseTypeGlobal.unregistSelf(this);
        HouseSaveDraftsGlobal.unregistSelf(this);
    }

    @Override
    public void onChange(String houseTypeId, String houseTypeName) {
        // Only type id "14" updates the label; any other id leaves the label, hid and htype
        // unchanged.
        if (houseTypeId.equals("14")) {
            houseType.setText("创客空间");
        }
    }

    @Override
    public void onSave() {
        // Each draft-save callback from HouseSaveDraftsGlobal writes a fresh draft from the
        // current form.
        saveDrafts();
    }
}
