// Stand-in for zhy autolayout's AutoLayoutActivity: the app's base activity class; here a plain AppCompatActivity
// (layouts are used at their own sizes, not scaled to a design size).
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
