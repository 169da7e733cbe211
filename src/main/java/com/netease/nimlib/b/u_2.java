/*
 * Relays the outcome of one request to an AVChatCallback through static access methods on f_2, and
 * on success can first call access$7900 on the stored f_2.
 */
package com.netease.nimlib.b;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;

final class u_2 implements RequestCallback {
    final f_2 c;
    final boolean a;
    final AVChatCallback b;

    u_2(f_2 manager, boolean engineStartFlag, AVChatCallback callback) {
        this.c = manager;
        this.a = engineStartFlag;
        this.b = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        // The flag is fixed at construction; when it is set, access$7900 runs with true before the
        // callback is told of success.
        if (this.a) {
            f_2.access$7900(this.c, true);
        }
        f_2.access$8100(this.b, null);
    }

    @Override
    public final void onFailed(int code) {
        f_2.access$8000(this.b, code);
    }

    @Override
    public final void onException(Throwable exception) {
        f_2.access$8200(this.b, exception);
    }
}
