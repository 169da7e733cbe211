/*
 * Call record attachment that converts between JSON and fields, and can build a numbered-field
 * message b from itself. Parsing reads an id plus a data object, and toJson writes the same keys
 * back, leaving out state_local in old protocol mode. The fields hold the call type (c), state
 * (e), member ids (d_3), duration (f), time (b), channel (g) and the multi_user flag (h).
 */
package com.netease.nimlib.b;

import com.netease.nimlib.n.d.b.b;
import com.netease.nimlib.r.d;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class z implements AVChatAttachment {
    public AVChatType c;
    public AVChatRecordState e;
    public List<String> d_3;
    public int f;
    public long b;
    long a;
    public long g;
    private boolean h;

    public static z a(String json) {
        return a(d.a(json));
    }

    public static z a(JSONObject source) {
        if (source == null) {
            return null;
        }
        z record = new z();
        // An id of 101 means Missed and any other id means Success; state_local below overrides
        // this when it is present. Example: a Rejected record written in old mode has only id 102,
        // so it parses back as Success.
        record.e = d.a(source, "id") == 101 ? AVChatRecordState.Missed : AVChatRecordState.Success;
        JSONObject data = d.f(source, "data");
        // Without a data object only the state is set, and the other fields keep their defaults
        // (null type, zero time and channel).
        if (data != null) {
            record.h = d.c(data, "multi_user");
            record.g = d.b(data, "channel");
            record.b = d.b(data, "time");
            record.c = AVChatType.typeOfValue(d.a(data, "calltype"));
            record.f = d.a(data, "duration");
            if (data.has("state_local")) {
                record.e = AVChatRecordState.stateOfValue(d.a(data, "state_local"));
            }
            JSONArray array = d.g(data, "ids");
            // d_3 stays null when ids is absent, but a() reads it and needs it set.
            if (array != null) {
                List<String> memberIds = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    memberIds.add(d.a(array, i));
                }
                record.d_3 = memberIds;
            }
        }
        return record;
    }

    /**
     * Field 1 gets whichever party is not b_2.b(): if the first id equals it, the second id is
     * used, so d_3 then needs at least two entries.
     */
    public final b a() {
        b message = new b();
        message.a(2, this.d_3.get(0));
        message.a(0, 0);
        if (com.netease.nimlib.b_2.b().equals(this.d_3.get(0))) {
            message.a(1, this.d_3.get(1));
        } else {
            message.a(1, com.netease.nimlib.b_2.b());
        }
        // A zero channel falls back to j.a() instead of writing 0.
        message.a(11, this.g == 0L ? com.netease.nimlib.r.j.a() : String.valueOf(this.g));
        message.a(8, 7);
        message.a(7, this.b);
        message.a(13, 1);
        // Field 10 carries the full JSON, including state_local.
        message.a(10, toJson(false));
        return message;
    }

    @Override
    public final boolean isMultiUser() {
        return this.h;
    }

    @Override
    public final AVChatType getType() {
        return this.c;
    }

    @Override
    public final int getDuration() {
        return this.f;
    }

    @Override
    public final AVChatRecordState getState() {
        return this.e;
    }

    @Override
    public final String toJson(boolean oldProtocolMode) {
        JSONObject dataJson = new JSONObject();
        d.a(dataJson, "channel", this.g);
        d.a(dataJson, "time", this.b);
        if (this.c != null) {
            d.a(dataJson, "calltype", this.c.getValue());
        }
        d.a(dataJson, "duration", this.f);
        try {
            dataJson.put("multi_user", this.h);
        } catch (JSONException ignored) {
        }
        JSONArray array = new JSONArray();
        if (this.d_3 != null) {
            for (String memberId : this.d_3) {
                array.put(memberId);
            }
        }
        try {
            dataJson.put("ids", array);
        } catch (JSONException ignored) {
        }
        // state_local keeps states other than Missed and Success, such as Rejected; a null state
        // writes 0.
        if (!oldProtocolMode) {
            d.a(dataJson, "state_local", this.e == null ? 0 : this.e.getValue());
        }
        JSONObject json = new JSONObject();
        d.a(json, "id", this.e == AVChatRecordState.Missed ? 101 : 102);
        try {
            json.put("data", dataJson);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
