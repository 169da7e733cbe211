/*
 * Callbacks for a phone entry with a removal flag, and for cancelling by accid.
 */
package com.dalvobex.business.listener;

public interface BrokerListener {
    void addData(String phone, boolean isRemove);

    void cancelData(String accid);
}
