/*
 * Shows up to nine image URLs as a group avatar. It inflates one of nine layouts, picked by how
 * many URLs there are, and loads each URL into that layout's matching ImageView, using the group
 * avatar drawable as the placeholder.
 */
package com.dalvobex.business.ui.widget.GroupHeadImg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvobex.business.R;
import com.dalvobex.business.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CustomGroupImg extends FrameLayout {

    private int[] views = {R.layout.custom_group_img1, R.layout.custom_group_img2, R.layout.custom_group_img3,
            R.layout.custom_group_img4, R.layout.custom_group_img5, R.layout.custom_group_img6,
            R.layout.custom_group_img7, R.layout.custom_group_img8, R.layout.custom_group_img9};
    private int[] ivs = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6, R.id.iv7, R.id.iv8, R.id.iv9};

    public CustomGroupImg(Context context) {
        super(context);

    }

    public CustomGroupImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGroupImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(List<String> list) {
        // Clearing first leaves only one layout inside the frame when init is called again with
        // new data; an empty or null list leaves the frame blank.
        removeAllViews();
        if (list == null || list.isEmpty())
            return;
        // Lists longer than nine are cut to their first nine in place, so the caller's list is
        // shortened as well.
        if (list.size() > 9) {
            List<String> lt = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                lt.add(list.get(i));
            }
            list.clear();
            list.addAll(lt);
        }
        // The layout index is the count minus one, so three URLs inflate the third layout and fill
        // its iv1 to iv3 in list order.
        LayoutInflater.from(getContext()).inflate(views[list.size() - 1], this, true);

        for (int i = 0; i < list.size(); i++) {
            ImageView iv = (ImageView) findViewById(ivs[i]);
            ImageDisplayer.displayImage(list.get(i), iv, R.drawable.nim_avatar_group);
        }


    }


}
