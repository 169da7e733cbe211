/*
 * A one-wheel picker dialog built on BasePickerView. The constructor inflates pickerview_face into
 * contentContainer, tags and wires the submit and cancel buttons, and wraps the facepicker view in
 * a WheelFace. setTime must run before setCyclic, setSelectOptions or a submit click, because
 * WheelFace looks up its wheel only inside setPicker. Submit passes the selected index to the
 * listener, if one is set, and dismisses. Cancel only dismisses.
 */
package com.dalvobex.business.util.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvobex.business.R;
import com.dalvobex.business.util.pickerview.view.BasePickerView;
import com.dalvobex.business.util.pickerview.view.WheelFace;

import java.util.List;

public class HouseFaceView<T> extends BasePickerView implements View.OnClickListener {

    WheelFace wheelFace;
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private OnTimeSelectListener timeSelectListener;

    private View btnSubmit;
    private View btnCancel;

    public void setTime(List<T> options1Items) {
        wheelFace.setPicker(options1Items);
    }

    public void setCyclic(boolean cyclic) {
        wheelFace.setCyclic(cyclic);
    }

    public HouseFaceView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.pickerview_face, contentContainer);

        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        // The tags let the shared onClick tell the two buttons apart.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // ----转轮
        final View facepickerview = findViewById(R.id.facepicker);
        wheelFace = new WheelFace<T>(facepickerview);

    }

    @Override
    public void onClick(View v) {
        // Only the two buttons use this listener, and both were tagged in the constructor, so the
        // cast and equals get a non-null String.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            if (timeSelectListener != null) {
                int[] optionsCurrentItems = wheelFace.getCurrentItems();
                // The array holds one element, the position of the single wheel.
                timeSelectListener.onTimeSelect(optionsCurrentItems[0]);
            }
            dismiss();
            return;
        }
    }

    public void setSelectOptions(int option1) {
        wheelFace.setCurrentItems(option1);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        /**
         * Receives the selected index within the list given to setTime, not the item itself.
         */
        public void onTimeSelect(int option1);
    }
}
