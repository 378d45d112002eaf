/*
 * Stand-in for the NIM SDK's ServerAddresses (see NIMClient): lbs is the address of the IM
 * server (here the IM stand-in on the API server).
 */
package com.netease.nimlib.sdk;

public class ServerAddresses {
    public String lbs;
}
