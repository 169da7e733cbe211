/*
 * Picks photos and hands the chosen image paths back to the caller. The caller's "state" extra
 * gives an empty grid ("1") or one prefilled from a "photo" list ("2", "3"). The header's confirm
 * button splits the adapter's selection into local paths to upload. In state "2" it also collects
 * the removed paths tracked in UpdateImageAdapter.dele, then returns everything on the incoming
 * Intent.
 */
package com.dalvobex.business.ui.house_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_house.UpdateImageAdapter;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.NoScrollGv;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener{
    private NoScrollGv gv;

    private TextView hright;

    private UpdateImageAdapter adapter1;

    /**
     * Kept so the result is sent back on the same Intent, carrying the caller's own extras along
     * with the new ones.
     */
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        intent=getIntent();
        initUi();
    }

    private void initUi(){
        ((TextView)(findViewById(R.id.header_back_title))).setText("上传照片");

        hright= (TextView) findViewById(R.id.header_back_right);
        hright.setText("确定");
        hright.setTextColor(getResources().getColor(R.color.button_blue));
        hright.setOnClickListener(this);

        findViewById(R.id.et).setVisibility(View.GONE);

        gv= (NoScrollGv) findViewById(R.id.gv);

        // state must be present; a value other than "1", "2" or "3" creates no adapter.
        if (intent.getStringExtra("state").equals("1")) {
            //新增
            adapter1 = new UpdateImageAdapter(this);
            gv.setAdapter(adapter1);
        }else if(this.intent.getStringExtra("state").equals("2")){
            //修改
            ArrayList<String> photo = intent.getStringArrayListExtra("photo");
            adapter1 = new UpdateImageAdapter(this,photo);
            gv.setAdapter(adapter1);
        }else if(this.intent.getStringExtra("state").equals("3")){
            ArrayList<String> photo = intent.getStringArrayListExtra("photo");

            adapter1 = new UpdateImageAdapter(this,photo);
            gv.setAdapter(adapter1);
        }
    }

    @Override
    public void onClick(View v) {
        // The selection is read before the switch on every click; only the header's right button
        // registers this listener.
        List<String> selectedPathes = adapter1.getSelectedPaths();
        List<String> uploadPathes = new ArrayList<>();
        StringBuilder hasPathes = new StringBuilder();
        switch(v.getId()){
            case R.id.header_back_right:
                for (String selectedPath : selectedPathes) {
                    // Paths containing "http" count as already-uploaded remote images and are kept
                    // out of the upload list.
                    if (!selectedPath.contains("http")) {
                        uploadPathes.add(selectedPath);
                    }
                }
                if (this.intent.getStringExtra("state").equals("2")) {
                    if (!Tool.isEmptyList(UpdateImageAdapter.dele)) {
                        for (String s : UpdateImageAdapter.dele) {
                            hasPathes.append(s + ",");
                        }
                    }
                }
                // Drops the trailing comma, e.g. removed paths ["a", "b"] become "a,b".
                if (hasPathes.length() > 0) {
                    hasPathes.deleteCharAt(hasPathes.length() - 1);
                }
                if (selectedPathes != null) {
                    // At least one selected path is required; otherwise a toast is shown and the
                    // screen stays open.
                    if (selectedPathes.size() < 1) {
                        ToastUtil.show("至少添加一张照片");
                    } else {
                        // State "2" returns code 34 with deleurl (only when non-empty), the new
                        // local paths and the full selection; other states return 33 with only the
                        // local paths.
                        if (this.intent.getStringExtra("state").equals("2")) {
                            if (hasPathes.length()>0) {
                                this.intent.putExtra("deleurl", hasPathes.toString());
                            }
                            this.intent.putStringArrayListExtra("photo", (ArrayList<String>) uploadPathes);
                            this.intent.putStringArrayListExtra("selectedPathes", (ArrayList<String>) selectedPathes);
                            setResult(34, this.intent);
                            finish();
                        } else {
                            this.intent.putStringArrayListExtra("photo", (ArrayList<String>) uploadPathes);
                            setResult(33, this.intent);
                            finish();
                        }
                    }

                }
                break;
        }
    }
}
