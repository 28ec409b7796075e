package com.belsavik.library.apkx;

import com.belsavik.library.util.Utils;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * This class demonstrates the minimal client implementation of the
 * DownloaderService from the Downloader library.
 */
public class SampleDownloaderService extends DownloaderService {
    // Placeholder salt; replace with the application's own random bytes.
    private static final byte[] SALT = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    @Override
    public String getPublicKey() {
        // The downloader library reads this key through getPublicKey; it comes from
        // Utils.PUBLIC_KEY, not from this class.
        return Utils.PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    /**
     * getName is resolved at compile time, so renaming or moving SampleAlarmReceiver needs no
     * change here.
     */
    @Override
    public String getAlarmReceiverClassName() {
        return SampleAlarmReceiver.class.getName();
    }
}
