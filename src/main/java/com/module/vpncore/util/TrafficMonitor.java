/*
 * Polls the device-wide byte counters from TrafficStats on a dedicated HandlerThread. Every
 * listener gets the bytes received and sent since start plus the change since the previous poll.
 * Each poll sleeps about two seconds and then re-posts itself until stop sets the stopped flag.
 * The static helpers turn these numbers into localized text.
 */
package com.module.vpncore.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.welnozo.vpnfree.R;

import java.util.Vector;

public class TrafficMonitor {
    public interface TrafficListener {
        void onTrafficUpdate(long dataReceived, long dataSent, long rxSpeed, long txSpeed);
    }
    private HandlerThread workerThread;
    private Handler handler;
    private Runnable pollRunnable = () -> poll(this);
    private boolean started = false;
    private boolean stopped = false;
    private Vector<TrafficListener> listeners;
    private long startRxBytes, startTxBytes;
    private long lastRxBytes, lastTxBytes;

    public TrafficMonitor() {
        workerThread = new HandlerThread("net traffics");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        listeners = new Vector<>();
    }

    /**
     * Example: with a start baseline of 1,000,000 received bytes and polls reading 1,050,000 then
     * 1,110,000, totals are 50,000 and 110,000 and deltas 50,000 and 60,000.
     */
    public static void poll(TrafficMonitor monitor) {
        try {
            long currentRx = TrafficStats.getTotalRxBytes();
            long currentTx = TrafficStats.getTotalTxBytes();

            long totalReceived = currentRx - monitor.startRxBytes;
            long totalSent = currentTx - monitor.startTxBytes;
            long rxSpeed = currentRx - monitor.lastRxBytes;
            long txSpeed = currentTx - monitor.lastTxBytes;

            monitor.lastRxBytes = currentRx;
            monitor.lastTxBytes = currentTx;

            // A failing listener only gets its exception printed; the rest still receive the
            // update.
            for (TrafficListener listener : monitor.listeners) {
                try {
                    listener.onTrafficUpdate(totalReceived, totalSent, rxSpeed, txSpeed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clearing the queue after the sleep drops any extra poll posted meanwhile, such as by
            // a quick stop and start, so the single re-post below keeps one loop running.
            SystemClock.sleep(2000);
            monitor.handler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (!monitor.stopped)
                monitor.handler.post(monitor.pollRunnable);
        }
    }


    public void addListener(TrafficListener listener) {
        synchronized (this) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    public void start() {
        if (started) return;
        // Baselines are taken here, so totals restart from zero after stop and start.
        startRxBytes = TrafficStats.getTotalRxBytes();
        startTxBytes = TrafficStats.getTotalTxBytes();

        lastRxBytes = startRxBytes;
        lastTxBytes = startTxBytes;
        started = true;
        stopped = false;
        handler.post(pollRunnable);
    }

    public void stop() {
        if (!started) return;
        stopped = true;
        started = false;
        // A poll already sleeping finishes, then sees stopped and does not re-post.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Arguments go in, inSpeed, out, outSpeed, unlike the listener order; speeds are halved,
     * matching the roughly two-second span of poll's deltas.
     */
    public static String buildStatusLine(Context context, long dataIn, long inSpeed, long dataOut, long outSpeed) {
        Resources resources = context.getResources();
        return context.getString(R.string.statusline_bytecount, formatTraffic(dataIn, false, resources),
                formatTraffic(inSpeed / 2, true, resources), formatTraffic(dataOut, false, resources),
                formatTraffic(outSpeed / 2, true, resources));
    }

    public static String formatTraffic(long count, boolean isSpeed, Resources resources) {
        // speeds use decimal units (bits), volumes use binary units (bytes)
        int unit = isSpeed ? 1000 : 1024;
        // Example: a speed of 1,500 bytes becomes 12,000 bits, giving i 1 and 12.0 in kbit; a
        // volume of 3,145,728 bytes gives i 2 and 3.0 in megabytes.
        double amount = isSpeed ? count * 8 : count;
        try {
            // Zero gives negative infinity, cast to Integer.MIN_VALUE, and negative input gives
            // NaN, cast to 0; the clamp maps both to 0 and keeps larger values in giga units.
            int i = (int) (Math.log(amount) / Math.log(unit));
            i = Math.max(0, Math.min(i, 3));
            float value = (float) (amount / Math.pow(unit, i));

            if (isSpeed) {
                switch (i) {
                    case 3:
                        return resources.getString(R.string.gbits_per_second, value);
                    case 2:
                        return resources.getString(R.string.mbits_per_second, value);
                    case 1:
                        return resources.getString(R.string.kbits_per_second, value);
                    default:
                        return resources.getString(R.string.bits_per_second, value);
                }
            } else {
                switch (i) {
                    case 3:
                        return resources.getString(R.string.volume_gbyte, value);
                    case 2:
                        return resources.getString(R.string.volume_mbyte, value);
                    case 1:
                        return resources.getString(R.string.volume_kbyte, value);
                    default:
                        return resources.getString(R.string.volume_byte, value);
                }
            }
        } catch (Exception ignored) {
            // Any formatting failure, such as a missing string resource, yields an empty string.
            ignored.printStackTrace();
            return "";
        }
    }
}
