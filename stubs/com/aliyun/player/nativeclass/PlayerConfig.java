// Stand-in for the Aliyun player's buffer settings (com.aliyun.player.nativeclass.PlayerConfig).
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mMaxBufferDuration = 50000;
    public int mHighBufferDuration = 3000;
    public int mStartBufferDuration = 500;
}
