/*
 * Starts the API server (port 0 by default) and exposes its base URL and stop.
 */
package start

import apiserver.ApiServer

/** The stand-in servers on this machine that the app talks to. */
class StandIns private constructor(val api: ApiServer) {
    val baseUrl: String get() = api.baseUrl()

    fun stop() = api.stop()

    companion object {
        fun start(port: Int = 0) = StandIns(ApiServer.start(port))
    }
}
