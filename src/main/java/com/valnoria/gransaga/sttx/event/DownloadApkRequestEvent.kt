/*
 * Carries no fields; subscribers react only to its type, as a MessageEvent subclass.
 */
package com.valnoria.gransaga.sttx.event

class DownloadApkRequestEvent : MessageEvent() {

}
