/*
 * Gson maps the ballStatus and onlineGame keys; missing keys keep 0 and null.
 */
package com.valnoria.gransaga.sttx.cloud.bean

import com.google.gson.annotations.SerializedName

class GameFloatBean {

    @SerializedName("ballStatus") var ballStatus: Int = 0

    @SerializedName("onlineGame") var onlineGame: GameStatusBean? = null

}
