// Stand-in for GSYVideoPlayer's ijk engine switch (com.shuyu.gsyvideoplayer.player.IjkPlayerManager).
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int logLevel;
    /**
     * The level is only stored here, while the real one sets the ijk engine's log level.
     */
    public static void setLogLevel(int level) { logLevel = level; }
}
