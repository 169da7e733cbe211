package com.dalvobex.business.ui.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Long-press menu for a text: "复制" copies the content. With a listener, "删除" is offered as well
 * and reports the position it was built with.
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

    private String content;
    private int position;
    private OnDeleteListener listener;
    private TextView copyTv;

    public CommentDialog(Context context, String content, int position, OnDeleteListener listener) {
        super(context);
        this.content = content;
        this.position = position;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        copyTv = addItem(root, "复制");
        if (listener != null) {
            addItem(root, "删除");
        }
        setContentView(root);
    }

    private TextView addItem(LinearLayout root, String text) {
        int padding = (int) (15 * getContext().getResources().getDisplayMetrics().density);
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(16);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(this);
        root.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    @Override
    public void onClick(View v) {
        if (v == copyTv) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
        } else {
            listener.onDelete(position);
        }
        dismiss();
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
