/*
 * For a successful packet, parses each message's field 10 into a z record and passes it to d_2.a
 * with true. It then sends one request that lists every message's field 12 value.
 */
package com.netease.nimlib.c.b.a;

import com.netease.nimlib.avchat.d_2;
import com.netease.nimlib.avchat.z;
import com.netease.nimlib.c.b.f_2;
import com.netease.nimlib.c.b_2;
import com.netease.nimlib.c.e.a.l;

import java.util.ArrayList;
import java.util.List;

public final class b extends f_2 {
    @Override
    public final void a(com.netease.nimlib.c.e.a_2 packet) {
        if (packet.c()) {
            l response = (l) packet;
            List<Long> indexList = new ArrayList<>(response.a.size());
            for (com.netease.nimlib.n.d.b.b message : response.a) {
                d_2.a(z.a(message.c(10)), true);
                indexList.add(Long.valueOf(message.e(12)));
            }
            // No request goes out when the packet carried no messages.
            if (!indexList.isEmpty()) {
                com.netease.nimlib.c.d.e.a_2 request = new com.netease.nimlib.c.d.e.a_2();
                request.a = 9;
                request.c = 11;
                request.d = indexList;
                b_2.a().a(request, com.netease.nimlib.c.g.a_2.d);
            }
        }
    }
}
