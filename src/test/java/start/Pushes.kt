/*
 * Builds Gson JsonObjects in the shape of a server IM message: sessionId "system", the current
 * time, an enablePush flag and a remoteExtension object. reward() puts a template code and a
 * parameter into the extension and enables push. remind() serializes a Message protobuf to JSON in
 * attachStr, with remindMode 3 and push disabled. notification, authorization and ban build the
 * protobuf payloads that go into a Message's content bytes.
 */
package start

import com.google.gson.JsonObject
import com.google.protobuf.Any
import com.google.protobuf.ByteString
import com.google.protobuf.util.JsonFormat
import com.valvavia.cloud.suileyoo.echo.protos.Authorization
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass.Message
import com.valvavia.cloud.suileyoo.echo.protos.NotificationOuterClass.Notification

/** IM messages as the server sends them (for ApiServer.pushImMessage): login rewards and remind-mode-3 pushes. */
object Pushes {
    /**
     * tepParam is itself JSON text, e.g. {"playtime":30}.
     */
    fun reward(tepCode: String, param: String) = im(JsonObject().apply {
        addProperty("tepCode", tepCode)
        addProperty("tepParam", param)
    }, enablePush = true)

    fun notification(code: Int, content: String, data: String = "") =
        remind(Message.Type.NOTIFICATION, Notification.newBuilder().setCode(code).setContent(content).setData(data).build().toByteString())

    /**
     * The ban is packed into an Any so the reader can unpack it by its type URL. With no ban, the
     * data field stays unset.
     */
    fun authorization(status: Authorization.AuthorizationNotification.Status, ban: Authorization.AuthorizationBanData? = null) =
        remind(Message.Type.AUTHORIZATION_NOTIFICATION, Authorization.AuthorizationNotification.newBuilder().setStatus(status)
            .also { b -> ban?.let { b.data = Any.pack(it) } }.build().toByteString())

    /**
     * The values map fills the template's ${…} placeholders by key. punish and endTime are always
     * the same fixed values.
     */
    fun ban(template: String, reason: String, status: Int): Authorization.AuthorizationBanData =
        Authorization.AuthorizationBanData.newBuilder().setTemplate(template).setStatus(status)
            .putValues("reason", reason).putValues("punish", "封禁").putValues("endTime", "2099-01-01").build()

    /**
     * With no content the Message carries empty bytes, as the balance push does.
     */
    fun remind(type: Message.Type, content: ByteString = ByteString.EMPTY): JsonObject {
        val message = Message.newBuilder().setType(type).setContent(content).build()
        return im(JsonObject().apply {
            addProperty("remindMode", 3)
            addProperty("clientType", "android")
        }, enablePush = false, attach = JsonFormat.printer().print(message))
    }

    private fun im(ext: JsonObject, enablePush: Boolean, attach: String? = null) = JsonObject().apply {
        addProperty("sessionId", "system")
        // The time is in milliseconds, taken when the object is built.
        addProperty("time", System.currentTimeMillis())
        addProperty("enablePush", enablePush)
        attach?.let { addProperty("attachStr", it) }
        add("remoteExtension", ext)
    }
}
