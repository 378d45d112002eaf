/*
 * Mutable holder of four nullable strings; each stays null until assigned.
 */
package com.valnoria.gransaga.sttx.bean

class GeetestBean {
    var geetestChallenge: String? = null
    var geetestValidate: String? = null
    var geetestSeccode: String? = null
    var geetestStatus: String? = null

}
