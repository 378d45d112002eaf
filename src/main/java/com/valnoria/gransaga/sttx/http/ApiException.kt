/*
 * Unchecked exception carrying an integer error code and an optional payload beside its message.
 */
package com.valnoria.gransaga.sttx.http

class ApiException(
    message: String?,
    var errorCode: Int,
    val data: Any? = null
) : RuntimeException(message)
