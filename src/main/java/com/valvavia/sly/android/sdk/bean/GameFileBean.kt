package com.valvavia.sly.android.sdk.bean

/**
 * One game save file (archive) of the user.
 */
class GameFileBean(var archiveId: Long = 0, var name: String? = null, var updateTime: Long = 0)
