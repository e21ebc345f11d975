package com.lanlavo.service;

import java.util.Calendar;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.lanlavo.WQApplication;
import com.lanlavo.content.HttpsClientMap;
import com.lanlavo.model.UploadConfig;

/**
 * Shares the user's position: every UploadConfig interval, between its start and end time of the
 * day, it sends WQApplication's last coordinates to the server, as long as position sharing is on
 * in WQConfig. HttpsClientConfig starts it after login, and again whenever it saved a new config.
 */
public class LanlavoService extends Service {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mIntervalMillis;
    private int mStartMinute;
    private int mEndMinute;

    private final Runnable mUploadTask = new Runnable() {
        @Override
        public void run() {
            upload();
            mHandler.postDelayed(this, mIntervalMillis);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start replaces the schedule with one for the config saved last.
        mHandler.removeCallbacks(mUploadTask);
        UploadConfig config = UploadConfig.last(UploadConfig.class);
        if (config == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        mStartMinute = toMinuteOfDay(config.getStarttime());
        mEndMinute = toMinuteOfDay(config.getEndtime());
        mIntervalMillis = Long.parseLong(config.getInterval().trim()) * 1000L;
        // A zero interval would repost the task without end.
        if (mIntervalMillis <= 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        mHandler.post(mUploadTask);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mUploadTask);
        super.onDestroy();
    }

    private void upload() {
        WQApplication app = (WQApplication) getApplication();
        if (!app.getWQConfig().isSharePos()) {
            return;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (minute < mStartMinute || minute > mEndMinute) {
            return;
        }
        // Nothing to send before the map has located the user.
        if (TextUtils.isEmpty(app.getLat()) || TextUtils.isEmpty(app.getLng())) {
            return;
        }
        HttpsClientMap.uploadPostion(this, app.getLng(), app.getLat());
    }

    /** "08:30" -> 510. */
    private static int toMinuteOfDay(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
