/*
 * Event carrying a mutable integer pay status to whoever receives it.
 */
package com.valnoria.gransaga.sttx.event

class PayEvent(var payStatus: Int) : MessageEvent() {

}
