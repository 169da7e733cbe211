package com.dalvobex.business.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalvobex.business.entity.BlackUser;
import com.dalvobex.business.entity.FriendApply;
import com.dalvobex.business.entity.FriendStatistics;
import com.dalvobex.business.entity.GroupInfo;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.MyGroups;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client.RequestCallback;
import com.dalvobex.business.net.base_net.Client.SimpleNetCallback;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.net.base_net.RequestParam;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Requests for users, friends, labels, blacklist, groups, invites, location and app updates.
 * Not to be confused with net.base_net.Client, which only holds the callback types used here.
 * Calls whose result carries nothing report success with null.
 */
public class Client {
    private static OKClient client = new OKClient(new OkHttpClient());

    /**
     * 检查版本更新. The whole response goes back: code 200 = latest, 209 = update (url, minimum).
     */
    public static void updateApp(Context context, String version, final RequestCallback<JSONObject> callback) {
        RequestParam p = new RequestParam();
        p.add("version", version);
        client.get(Const.UPDATE_APP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(jo);
            }
        });
    }

    /**
     * 刷新token. PUT on the login address with the refresh token; data is the new Login.
     */
    public static void updateToken(Context context, String refresh_token, final RequestCallback<Login> callback) {
        RequestParam p = new RequestParam();
        p.add("refresh_token", refresh_token);
        client.put(Const.LOGIN, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    Login login = JSON.parseObject(jo.getString("data"), Login.class);
                    callback.onSuccess(login);
                }
            }
        });
    }

    /**
     * 群活动
     */
    public static void groupAct(Context context, String tid, String access_token, final RequestCallback<Object> callback) {
        RequestParam p = new RequestParam();
        p.add("tid", tid);
        p.add("access_token", access_token);
        client.post(Const.GROUP_ACT, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 获取用户信息: accid is the viewer, faccid the user shown.
     */
    public static void getUserInfo(Context context, String accid, String faccid, String access_token, final RequestCallback<User> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("faccid", faccid);
        p.add("access_token", access_token);
        client.get(Const.USER_INFO, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    User user = JSON.parseObject(jo.getString("data"), User.class);
                    callback.onSuccess(user);
                }
            }
        });
    }

    /**
     * 修改头像: icon is the new picture as base64 text, iconOld the old address.
     */
    public static void editHeadImg(Context context, String accid, String icon, String iconOld, String access_token, final RequestCallback<Object> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("icon", icon);
        p.add("iconOld", iconOld);
        p.add("access_token", access_token);
        client.post(Const.EDIT_HEAD, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 更新用户信息: fields left unchanged are sent as "".
     */
    public static void editUserInfo(Context context, String nick, String city, String intro, String accid, String access_token, final RequestCallback<Object> callback) {
        RequestParam p = new RequestParam();
        p.add("nick", nick);
        p.add("city", city);
        p.add("intro", intro);
        p.add("accid", accid);
        p.add("access_token", access_token);
        client.put(Const.EDIT_USER_INFO, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 添加朋友: uid asks fuid, alias is the request text.
     */
    public static void addUser(Context context, String uid, String fuid, String alias, String access_token, final RequestCallback<User> callback) {
        RequestParam p = new RequestParam();
        p.add("uid", uid);
        p.add("fuid", fuid);
        p.add("alias", alias);
        p.add("access_token", access_token);
        client.post(Const.ADD_FRIEND, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    User user = JSON.parseObject(jo.getString("data"), User.class);
                    callback.onSuccess(user);
                }
            }
        });
    }

    /**
     * 搜索手机号码的用户; data is the user, or null when nobody has that number.
     */
    public static void searchPhone(Context context, String mobile, String access_token, final RequestCallback<User> callback) {
        RequestParam p = new RequestParam();
        p.add("mobile", mobile);
        p.add("access_token", access_token);
        client.get(Const.SEARCH_PHONE, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    User user = JSON.parseObject(jo.getString("data"), User.class);
                    callback.onSuccess(user);
                }
            }
        });
    }

    /**
     * 新朋友: the friend requests sent to accid.
     */
    public static void getFriendsList(Context context, String accid, String access_token, final RequestCallback<List<FriendApply>> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        client.get(Const.FriendList, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<FriendApply> list = JSON.parseArray(jo.getString("data"), FriendApply.class);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * 好友审核: accid accepts the request of faccid.
     */
    public static void verifyFriend(Context context, String accid, String faccid, String access_token, final RequestCallback<Object> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("faccid", faccid);
        p.add("access_token", access_token);
        client.put(Const.VERIFY_FRIEND, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 忽略好友申请: accid drops the request of faccid.
     */
    public static void deleteFriend(Context context, String accid, String faccid, String access_token, final RequestCallback<Object> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("faccid", faccid);
        p.add("access_token", access_token);
        client.delete(Const.DELETE_FRIEND_APPLY, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 删除好友
     */
    public static void deleteFrid(Context context, String accid, String access_token, String faccid, final RequestCallback<User> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("faccid", faccid);
        p.add("access_token", access_token);
        client.delete(Const.DELETE_FRIEND, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 修改好友备注
     */
    public static void updateFriend(Context context, String faccid, String accid, String alias, String access_token, final RequestCallback<Object> callback) {
        RequestParam p = new RequestParam();
        p.add("faccid", faccid);
        p.add("accid", accid);
        p.add("alias", alias);
        p.add("access_token", access_token);
        client.put(Const.UPDATE_FRIEND, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 好友列表 of the given types ("10,11,12", ...), optionally of one company.
     */
    public static void friendList(Context context, String accid, String access_token, String type, String company, final RequestCallback<List<User>> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        p.add("type", type);
        p.add("company", company);
        client.get(Const.CONTACT, p, new SimpleNetCallback(callback) {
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
     * 我的人脉统计: counts by type, company and label.
     */
    public static void statistics(Context context, String accid, String access_token, final RequestCallback<FriendStatistics> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        client.get(Const.STATISTICS, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    FriendStatistics sta = JSON.parseObject(jo.getString("data"), FriendStatistics.class);
                    callback.onSuccess(sta);
                }
            }
        });
    }

    /**
     * 拉黑: block "1" puts faccid on accid's blacklist, "0" takes him off.
     */
    public static void acBlackList(Context context, String accid, String faccid, String type, String block, String access_token, final RequestCallback<Object> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("faccid", faccid);
        p.add("type", type);
        p.add("block", block);
        p.add("access_token", access_token);
        client.post(Const.AC_BLACK_LIST, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 黑名单
     */
    public static void blackList(Context context, String accid, String access_token, final RequestCallback<List<BlackUser>> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        client.get(Const.BLACK_LIST, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<BlackUser> list = JSON.parseArray(jo.getString("data"), BlackUser.class);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * 标签成员 (rp: tag)
     */
    public static void LabelMember(Context context, RequestParam rp, final RequestCallback<List<User>> callback) {
        rp.add("accId", UserInfoValue.get().accid);
        rp.add("access_token", UserInfoValue.get().access_token);
        client.get(Const.LABEL_UDP, rp, new SimpleNetCallback(callback) {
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
     * 添加标签成员 (rp: faccId "a,b", tag)
     */
    public static void LabelUdp(Context context, RequestParam rp, final RequestCallback<String> callback) {
        rp.add("accId", UserInfoValue.get().accid);
        rp.add("access_token", UserInfoValue.get().access_token);
        client.post(Const.LABEL_UDP, rp, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(jo.getString("msg"));
            }
        });
    }

    /**
     * 修改标签名 (rp: tagOld, tagNew)
     */
    public static void LabelUdpName(Context context, RequestParam rp, final RequestCallback<String> callback) {
        rp.add("accId", UserInfoValue.get().accid);
        rp.add("access_token", UserInfoValue.get().access_token);
        client.put(Const.LABEL_UDP, rp, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(jo.getString("msg"));
            }
        });
    }

    /**
     * 删除标签成员, or the whole label when faccId is null (rp: tag, faccId)
     */
    public static void LabelDelete(Context context, RequestParam rp, final RequestCallback<String> callback) {
        rp.add("accId", UserInfoValue.get().accid);
        rp.add("access_token", UserInfoValue.get().access_token);
        client.delete(Const.LABEL_UDP, rp, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(jo.getString("msg"));
            }
        });
    }

    /**
     * 搜索群: 20 a page, pg from 1.
     */
    public static void searchGroup(Context context, String kwd, int pg, String accid, String access_token, final RequestCallback<List<MyGroups>> callback) {
        RequestParam p = new RequestParam();
        p.add("kwd", kwd);
        p.add("pg", pg + "");
        p.add("ps", "20");
        p.add("accid", accid);
        p.add("access_token", access_token);
        client.get(Const.SEARCH_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<MyGroups> list = JSON.parseArray(jo.getString("data"), MyGroups.class);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * 申请加群
     */
    public static void applyGroup(Context context, String accid, String tid, String msg, String access_token, final RequestCallback<Object> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("tid", tid);
        p.add("msg", msg);
        p.add("access_token", access_token);
        client.post(Const.APPLY_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 好友所在的群
     */
    public static void groupFriends(Context context, String accid, String access_token, final RequestCallback<List<GroupInfo>> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        client.get(Const.GROUP_FRIEND, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    List<GroupInfo> list = JSON.parseArray(jo.getString("data"), GroupInfo.class);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * 忽略全部入群申请 of the groups in tid ("t1,t2").
     */
    public static void ignoreAll(Context context, String tid, String access_token, final RequestCallback<JSONObject> callback) {
        RequestParam p = new RequestParam();
        p.add("tid", tid);
        p.add("access_token", access_token);
        client.put(Const.IGNORE_ALL, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(jo);
            }
        });
    }

    /**
     * 消息提醒: mute "1" on, "0" off.
     */
    public static void changeMsg(Context context, String tid, String owner, String accid, String mute, String access_token, final RequestCallback<List<User>> callback) {
        RequestParam p = new RequestParam();
        p.add("tid", tid);
        p.add("owner", owner);
        p.add("accid", accid);
        p.add("mute", mute);
        p.add("access_token", access_token);
        client.put(Const.MSG_NOTICE, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 公开群/私密群: "1" the group can be found by search, "0" not.
     */
    public static void enablePublic(Context context, String tid, String owner, String publics, String access_token, final RequestCallback<List<User>> callback) {
        RequestParam p = new RequestParam();
        p.add("tid", tid);
        p.add("owner", owner);
        p.add("public", publics);
        p.add("access_token", access_token);
        client.put(Const.ENABLE_PUBLIC, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 拉人进群验证: "1" joining needs the owner's consent, "0" not.
     */
    public static void enableAudit(Context context, String tid, String owner, String audit, String access_token, final RequestCallback<List<User>> callback) {
        RequestParam p = new RequestParam();
        p.add("tid", tid);
        p.add("owner", owner);
        p.add("audit", audit);
        p.add("access_token", access_token);
        client.put(Const.ENABLE_AUDIT, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 投诉群: ct is the reason code.
     */
    public static void complaintGroup(Context context, String accid, String tid, String ct, String msg, String access_token, final RequestCallback<List<BlackUser>> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("tid", tid);
        p.add("ct", ct);
        p.add("msg", msg);
        p.add("access_token", access_token);
        client.post(Const.COMPLAINT_GROUP, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 踢出群. Same request as ClientGroup.outGroup.
     */
    public static void outGroup(Context context, String owner, String tid, String member, String access_token, final RequestCallback<Object> callback) {
        ClientGroup.outGroup(context, owner, tid, member, access_token, callback);
    }

    /**
     * 邀请下载地址: flag 1 for QQ and SMS, 2 for WeChat; data is the address.
     */
    public static void inviteUrl(Context context, int flag, final RequestCallback<String> callback) {
        RequestParam p = new RequestParam();
        p.add("flag", flag + "");
        p.add("accid", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        client.get(Const.INVITE_URL, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(jo.getString("data"));
            }
        });
    }

    /**
     * 扫码邀请: data is {"android": address, "ios": address}.
     */
    public static void inviteZingUrl(Context context, final RequestCallback<Map<String, String>> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", UserInfoValue.get().accid);
        p.add("access_token", UserInfoValue.get().access_token);
        client.get(Const.INVITE_URL_ZING, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    Map<String, String> map = JSON.parseObject(jo.getString("data"), new TypeReference<Map<String, String>>() {
                    });
                    callback.onSuccess(map);
                }
            }
        });
    }

    /**
     * 客服小秘: data is the support account (accId, nick).
     */
    public static void commune(Context context, String accid, String access_token, final RequestCallback<User> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("access_token", access_token);
        client.get(Const.CUMMUNE, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) {
                    User user = JSON.parseObject(jo.getString("data"), User.class);
                    callback.onSuccess(user);
                }
            }
        });
    }

    /**
     * 上传位置
     */
    public static void uploadLoc(Context context, String accid, String lng, String lat, String access_token, final RequestCallback<Object> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("lng", lng);
        p.add("lat", lat);
        p.add("access_token", access_token);
        client.post(Const.UPLOAD_LOC, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    /**
     * 附近的人 of the given types ("20,21,22,23" brokers, "10,11,12" owners). The whole response
     * goes back: the callers read "data" and "stamp" (sent again with the next page).
     */
    public static void nearbyPerson(Context context, String accid, String lng, String lat, String access_token, String types, int pg, String stamp, final RequestCallback<JSONObject> callback) {
        RequestParam p = new RequestParam();
        p.add("accid", accid);
        p.add("lng", lng);
        p.add("lat", lat);
        p.add("access_token", access_token);
        p.add("types", types);
        p.add("pg", pg + "");
        p.add("stamp", stamp);
        client.get(Const.NEARBY_PERSON, p, new SimpleNetCallback(callback) {
            @Override
            public void onSuccess(@NonNull JSONObject jo) throws Exception {
                if (callback != null) callback.onSuccess(jo);
            }
        });
    }
}
