// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.session.activity): minimal chat screen built in code
// (title, the customization's buttons, the session's messages, a text input and a send button).
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

abstract class MessageActivity extends Activity {
    private String sessionId;
    private SessionCustomization customization;
    private ArrayAdapter<String> adapter;
    protected EditText edit;
    private final Runnable refresh = this::load;

    protected abstract SessionTypeEnum sessionType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        String title = getIntent().getStringExtra("title");
        if (title == null || title.isEmpty()) {
            Team team = sessionType() == SessionTypeEnum.Team ? TeamDataCache.getInstance().getTeamById(sessionId) : null;
            title = team != null ? team.getName() : NimUIKit.getUserTitleName(this, sessionId);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (customization != null) {
            root.setBackgroundColor(customization.backgroundColor);
            if (customization.buttons != null) {
                for (final SessionCustomization.OptionsButton option : customization.buttons) {
                    Button button = new Button(this);
                    button.setText(option.text);
                    button.setOnClickListener(v -> option.onClick(this, v, sessionId));
                    bar.addView(button);
                }
            }
        }
        root.addView(bar);

        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(this);
        edit = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = edit.getText().toString();
            if (!text.isEmpty()) {
                NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType(), text), false);
                edit.setText("");
            }
        });
        input.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        input.addView(send);
        root.addView(input);
        setContentView(root);
    }

    /** While shown, the session's messages count as read and the list follows new ones. */
    @Override
    protected void onResume() {
        super.onResume();
        ImStandIn.watch(refresh, true);
        load();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImStandIn.watch(refresh, false);
    }

    private void load() {
        MsgService service = NIMClient.getService(MsgService.class);
        service.clearUnreadCount(sessionId, sessionType());
        service.queryMessageListEx(MessageBuilder.createEmptyMessage(sessionId, sessionType(), 0),
                QueryDirectionEnum.QUERY_NEW, Integer.MAX_VALUE, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                adapter.clear();
                for (IMMessage m : messages) {
                    String from = m.getFromAccount() != null && m.getFromAccount().equals(NimUIKit.getAccount()) ? "我" : m.getFromAccount();
                    adapter.add(from + ": " + m.getContent());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
