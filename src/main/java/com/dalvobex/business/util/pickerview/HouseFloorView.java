/*
 * A two-wheel picker dialog built on BasePickerView. The constructor inflates pickerview_floor,
 * tags and wires the submit and cancel buttons, and wraps the floorpicker view in a WheelFloor.
 * setTime must run before setCyclic, setSelectOptions or a submit click, because WheelFloor looks
 * up its wheels only inside setPicker. Submit passes WheelFloor's "first&second" string to the
 * listener, if one is set, and dismisses. Cancel only dismisses.
 */
package com.dalvobex.business.util.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvobex.business.R;
import com.dalvobex.business.util.pickerview.view.BasePickerView;
import com.dalvobex.business.util.pickerview.view.WheelFloor;

import java.util.List;

public class HouseFloorView<T> extends BasePickerView implements View.OnClickListener {

    WheelFloor wheelFloor;
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private OnTimeSelectListener timeSelectListener;

    private View btnSubmit;
    private View btnCancel;

    /**
     * The first list fills the first wheel and the second list fills the second wheel.
     */
    public void setTime(List<T> options1Items,List<T> options2Items) {

        wheelFloor.setPicker(options1Items, options2Items);
    }

    public void setCyclic(boolean cyclic) {

        wheelFloor.setCyclic(cyclic);
    }

    public HouseFloorView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.pickerview_floor, contentContainer);

        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // ----转轮
        final View floorpickerview = findViewById(R.id.floorpicker);
        wheelFloor = new WheelFloor<T>(floorpickerview);

    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            if (timeSelectListener != null) {
                // For example, with the first wheel at index 3 and the second at index 0,
                // WheelFloor.getTime returns "2&1".
                String optionsCurrentItems = wheelFloor.getTime();
                timeSelectListener.onTimeSelect(optionsCurrentItems);
            }
            dismiss();
            return;
        }
    }



    /**
     * Takes raw wheel indices, not the values that getTime reports.
     */
    public void setSelectOptions(int option1, int option2) {
        wheelFloor.setCurrentItems(option1, option2);
    }



    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        public void onTimeSelect(String time);
    }
}
