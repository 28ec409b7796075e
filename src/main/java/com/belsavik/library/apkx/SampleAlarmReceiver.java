package com.belsavik.library.apkx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Named by SampleDownloaderService.getAlarmReceiverClassName: when the downloader's alarm fires,
 * the expansion download service is started again.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, SampleDownloaderService.class));
    }
}
