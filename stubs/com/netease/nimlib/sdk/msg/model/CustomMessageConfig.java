/*
 * Stand-in for the NIM SDK's CustomMessageConfig (see NIMClient).
 */
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enablePush = true;
}
