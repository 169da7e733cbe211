package com.dalvobex.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dalvobex.business.entity.entity_imoment.CommentKey;

/**
 * Listens for the local broadcast IMomentDetailActivity sends when a moment is deleted (action
 * CommentKey.BROAD_CCHANGE_DATA, String extra DELETE_MOMENT = mid). Registers itself on creation;
 * call unRegister when the owner goes away.
 */
public class ImomentDeleteReceiver extends BroadcastReceiver {
    private final Context context;
    private final OnImomentDeleteListener listener;

    public interface OnImomentDeleteListener {
        void onDelete(String mid);
    }

    public ImomentDeleteReceiver(Context context, OnImomentDeleteListener listener) {
        this.context = context;
        this.listener = listener;
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(CommentKey.BROAD_CCHANGE_DATA));
    }

    public void unRegister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The same action also carries favourite changes; only a DELETE_MOMENT mid means a deletion.
        String mid = intent.getStringExtra("DELETE_MOMENT");
        if (mid != null) {
            listener.onDelete(mid);
        }
    }
}
