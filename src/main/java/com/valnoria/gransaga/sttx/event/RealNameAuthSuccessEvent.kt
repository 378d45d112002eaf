/*
 * Fieldless MessageEvent subclass, identified purely by its type when delivered.
 */
package com.valnoria.gransaga.sttx.event

class RealNameAuthSuccessEvent : MessageEvent() {

}
