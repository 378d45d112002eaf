/*
 * Holds one mutable text value, which stays null until it is set.
 */
package com.valnoria.gransaga.sttx.bean

class MessageNoticesBean {
    var content: String? = null
}
