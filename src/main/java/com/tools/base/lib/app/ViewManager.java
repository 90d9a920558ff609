package com.tools.base.lib.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理Activity栈。BaseActivity adds itself on create and removes itself on destroy; all calls
 * come from the main thread.
 */
public class ViewManager {

    private static ViewManager sInstance;

    private final List<Activity> mActivities = new ArrayList<>();

    private ViewManager() {
    }

    public static ViewManager getInstance() {
        if (sInstance == null) {
            synchronized (ViewManager.class) {
                if (sInstance == null) {
                    sInstance = new ViewManager();
                }
            }
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open activity of the given class. The list is copied, because an activity
     * removes itself only later, in its onDestroy.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
