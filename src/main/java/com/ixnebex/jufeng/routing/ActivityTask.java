/*
 * Tracks the app's foreground activities through lifecycle callbacks, which are registered once by
 * instance(). Each resumed activity is pushed to the front of a static list and removed when it
 * pauses. getAct() therefore returns the most recently resumed activity that is still listed.
 * get() returns null until instance() has run.
 */
package com.ixnebex.jufeng.routing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * 用于管理全局App当前Activity
 */

public class ActivityTask {
    private static Application mApplication;
    private static ActivityTask mTask;
    private static LinkedList<Activity> mLinkedList = new LinkedList<>();

    private ActivityTask() {
    }

    public static void instance(Application application) {
        if (mTask == null) {
            mTask = new ActivityTask();
            mApplication = application;
            mApplication.registerActivityLifecycleCallbacks(mTask.mCallBack);
        }
    }

    public static ActivityTask get() {
        return mTask;
    }

    public Activity getAct() {
        // Throws NoSuchElementException when the list is empty, for example between one activity
        // pausing and the next one resuming.
        return mLinkedList.getFirst();
    }

    public void unInstance() {
        mApplication.unregisterActivityLifecycleCallbacks(mCallBack);
        // The size is read once, and the first entry is removed that many times, which empties the
        // list.
        for (int ind = 0, size = mLinkedList.size(); ind < size; ind++) {
            mLinkedList.removeFirst();
        }
    }

    /**
     * activit 的生命周期回调
     */
    private Application.ActivityLifecycleCallbacks mCallBack = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mLinkedList.addFirst(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Removing on pause rather than on destroy keeps only resumed activities in the list.
            mLinkedList.remove(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
