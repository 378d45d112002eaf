package com.valvavia.sly.android.sdk.http

/** The SDK reads the same response envelope as the app. */
typealias ResponseItem<T> = com.valnoria.gransaga.sttx.http.ResponseItem<T>
