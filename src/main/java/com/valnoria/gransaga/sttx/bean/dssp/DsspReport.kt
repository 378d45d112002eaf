/*
 * Plain mutable holder of device fields; ID and UUID stay null until set.
 */
package com.valnoria.gransaga.sttx.bean.dssp

import android.os.Build

class DsspReport {
    // 设备唯一标识
    var Yoo_DevID: String? = null

    // 设备操作系统版本
    var Yoo_OsVer: String = if (Build.VERSION.RELEASE != null) Build.VERSION.RELEASE else "UNKNOWN"

    // 设备类型
    var Yoo_DevType = "1"

    // 设备的UUID
    var Yoo_DevUuid: String? = null
}
