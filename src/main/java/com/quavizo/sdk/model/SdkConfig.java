package com.quavizo.sdk.model;

import android.os.Environment;

import java.io.File;

/**
 * SDK-wide settings.
 */
public class SdkConfig {

    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * The shared Pictures/Screenshots folder on external storage, where the gallery finds them.
     * It needs no Context. Writing there needs storage permission on devices before Android 10.
     */
    public File getScreenshotDir() {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Screenshots");
    }
}
