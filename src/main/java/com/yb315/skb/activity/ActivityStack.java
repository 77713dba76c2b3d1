/*
 * Keeps an ordered list of the activities that have been created and not yet destroyed, fed by the
 * lifecycle callbacks that initialize registers on the application. One shared instance serves the
 * whole app. initialize must run first: before it no activity is recorded and getApplication
 * returns null. finishActivitiesExcept walks that list to close screens in bulk.
 */
package com.yb315.skb.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the live activities of the app (main thread only).
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private Application application;

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Unregisters from any earlier application before clearing and registering again, so a
     * repeated call never delivers each lifecycle event twice.
     */
    public void initialize(Application application) {
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        activities.clear();
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * The application given to {@link #initialize}, or null before that.
     */
    public Application getApplication() {
        return application;
    }

    /**
     * A null keep spares no activity.
     */
    public void finishAll() {
        finishActivitiesExcept(null);
    }

    /**
     * Finishes every activity that is not an instance of keep.
     */
    public void finishActivitiesExcept(Class<?> keep) {
        // Loops over a copy so that an add or remove on activities during the loop cannot throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            // Activities already finishing are skipped so finish is not requested twice.
            if ((keep == null || !keep.isInstance(activity)) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
