/*
 * Lets the user edit an introduction passed in the "introdu" extra and send it back to the caller.
 * The confirm button in the header turns blue and gets its click listener once the text differs
 * from the text passed in. Pressing it puts the text under "intro" into the launching intent and
 * returns it with result code 44, while the back button finishes without setting a result.
 */
package com.dalvobex.business.ui.house_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.Tool;

public class IntroDuctionActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_intro;
    private TextView hright;
    /**
     * The launching intent, reused as the result intent, so the extras it arrived with are
     * returned alongside "intro".
     */
    private Intent intent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        intent = getIntent();
        initUi();

    }

    private void initUi() {
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_back_title)).setText("详细简介");
        hright = (TextView) findViewById(R.id.header_back_right);
        hright.setText("确定");
        et_intro = ((EditText) findViewById(R.id.et_intro));
        // The filter is set before setText, so the passed-in text also goes through
        // Tool.emojiFilter.
        InputFilter[] emojiFilters = {Tool.emojiFilter};
        et_intro.setFilters(emojiFilters);
        final String str = intent.getStringExtra("introdu");
        if (!Tool.isEmptyStr(str)) {
            et_intro.setText(str);
            et_intro.setSelection(str.length());
        }
        // At setup the text is either empty or the passed-in text, so the button starts gray with
        // no listener unless the filter changed that text.
        if (!Tool.isEmptyStr(et_intro.getText().toString())) {
            String text = et_intro.getText().toString();
            if (text.equals(str)) {
                hright.setTextColor(getResources().getColor(R.color.line_gray));
            } else {
                hright.setTextColor(getResources().getColor(R.color.button_blue));
                hright.setOnClickListener(this);
            }
        } else {
            hright.setTextColor(getResources().getColor(R.color.line_gray));
        }
        et_intro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Gray when the text matches the original and blue otherwise; the listener added
                // on the first difference stays attached after the text matches again.
                if (s.toString().equals(str)) {
                    hright.setTextColor(getResources().getColor(R.color.line_gray));
                } else {
                    hright.setTextColor(getResources().getColor(R.color.button_blue));
                    hright.setOnClickListener(IntroDuctionActivity.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.header_back_right:
                String intro = et_intro.getText().toString();
                intent.putExtra("intro", intro);
                setResult(44, intent);
                finish();
                break;
        }
    }
}
