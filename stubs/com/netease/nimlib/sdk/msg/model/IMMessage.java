/*
 * Stand-in for the NIM SDK's IMMessage (see NIMClient): one received message, read from the IM
 * stand-in's JSON {sessionId, time, attachStr, enablePush, remoteExtension}; remote-extension
 * numbers keep their JSON type (a whole number is an Integer), as the real SDK gives them.
 */
package com.netease.nimlib.sdk.msg.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is a class built straight from JSON here, while the NIM SDK's IMMessage is an interface
 * whose objects the SDK makes.
 */
public class IMMessage {
    private final String sessionId;
    private final long time;
    private final String attachStr;
    private final CustomMessageConfig config = new CustomMessageConfig();
    private final Map<String, Object> remoteExtension = new HashMap<>();

    public IMMessage(JSONObject json) {
        sessionId = json.optString("sessionId");
        time = json.optLong("time");
        attachStr = json.optString("attachStr", null);
        config.enablePush = json.optBoolean("enablePush", true);
        JSONObject ext = json.optJSONObject("remoteExtension");
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                remoteExtension.put(key, ext.opt(key));
            }
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }

    public String getAttachStr() {
        return attachStr;
    }

    public CustomMessageConfig getConfig() {
        return config;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }
}
