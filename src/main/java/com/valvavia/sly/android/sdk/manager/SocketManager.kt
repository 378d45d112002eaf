/*
 * Wraps one SocketClient to open a connection and send JSON text messages over it. Each send
 * method checks isConnected first and drops the message without any notice when the socket is not
 * connected, and disconnect closes only a connected socket.
 */
package com.valvavia.sly.android.sdk.manager

import org.json.JSONObject
import socketclient.SocketClient
import socketclient.SocketListener
import socketoptions.SocketOptions

class SocketManager {

    /**
     * Set only in init and reused for every connect call.
     */
    private var mSocket: SocketClient? = null;

    init {
        mSocket = SocketClient()
    }

    fun connect(url: String?, connectListener: SocketListener) {
        val socketOptions = SocketOptions()
        socketOptions.setRetryCount(0)
        mSocket?.connect(url, connectListener, socketOptions)
    }

    fun disconnect() {
        if (isConnected()) {
            mSocket?.close()
        }
    }

    fun isConnected(): Boolean {
        return mSocket?.isConnected ?: false
    }

    /**
     * Marks this client as android and adds the three ids; a null id leaves its key out, because
     * org.json's put with a null value removes the mapping.
     */
    fun sendClientRegisterMessage(acid: String?, hostId: String?, sessionId: String?) {
        if (isConnected()) {
            val obj = JSONObject()
            obj.put("msg_type", "CLIENT_REG")
            obj.put("client_type", "android")
            obj.put("acid", acid)
            obj.put("host_id", hostId)
            obj.put("host_session_id", sessionId)
            mSocket?.send(obj.toString())
        }
    }

    /**
     * 转发消息给receiver
     * @param receiver 接收方
     * @param content 消息内容
     */
    fun sendForwardMessage(receiver: String?, content: String?) {
        if (isConnected()) {
            val obj = JSONObject()
            obj.put("msg_type", "FORWARD")
            // Content is stored as a plain string, so a JSON payload arrives escaped inside the
            // message rather than nested in it.
            obj.put("content", content)
            obj.put("receiver", receiver) //组合参数有一个receiver参数
            mSocket?.send(obj.toString())
        }
    }
}
