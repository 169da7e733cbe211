/*
 * Wraps the group endpoints of the server API as static methods. Each builds a RequestParam, sends
 * it through one shared OKClient and reports back through a RequestCallback wrapped in
 * SimpleNetCallback. Reads use GET, edits use PUT, disbanding uses DELETE and the rest use POST.
 * Only the success path is overridden: queries parse the response with fastjson into GroupInfo,
 * MyGroups or User objects, while actions pass null. Callers supply accid and access_token, except
 * in tuijianGroup, which reads them from the cached login in UserInfoValue. String arguments are
 * forwarded as given, without any checks.
 */
package com.dalvobex.business.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.entity.GroupInfo;
import com.dalvobex.business.entity.MyGroups;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client.RequestCallback;
import com.dalvobex.business.net.base_net.Client.SimpleNetCallback;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.util.DLog;

import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ClientGroup {
    /**
     * This is its own OkHttpClient instance, separate from the one in ClientFind, and every method
     * in this class sends through it.
     */
    private static OKClient client = new OKClient(new OkHttpClient());


    //请求群主名片
    public static void groupCard(Context mContext, String tId, String access_token, final RequestCallback<GroupInfo> callback) {
        // Lookup by team id tid plus token only; no accid is sent.
        RequestParam p = new RequestParam();
        p.add("tid", tId);
        p.add("access_token", access_token);// access_token
        client.get(Const.GROUP_CARD, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // data is parsed as one GroupInfo object rather than an array, and org.json's
                    // getString throws if the response has no data key.
                    GroupInfo data = JSON.parseObject(jo.getString("data"), GroupInfo.class);
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * 请求转让群
     */
    public static void transferGroup(Context mContext, String tId, String oldOwner, String newOwner, String leave, String access_token, final RequestCallback<?> callback) {
        // oldOwner is sent as owner and newOwner as nowner, while leave is forwarded as given.
        RequestParam p = new RequestParam();
        p.add("tid", tId);
        p.add("owner", oldOwner);
        p.add("nowner", newOwner);
        p.add("leave", leave);
        p.add("access_token", access_token);
        // Logs tid, old owner, new owner and leave joined by underscores, for example t1_a_b_1,
        // and leaves the token out of the line.
        DLog.log(tId + "_" + oldOwner + "_" + newOwner + "_" + leave);
        // Transfer uses PUT, as do editGroup and editNiName.
        client.put(Const.TRANSFER_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                // Action calls report success with a null payload and ignore the response body.
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * Sends ann and name together with uid and owner in a single PUT request.
     */
    public static void editGroup(Context mContext, String tId, String uid, String owner, String ann, String name, String access_token, final RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("tid", tId);
        p.add("uid", uid);
        p.add("owner", owner);
        p.add("ann", ann);
        p.add("name", name);
        p.add("access_token", access_token);
        client.put(Const.EDIT_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }


    /**
     * The caller's accid is sent under the owner key.
     */
    public static void dissGroup(Context mContext, String accid, String tId, String access_token, final RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("owner", accid);
        p.add("tid", tId);
        p.add("access_token", access_token);
        // This is the only DELETE call in this class.
        client.delete(Const.DISS_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * outGroup and quitGroupAuto take identical parameters and send the same four keys; they
     * differ only in the endpoint.
     */
    public static void outGroup(Context mContext, String accid, String tId, String member, String access_token, final RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("owner", accid);
        p.add("tid", tId);
        p.add("member", member);
        p.add("access_token", access_token);
        // Sent as a POST even though it removes a member.
        client.post(Const.OUT_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    public static void quitGroupAuto(Context mContext, String accid, String tId, String member, String access_token, final RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("owner", accid);
        p.add("tid", tId);
        p.add("member", member);
        p.add("access_token", access_token);
        // Same keys and POST as outGroup, but sent to QUIT_GROUP_AUTO.
        client.post(Const.QUIT_GROUP_AUTO, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    public static void acceptInvitation(Context mContext, String faccid, String tid, String inviteId, String msg, String agree, String access_token, final RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("faccid", faccid);// 邀请方accid
        p.add("tid", tid);// 云信群组id
        p.add("inviteId", inviteId);// 透传字段：邀请方用户accid
        p.add("msg", msg);// 透传字段：邀请消息
        // agree must already be the string "0" or "1", because no conversion happens here.
        p.add("agree", agree);// 透传字段：是否同意的标记[0-拒绝,1-同意]
        p.add("access_token", access_token);// access_token
        client.post(Const.ACCEPT_INVITATION, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    public static void pullGroup(Context mContext, String owner, String tagAccid, String tId, String members, String msg, String type, String access_token, final RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("owner", owner);
        // tagAccid goes out under the accid key while owner is sent separately, so both the target
        // and the owner reach the server.
        p.add("accid", tagAccid);// 目标accid
        p.add("tid", tId);// 云信群组id
        // members is a single string, so the caller must join any list before this call.
        p.add("members", members);// 拉取成员
        p.add("msg", msg);// 拉群附言
        p.add("type", type);
        p.add("access_token", access_token);// access_token
        client.post(Const.PULL_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * Compared with pullGroup, this sends no owner, msg or type, only accid, tid, members and the
     * token.
     */
    public static void normalPullGroup(Context mContext, String accid, String tId, String members, String access_token, final RequestCallback<?> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);// 用户accid
        p.add("tid", tId);// 云信群组id
        p.add("members", members);// 成员拉取
        p.add("access_token", access_token);// access_token
        client.post(Const.NORMAL_PULL_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * Every argument, including verify and type, is forwarded as a string without validation.
     */
    public static void createGroup(Context mContext, String accid, String tname, String members, String msg, String type, String verify, String access_token, final RequestCallback<String> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);// 用户accid
        p.add("tname", tname);// 群名称
        p.add("members", members);
        p.add("msg", msg);// 群描述
        p.add("type", type);// 群类型
        p.add("verify", verify);// 是否需要验证
        p.add("access_token", access_token);// access_token
        client.post(Const.CREATE_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // The new team id is read from the top-level tid field, not from data as the
                    // other parsers in this class do.
                    String tid = jo.getString("tid");
                    callback.onSuccess(tid);
                }
            }
        });
    }

    /**
     * Parses the data array into MyGroups entries, the same element type that applyJoinGroup
     * returns.
     */
    public static void myGroups(Context mContext, String accid, String access_token, final RequestCallback<List<MyGroups>> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);// access_token
        client.get(Const.MY_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<MyGroups> data = JSON.parseArray(jo.getString("data"), MyGroups.class);

                    callback.onSuccess(data);
                }
            }
        });
    }

    //申请入群列表
    public static void applyJoinGroup(Context mContext, String accid, String access_token, final RequestCallback<List<MyGroups>> callback) {
        // Join requests for accid come back as MyGroups items parsed from data.
        RequestParam p = new RequestParam();
        p.add("accid", accid);// accid
        p.add("access_token", access_token);// access_token
        client.get(Const.APPLY_JOIN_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<MyGroups> data = JSON.parseArray(jo.getString("data"), MyGroups.class);
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * uc is forwarded unchanged alongside tid, accid and token, and the reply is parsed into one
     * GroupInfo, as in groupCard.
     */
    public static void groupInfo(Context mContext, String tid, String uc, String access_token, String accid, final RequestCallback<GroupInfo> callback) {
        RequestParam p = new RequestParam();
        p.add("tid", tid);
        p.add("uc", uc);
        p.add("access_token", access_token);// access_token
        p.add("accid", accid);// accid
        client.get(Const.GROUP_INFO_USER, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    GroupInfo data = JSON.parseObject(jo.getString("data"), GroupInfo.class);
                    callback.onSuccess(data);
                }
            }
        });
    }


    //群成员列表
    public static void userOfGroup(Context mContext, String accid, String tid, String access_token, final RequestCallback<List<User>> callback) {
        RequestParam p = new RequestParam();
        // The key here is accId with a capital I, unlike accid in most other requests;
        // tuijianGroup uses the same spelling.
        p.add("accId", accid);// accid
        p.add("tid", tid);// 群组id
        p.add("access_token", access_token);// access_token
        client.get(Const.USER_OF_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<User> list = JSON.parseArray(jo.getString("data"), User.class);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * Changes one member's nickname through PUT and reports success with null.
     */
    public static void editNiName(Context mContext, String tid, String owner, String accid, String nick, String access_token, final RequestCallback<?> callback) {

        RequestParam p = new RequestParam();
        p.add("tid", tid);// 群id
        p.add("owner", owner);//群主accid
        p.add("accid", accid);//群成员accid
        p.add("nick", nick);//想改成的昵称
        p.add("access_token", access_token);
        client.put(Const.EDIT_NICK_NAME, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * Pages are fixed at 20 items, and the credentials come from the cached login, so a user must
     * be logged in before calling this.
     */
    public static void tuijianGroup(String cityId, int pg, final RequestCallback<List<GroupInfo>> callback) {
        RequestParam p = new RequestParam();
        p.add("ps", "20");
        // pg is the caller's page number converted to text, and cityId narrows the query.
        p.add("pg", pg + "");
        p.add("cityId", cityId);
        p.add("accId", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        client.get(Const.TUIJIAN_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    // data is parsed as an array of GroupInfo, the same type that groupCard and
                    // groupInfo return as a single object.
                    List<GroupInfo> list = JSON.parseArray(jo.getString("data"), GroupInfo.class);
                    callback.onSuccess(list);
                }
            }
        });
    }
}
