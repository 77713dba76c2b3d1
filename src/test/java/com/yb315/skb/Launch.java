/*
 * main runs this class through JUnitCore, so RobolectricTestRunner supplies the Application and
 * shadows. start walks from the launcher activity along the intents each screen starts, and dump
 * prints the visible texts of each one.
 */
package com.yb315.skb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric: the launcher activity the manifest names, then each screen
 * it routes to, printing what every screen shows. The backend replacement must be listening on
 * localhost:8080 (see the README). Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static void main(String[] args) {
        // Going through JUnitCore instead of calling start directly is what gives the code a
        // Robolectric environment.
        Result r = new JUnitCore().run(Launch.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // Exit status is 0 when the run succeeded and 1 on any failure.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Without a launcher activity in the manifest, resolveActivity returns null and the next
        // step throws.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        // Stops after three screens, or earlier when a screen starts nothing and
        // getNextStartedActivity returns null.
        for (int screen = 0; intent != null && screen < 3; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Tasks posted up to 3 seconds ahead run now, so a screen that moves on after a timer
            // gets to start its successor.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            System.out.println("screen: " + cls.getSimpleName());
            dump(activity.getWindow().getDecorView());
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void dump(View v) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Text views with empty text print nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }
}
