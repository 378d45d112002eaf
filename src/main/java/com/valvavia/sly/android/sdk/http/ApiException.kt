package com.valvavia.sly.android.sdk.http

/** The SDK's HTTP errors are the app's (same shape: message, errorCode). */
typealias ApiException = com.valnoria.gransaga.sttx.http.ApiException
