package com.dalvobex.business.util.weituo_utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvobex.business.util.Tool;

public class DialogUtils {

    /**
     * Shows layoutRes in a dialog 5/6 of the screen wide and heightPart/heightWhole of the screen
     * high (e.g. 1, 5 gives a fifth). Back or a touch outside closes it.
     */
    public static AlertDialog showDialog(Context context, int layoutRes, int heightPart, int heightWhole) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        // Size and content are set after show(), which installs the dialog's own layout.
        dialog.getWindow().setLayout(Tool.screenWidth / 6 * 5, Tool.screenHeight * heightPart / heightWhole);
        dialog.setContentView(view);
        return dialog;
    }
}
