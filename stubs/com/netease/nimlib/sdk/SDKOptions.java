/*
 * Stand-in for the NIM SDK's SDKOptions (see NIMClient): the options the app sets.
 */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public boolean asyncInitSDK;
    public boolean disableAwake;
    public String sdkStorageRootPath;
    public ServerAddresses serverConfig;
}
