/*
 * Lifecycle callbacks that feed the SDK's stores. Each start and stop is reported to
 * AgentConfig.sessionStore. Each resume adds the activity's class name to AgentConfig.eventStore,
 * which keeps only the latest queueLimit entries. The other callbacks do nothing.
 */
package app.mint;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: started and stopped ones drive the session, resumed ones are
 * kept as the app's latest steps.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static ActivityTracker instance;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AgentConfig.sessionStore.activityStarted();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The simple name drops the package, so a step reads as just the activity class.
        AgentConfig.eventStore.add(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AgentConfig.sessionStore.activityStopped();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
