/* Stand-in for CheckVersionLib's FileHelper (see AllenVersionChecker.java): where APKs are kept. */
package com.allenliu.versionchecklib.utils;

import android.content.Context;

import java.io.File;

public final class FileHelper {
    private FileHelper() {
    }

    public static String getDownloadApkCachePath(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return dir.getAbsolutePath() + File.separator + "AllenVersionPath" + File.separator;
    }
}
