/*
 * Fieldless MessageEvent subclass; receivers act on its type alone.
 */
package com.valnoria.gransaga.sttx.event

class PayQueryEvent : MessageEvent() {

}
