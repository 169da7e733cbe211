/*
 * Runnable that passes its stored b_2 to f_2.b.a.a when run; c posts it on the main looper.
 */
package com.netease.nimlib.c.b.a;

import com.netease.nimlib.avchat.b_2;
import com.netease.nimlib.avchat.f_2;

final class d implements Runnable {
    final c b_3;
    final b_2 a;

    d(c responseHandler, b_2 callInfo) {
        this.b_3 = responseHandler;
        this.a = callInfo;
    }

    @Override
    public final void run() {
        f_2.b.a.a(this.a);
    }
}
