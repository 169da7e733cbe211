/*
 * Keeps one static list of listeners and passes a certification string to each of them when
 * setCertificationChangeVi is called. registSelf adds a listener and unregistSelf removes it, and
 * every caller in the process shares the same list.
 */
package com.dalvobex.business.ui.helper;

import java.util.ArrayList;
import java.util.List;

public class CertificationChange {
    private static List<OnChangeCertificationListener> llist = new ArrayList<>();

    private static String certificationVi = null;


    public static void setCertificationChangeVi(String certificationVi) {
        // Listeners are called before the static field changes, so during onChange the field still
        // holds the previous value.
        for (CertificationChange.OnChangeCertificationListener l : llist) {
            l.onChange(certificationVi);
        }
        CertificationChange.certificationVi = certificationVi;
    }


    /**
     * registSelf 注册（向CertificationChange）添加一个listener
     * 之前listener已存在，不会再次添加
     */
    public static void registSelf(OnChangeCertificationListener listener) {
        if (!llist.contains(listener)) {
            llist.add(listener);
        }
    }

    /**
     * unregistSelf 取消注册（向CertificationChange）移除一个listener
     */
    public static void unregistSelf(OnChangeCertificationListener listener) {
        llist.remove(listener);
    }

    public interface OnChangeCertificationListener {
        public void onChange(String certificationVi);
    }

}
