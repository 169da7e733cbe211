/*
 * Observer that takes a map and, only while the f_2 field a is non-null, passes it to access$7800
 * and removes all of its values from A.
 */
package com.netease.nimlib.b;

import com.netease.nimlib.sdk.Observer;

import java.util.Map;

final class v implements Observer {
    final f_2 a;

    v(f_2 manager) {
        this.a = manager;
    }

    @Override
    public final void onEvent(Object map) {
        Map userIdMap = (Map) map;
        if (this.a.a != null) {
            if (userIdMap != null) {
                f_2.access$7800(this.a, userIdMap);
                this.a.A.removeAll(userIdMap.values());
            }
        }
    }
}
