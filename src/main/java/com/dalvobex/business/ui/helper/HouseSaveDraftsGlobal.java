/*
 * Sends a no-data save signal: setmSaveDraftName calls onSave on every registered listener in
 * registration order, and registSelf skips a listener that is already in the list.
 */
package com.dalvobex.business.ui.helper;

import java.util.ArrayList;
import java.util.List;

public class HouseSaveDraftsGlobal {
    private static List<OnSaveDraftsListener> llist = new ArrayList<>();

    public static void setmSaveDraftName() {
        for (OnSaveDraftsListener l : llist) {
            l.onSave();
        }
    }

    public static void registSelf(OnSaveDraftsListener listener) {
        if (!llist.contains(listener)) {
            llist.add(listener);
        }
    }

    public static void unregistSelf(OnSaveDraftsListener listener) {
        llist.remove(listener);
    }

    public interface OnSaveDraftsListener {
        public void onSave();
    }
}
