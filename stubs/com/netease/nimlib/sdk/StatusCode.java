/*
 * Stand-in for the NIM SDK's StatusCode (see NIMClient).
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, PWD_ERROR, NET_BROKEN
}
