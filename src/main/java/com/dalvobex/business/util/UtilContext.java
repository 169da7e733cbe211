/*
 * Holds an application Context so code without its own Context can reach one.
 */
package com.dalvobex.business.util;

import android.content.Context;

public class UtilContext {
    private static Context context;
    /**
     * Stores the application context derived from app; getContext returns null until this runs.
     */
    public static void init(Context app){
        context = app.getApplicationContext();
    }
    public static Context getContext(){
        return context;
    }
}
