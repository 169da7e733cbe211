package com.dalvobex.business.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The app's RadioGroup, used from layouts.
 */
public class DalvoBexRadioGroup extends RadioGroup {

    public DalvoBexRadioGroup(Context context) {
        super(context);
    }

    public DalvoBexRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
