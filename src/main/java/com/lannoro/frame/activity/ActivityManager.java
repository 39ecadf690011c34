/*
 * Keeps a process-wide list of live activities in creation order, which activities fill and empty
 * through addActivity and removeActivity. The finish operations do not walk that list directly.
 * They walk a copy taken under the class lock, so finishing an activity that then removes itself
 * cannot change the list while it is being iterated. Activities that are already finishing are
 * skipped.
 */
package com.lannoro.frame.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理所有已创建的Activity（按创建顺序）
 */
public final class ActivityManager {

    /**
     * Shared by all callers and guarded by the class lock through the synchronized static methods.
     */
    private static final List<Activity> ACTIVITIES = new LinkedList<>();

    private ActivityManager() {
    }

    public static synchronized void addActivity(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /**
     * Finishes every activity of the given classes.
     */
    public static void finishActivity(Class<?>... classes) {
        // Matching is by exact runtime class, so a subclass of a listed class is left running.
        List<Class<?>> targets = Arrays.asList(classes);
        for (Activity activity : snapshot()) {
            if (targets.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity except those of the given class.
     */
    public static void keepActivity(Class<?> keep) {
        for (Activity activity : snapshot()) {
            // This is an exact class comparison, so subclasses of keep are finished too.
            if (activity.getClass() != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void exitApp() {
        for (Activity activity : snapshot()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private static synchronized List<Activity> snapshot() {
        return new ArrayList<>(ACTIVITIES);
    }
}
