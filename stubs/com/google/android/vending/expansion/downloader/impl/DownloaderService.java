/*
 * Stand-in for the Play APK expansion downloader's service base class
 * (com.google.android.vending.expansion.downloader.impl.DownloaderService, Google's Downloader
 * Library, which is not on Maven). Its licence check always refuses: when started it records
 * STATUS_UNLICENSED in lastStatus, downloads nothing and stops itself.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_UNLICENSED = 1;

    /** Outcome of the last start; STATUS_UNLICENSED once any start has run. */
    public static volatile int lastStatus = STATUS_NOT_STARTED;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStatus = STATUS_UNLICENSED;
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
