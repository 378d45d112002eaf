/*
 * Mutable holder for a single URL string, null until assigned.
 */
package com.valnoria.gransaga.sttx.bean

class HelpKFBean {
    var kfUrl: String? = null
}
