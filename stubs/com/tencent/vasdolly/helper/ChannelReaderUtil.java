/*
 * Stand-in for VasDolly's ChannelReaderUtil (com.tencent.vasdolly:helper, not served by any
 * registry): reads the channel that the packaging step wrote into the installed APK's zip comment
 * (VasDolly's V1 scheme); null when the APK carries none or cannot be read.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        if (context == null || context.getApplicationInfo().sourceDir == null) {
            return null;
        }
        // The whole trimmed comment is taken as the channel, while VasDolly also reads V2 channels
        // from the signing block.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
