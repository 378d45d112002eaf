// Stand-in for the Aliyun player's error info (com.aliyun.player.bean.ErrorInfo).
package com.aliyun.player.bean;

public class ErrorInfo {
    private String msg;
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
