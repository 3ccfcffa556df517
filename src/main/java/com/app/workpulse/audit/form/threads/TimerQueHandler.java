/*
 * Keeps one background timer thread per string key in a static map and counts elapsed seconds on
 * it. While a timer is not stopped, its thread adds one to time each second and passes the new
 * total to the listener. Callers get a timer through getInstance and then start, pause or reset
 * it. removeTimer and removeTimers interrupt the threads and drop them from the map.
 */
package com.app.workpulse.audit.form.threads;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TimerQueHandler extends Thread {

    private static String TAG = TimerQueHandler.class.getCanonicalName();

    private long time = 0;

    private static TimerQueHandler sInstance = null;
    private String queID;
    private boolean stop;
    private boolean running;
    OnTimeChangeListener onTimeChangeListener;
    public boolean isThreadStarted = false;

    public interface OnTimeChangeListener {
        void onTimeChange(long elapsedTime);
    }

    /**
     * Shared by every instance, so any instance's getInstance, removeTimer or removeTimers sees
     * the same keys.
     */
    public static Map<String, TimerQueHandler> timerQueHandlerMap = new HashMap<>();


    /**
     * Returns the timer stored under key, or creates and stores a new one on the first request for
     * that key.
     */
    public synchronized TimerQueHandler getInstance(String key) {
        sInstance = timerQueHandlerMap.get(key);
        if (sInstance == null) {
            sInstance = new TimerQueHandler();
            timerQueHandlerMap.put(key, sInstance);
        }
        return sInstance;
    }

    @Override
    public void run() {
        try {
            // Each pass sleeps one second. Interrupting during the sleep ends the loop, and with
            // it the thread.
            while (true) {
            Thread.sleep(1000);
            synchronized (this) {
            if (!stop) {
                // For example, after three ticks time is 3. stopTimer then pauses the count while
                // the thread keeps sleeping, and resuming continues from 3.
                time++;
                running = true;
                // The listener runs on this timer thread, not on the caller's thread.
                if (onTimeChangeListener != null)
                    onTimeChangeListener.onTimeChange(time);
            }
            }
            }
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
    }

    public synchronized void startOrResumeTimer() {
        stop = false;
        // A Thread can be started only once, so the flag makes later calls just clear stop and
        // resume counting on the running thread.
        if (!isTimerRunning() && !isThreadStarted()) {
            start();
            setThreadStarted(true);
        }
        running = true;
    }

    public synchronized void stopTimer() {
        stop = true;
        running = false;
    }

    public synchronized void resetTimer() {
        stop = true;
        running = false;
        // Stops counting and zeroes time, so the next startOrResumeTimer reports 1 after its first
        // tick.
        time = 0;
    }

    public boolean isTimerRunning() {
        return running;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isThreadStarted() {
        return isThreadStarted;
    }

    public void setThreadStarted(boolean threadStarted) {
        isThreadStarted = threadStarted;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    public void removeTimers() {
        try {
            for (Map.Entry<String, TimerQueHandler> entry : timerQueHandlerMap.entrySet()) {
                System.out.println("Key: " + entry.getKey() + " & Value: " + entry.getValue());
                if (entry.getValue() != null) {
                    // The key is still in the map here, so getInstance returns the stored timer
                    // rather than creating one.
                    TimerQueHandler timerQueHandler = new TimerQueHandler().getInstance(entry.getKey());
                    timerQueHandler.setThreadStarted(false);
                    timerQueHandler.stopTimer();
                    timerQueHandler.interrupt();
                }
            }
            // Clearing after the loop avoids changing the map while iterating over it.
            timerQueHandlerMap.clear();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    public void removeTimer(String key) {
        TimerQueHandler timerQueHandler = timerQueHandlerMap.get(key);
        if (timerQueHandler == null)
            return;
        try {
            timerQueHandler.setThreadStarted(false);
            timerQueHandler.stopTimer();
            timerQueHandler.interrupt();
            // Once the key is removed, a later getInstance for it creates a fresh, unstarted
            // timer.
            timerQueHandlerMap.remove(key);
            sInstance = null;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }
}
