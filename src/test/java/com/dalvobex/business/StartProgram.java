package com.dalvobex.business;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): launches the manifest's launcher activity
 * against the API server stand-in, follows the screens it opens and prints the one it reaches.
 */
public class StartProgram extends AppTest {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (next != null) {
            screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            settle(2000);
            next = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println(texts(screen.getWindow().getDecorView()));
    }
}
