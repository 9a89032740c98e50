package app.mint;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;

import java.text.DecimalFormat;

public class MemoryTrimListener implements ComponentCallbacks2 {
    public static MemoryTrimListener instance = new MemoryTrimListener();
    @Override
    public void onTrimMemory(int level) {
        try {
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                ReportTask task = new ReportTask();
                AppContext.backgroundExecutor.executor.submit(task);
            }
            int apiLevel = Build.VERSION.SDK_INT;
            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(appProcessInfo);
            int last = appProcessInfo.lastTrimLevel;
            long total = Runtime.getRuntime().totalMemory();
            DecimalFormat df = new DecimalFormat("#.##");
            // Current heap size in MiB with two decimals, e.g. 50331648 bytes gives "48".
            String memAppTotal = String.valueOf(df.format(total / 1024.0 / 1024.0));

            // make sense of the level and general app stats
            String trimLevel = trimLevelName(level);
            String trimLevelLast = trimLevelName(last);
            TrimEvent event = new TrimEvent(trimLevel, trimLevelLast, memAppTotal);
            // Every exception is swallowed, so a reporting failure never propagates out of the
            // system callback.
            event.send();
        } catch (Exception e) {
            // noop
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // noop
    }

    @Override
    public void onLowMemory() {
        // noop
    }

    /**
     * Unregistering first keeps repeated init calls from registering the shared instance twice. A
     * failure while unregistering is ignored, so registration still happens.
     */
    public static void register(Application application) {
        try {
            application.unregisterComponentCallbacks(instance);
        } catch (Exception ignore) {}
        application.registerComponentCallbacks(instance);
    }

    /**
     * Any level not listed, including 0, maps to "NA".
     */
    public String trimLevelName(int level) {
        String name = "NA";
        switch (level) {
            case TRIM_MEMORY_COMPLETE:
                name = "TRIM_MEMORY_COMPLETE"; //    80: The process is nearing the end of the background LRU list,
                // and if more memory isn't found soon it will be killed.
                break;
            case TRIM_MEMORY_MODERATE:
                name = "TRIM_MEMORY_MODERATE";  //    60: The process is around the middle of the background LRU list;
                // freeing memory can help the system keep other processes running later in the list for better
                // overall performance.
                break;
            case TRIM_MEMORY_BACKGROUND:
                name = "TRIM_MEMORY_BACKGROUND";    //    40: The process has gone on to the LRU list.
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                name = "TRIM_MEMORY_UI_HIDDEN"; // 20 : The user interface of your process is not visible to the user
                // (on the switcher backstack) but the process is not in the LRU background list.
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:  // 15: The process is not an expendable background process,
                // but the device is running extremely low on memory and is about to not be able to keep any
                // background processes running.
                name = "TRIM_MEMORY_RUNNING_CRITICAL";
                break;
            case TRIM_MEMORY_RUNNING_LOW:   // 10: The process is not an expendable background process,
                // but the device is running low on memory.
                name = "TRIM_MEMORY_RUNNING_LOW";
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:  // 5: The process is not an expendable background process,
                // but the device is running moderate memory pressure.
                name = "TRIM_MEMORY_RUNNING_MODERATE";
                break;
            default:
                name = "NA";
        }
        return name;
    }

}
