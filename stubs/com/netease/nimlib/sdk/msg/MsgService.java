/*
 * Stand-in for the NIM SDK's MsgService (see NIMClient).
 */
package com.netease.nimlib.sdk.msg;

public interface MsgService {
    void clearAllUnreadCount();
}
