/*
 * Open base type for the app's event classes; it holds no state.
 */
package com.valnoria.gransaga.sttx.event

open class MessageEvent
