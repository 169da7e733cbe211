/*
 * Lists the members of the team passed as "teamId", minus the logged-in account, and returns the
 * tapped member to the caller. onCreate binds the adapter to list, starts groupMems, and attaches
 * a text filter. groupMems fetches members with Volley, using credentials read from the stored
 * "loginRes" Login object. The response fills both userList, which is the full set, and list,
 * which is the shown set. Each text change rebuilds list from userList. onDestroy stops the
 * request queue.
 */
package com.netease.nim.uikit.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemsActivity extends Activity{
    private EditText friendAddText;
    private MemsAdapter adapter;
    private ListView lv;
    /**
     * The adapter is built on this list, so it is only cleared and refilled, never reassigned.
     */
    private List<User> list = new ArrayList<User>();
    /**
     * Scratch list that holds the current filter matches before they are copied into list.
     */
    private List<User> searchList = new ArrayList<User>();
    /**
     * Full member set from the server, minus the current user. It is the filter's source.
     */
    private List<User> userList = new ArrayList<User>();
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mems);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.lv);
        friendAddText = (EditText)findViewById(R.id.friend_add_text);
        String teamId = getIntent().getStringExtra("teamId");
        adapter = new MemsAdapter(this,list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // position indexes list, the filtered set on screen. The caller receives the accId
                // as "calledList" and the group nickname as "memName".
                i.putExtra("calledList",list.get(position).getAccId());
                i.putExtra("memName",list.get(position).nickInGroup);
                setResult(RESULT_OK,i);
                finish();
            }
        });

        // Until the response arrives, list stays empty and the screen shows no rows.
        groupMems(teamId);

        friendAddText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching runs over the full member set (userList). A member with no group
                // nickname is treated as "" and matches only an empty query.
                searchList.clear();
                for (User u : userList){
                    String speName = UtilContext.isEmptyStr(u.nickInGroup)?"":u.nickInGroup;
                    if (speName.contains(friendAddText.getText().toString())){
                        searchList.add(u);
                    }
                }
                // When nothing matches, the full set is shown instead of an empty list. For
                // example, the query "zz" with no matching member shows everyone.
                list.clear();
                if (UtilContext.isEmptyList(searchList)) {
                    list.addAll(userList);
                }else{
                    list.addAll(searchList);
                }
                // A blank or whitespace-only query restores the full set, overriding the match
                // step. For example, " " would match only nicknames that contain a space, but
                // everyone is shown.
                if (UtilContext.isEmptyStr(friendAddText.getText().toString())){
                    list.clear();
                    list.addAll(userList);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the dispatcher threads of the queue created in groupMems.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * The URL carries tid plus the accid and access_token of the stored "loginRes" Login, which is
     * read once per field.
     */
    private void groupMems(String tid) {
        // A new queue is made for each call, and it is the one that onDestroy stops.
        requestQueue = Volley.newRequestQueue(this);
        String url = UtilContext.GROUP_MEMS+"?tid="+tid+"&accId="+((Login)LocalValue.getSingleObject(this, "loginRes", Login.class)).accid+"&access_token="+((Login)LocalValue.getSingleObject(this, "loginRes", Login.class)).access_token;
        Log.e("000",UtilContext.GROUP_MEMS+"?tid="+tid);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jo = new JSONObject(response);
                    String code = jo.getString("code");
                    // Only code 200 updates the lists. Any other code leaves the screen as it was.
                    if (code != null && Integer.parseInt(code) == 200) {
                        List<User>users = JSON.parseArray(jo.getString("data"), User.class);
                        String accid = ((Login)LocalValue.getSingleObject(MemsActivity.this, "loginRes", Login.class)).accid;
                        for (int i=0;i<users.size();i++){
                            // Drops the logged-in account so the user cannot pick themselves.
                            if (users.get(i).getAccId().equals(accid)){
                                users.remove(i);
                            }
                        }
                        // Both lists get the same members. A query typed before the response
                        // arrives is not reapplied to the new data.
                        list.clear();
                        list.addAll(users);
                        userList.clear();
                        userList.addAll(users);
                        adapter.notifyDataSetChanged();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("---000000000000",""+error);
            }
        }){
            // Each request carries the app version code, device model, OS release and device id as
            // headers. Blank values are sent as "".
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers = new HashMap<String, String>();
                int versionCode = getVersionCode(MemsActivity.this);
                TelephonyManager telephonyManager = (TelephonyManager) MemsActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId needs the READ_PHONE_STATE permission.
                String imei = telephonyManager.getDeviceId();
                headers.put("appVer",versionCode+"");
                headers.put("devType", UtilContext.isEmptyStr(Build.MODEL)?"":Build.MODEL);
                headers.put("devVer", UtilContext.isEmptyStr(Build.VERSION.RELEASE)?"":Build.VERSION.RELEASE);
                headers.put("devGuid", UtilContext.isEmptyStr(imei)?"":imei);
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Reads this package's versionCode from PackageManager.
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }
}
