/*
 * Stand-in for the analytics SDK's DeviceUtil (not served by any registry): the device's
 * ANDROID_ID.
 */
package com.valvavia.analytics.android.sdk.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
    public static String getAndroid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
