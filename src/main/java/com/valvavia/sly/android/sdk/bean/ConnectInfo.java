/*
 * A plain holder whose boxed fields stay null until set, so an unset number can be told apart from
 * zero. Because it is Serializable, it can be put into a Bundle or Intent.
 * GameManager.buildConnectDetail fills token, acid, serial, gameName and userId, and leaves the
 * other fields null.
 */
package com.valvavia.sly.android.sdk.bean;

import java.io.Serializable;

/**
 * What the app hands to a game view to start or watch a session (inside ConnectDetail).
 * Java bean: callers use both property and setter forms.
 */
public class ConnectInfo implements Serializable {
    private String token;
    /**
     * acid is null when the server's acid text was not numeric.
     */
    private Long acid;
    private String serial;
    /**
     * viewType is boxed, like rts, so an unset view type stays null rather than 0.
     */
    private Integer viewType;
    private Integer rts;
    private String channelId;
    /**
     * userId is null when no user was stored at the time the info was built.
     */
    private Long userId;
    private String gameName;
    private String extension;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public Long getAcid() { return acid; }
    public void setAcid(Long acid) { this.acid = acid; }
    public String getSerial() { return serial; }
    public void setSerial(String serial) { this.serial = serial; }
    public Integer getViewType() { return viewType; }
    public void setViewType(Integer viewType) { this.viewType = viewType; }
    public Integer getRts() { return rts; }
    public void setRts(Integer rts) { this.rts = rts; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
}
