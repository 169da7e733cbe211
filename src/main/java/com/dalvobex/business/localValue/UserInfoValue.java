/*
 * Keeps the logged-in Login in a static cache backed by LocalValue under one key. get loads it
 * from storage on first use, save writes both the cache and storage, and delete is simply
 * save(null). A record missing accid or token counts as broken and is wiped.
 */
package com.dalvobex.business.localValue;

import android.support.annotation.NonNull;

import com.dalvobex.business.entity.Login;

public class UserInfoValue {
    private static final String KEY = "sf_uinf"; // 用户信息
    private static Login cacheUser; // 缓存 User

    public static void save(Login user) { //保存User信息到本地
        cacheUser = user;
        LocalValue.saveSingleObject(KEY, user);
        // Deleting re-enters save with null, which clears the cache and storage and then stops,
        // because the null check fails on that pass.
        if (cacheUser != null && isFangUserBroken(cacheUser)) {// 缓存破损，删除
            delete();
        }
    }

    public static Login get() { //获取user信息
        if (cacheUser != null) return cacheUser;
        Object cacheObj = LocalValue.getSingleObject(KEY, Login.class);
        if (cacheObj == null) return null;
        cacheUser = (Login) cacheObj;
        if (isFangUserBroken(cacheUser)) { // 缓存破损，删除
            delete();
        }
        // After delete, cacheUser is null, so a broken stored record yields null here.
        return cacheUser;
    }

    public static boolean isLogin() { //检查User是否登录过
        return get() != null;
    }

    public static void delete() { //删除user
        save(null);
    }

    private static boolean isFangUserBroken(@NonNull Login user) {
        //缓存User有效数据 token 和 accid。如之一缺失，视作损坏
        return user.accid == null || user.token == null;
    }
}
