/*
 * Lets the user pick one of four role images and returns the choice to the calling activity. On
 * start, the "type" extra from the incoming intent decides which image is shown as selected.
 * Tapping an image highlights it and writes a "result" label and a numeric "type" into a new
 * intent. The activity then sets result code 4523 and finishes. The codes 11, 12, 21 and 22 map to
 * image indices 0 to 3, in the order of imgs.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;

public class RoleActivity extends BaseActivity implements View.OnClickListener{

    private ImageView img1,img2,img3,img4;
    /**
     * Index order here (img1..img4) is the index that setBg and setBgAndData use, so reordering it
     * changes which code highlights which image.
     */
    private ImageView[]imgs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role);
        initUI();

        // A missing extra yields 0, which leaves every image in its layout default; for example
        // type 12 reaches setBg(1) and highlights img2.
        int type = getIntent().getIntExtra("type",0);
        if(type  !=  0){
            DLog.log(type+"type");
            switch (type){
                case 11:
                    setBg(0);
                    break;
                case  12:
                    setBg(1);
                    break;
                case 21:
                    setBg(2);
                    break;
                case 22:
                    setBg(3);
                    break;
                case 23:
                    setBg(4);
                    break;
            }
        }
    }

    private void initUI() {
        TextView text =  (TextView) findViewById(R.id.header_back_title);
        text.setText("业主/经纪人");
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        imgs = new ImageView[]{img1,img2,img3,img4};
        for(ImageView iv:imgs){
            iv.setOnClickListener(this);
        }
    }
    /**
     * Resets all images to the normal background first so exactly one shows as selected; i must be
     * a valid index into imgs.
     */
    private void setBg(int i){
        for(ImageView view:imgs){
            view.setBackgroundResource(R.mipmap.selected_normal);
        }
        imgs[i].setBackgroundResource(R.mipmap.selected_selected);
    }

    /**
     * Performs the same highlight as setBg, then writes the label and code into the intent
     * supplied by onClick.
     */
    private void setBgAndData(int i,Intent intent,String result,int type){
        for(ImageView view:imgs){
            view.setBackgroundResource(R.mipmap.selected_normal);
        }
        imgs[i].setBackgroundResource(R.mipmap.selected_selected);

        intent.putExtra("result",result);
        intent.putExtra("type",type);

    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        if(v.getId()  ==  R.id.img1){
            setBgAndData(0,i,"公司产权",11);
        }else if(v.getId()  ==  R.id.img2){
            setBgAndData(1,i,"个人产权",12);
        }else if(v.getId()  ==  R.id.img3){
            setBgAndData(2,i,"公司经纪人",21);
        }else if(v.getId()  ==  R.id.img4){
            setBgAndData(3,i,"独立经纪人",22);
        }
        // Runs for any click, so an unmatched view id still finishes with 4523 and an intent
        // carrying no extras.
        setResult(4523,i);
        finish();
    }
}
