package com.dalvobex.business.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText, used from layouts.
 */
public class DalvoBexEditText extends EditText {

    public DalvoBexEditText(Context context) {
        super(context);
    }

    public DalvoBexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
