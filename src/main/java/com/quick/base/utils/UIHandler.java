/*
 * Runs code on the main thread through one shared handler and keeps tag-keyed tasks in a static
 * map, keyed by the tag's hash code, which is also sent as the message's what value. Each delayed
 * message for a tag makes handleMessage take that tag's task out of the map and run it.
 */
package com.quick.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UIHandler extends Handler {

    private final static Map<Integer, Runnable> taskMap = new ConcurrentHashMap<>();

    public static UIHandler getInstance() {
        return Holder.INSTANCE;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void run(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else
            getInstance().post(r);
    }

    public static void run(Runnable r, long delayMillis) {
        getInstance().postDelayed(r, delayMillis);
    }

    public static void dispose() {
        getInstance().removeCallbacksAndMessages(null);
    }

    public static Runnable getTask(String tag) {
        final int id = tag.hashCode();
        return taskMap.get(id);
    }

    public static void removeTask(String tag) {
        final int id = tag.hashCode();
        if (taskMap.containsKey(id)) {
            taskMap.remove(id);
            getInstance().removeMessages(id);
        }
    }

    public static boolean containsTask(String tag) {
        final int id = tag.hashCode();
        return taskMap.containsKey(id);
    }

    /**
     * The first call for a tag runs r at once and stores an empty placeholder, so delayMillis acts
     * as a window. Later calls in that window return if replace is false, or else restart the
     * window with r to run when it ends.
     */
    public static void atOnceRun(String tag, Runnable r, long delayMillis, boolean replace) {
        final int id = tag.hashCode();
        if (taskMap.containsKey(id)) {
            if (replace) {
                getInstance().removeMessages(id);
                taskMap.put(id, r);
            } else {
                return;
            }
        } else {
            run(r);
            // 占位
            taskMap.put(id, () -> {
            });
        }
        getInstance().sendEmptyMessageDelayed(id, delayMillis);
    }

    /**
     * Each call restarts the delay, so only the last r given within delayMillis runs; with 500 ms,
     * calls at 0 and 300 ms run the second task at 800 ms.
     */
    public static void run(String tag, Runnable r, long delayMillis) {
        final int id = tag.hashCode();
        if (taskMap.containsKey(id)) {
            getInstance().removeMessages(id);
        }
        taskMap.put(id, r);
        getInstance().sendEmptyMessageDelayed(id, delayMillis);
    }

    private UIHandler() {
        // Using the main looper makes every message and posted runnable run on the UI thread,
        // whatever thread sends it.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (taskMap.containsKey(msg.what)) {
            // Removing before running lets the task schedule its own tag again.
            taskMap.remove(msg.what).run();
        }
    }

    public static class Holder {
        private static final UIHandler INSTANCE = new UIHandler();

        private Holder() {

        }
    }


}
