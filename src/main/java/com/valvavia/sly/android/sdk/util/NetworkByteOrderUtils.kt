/*
 * Builds the big-endian byte arrays that the data channel carries, and reads the host's replies
 * back into string maps. Every builder gives packet() its exact body size and a lambda that writes
 * the fields in wire order. packet() allocates header plus body, writes the header, runs the
 * lambda and returns the whole backing array. The declared size must match what the lambda writes:
 * a smaller size makes put throw BufferOverflowException, and a larger one leaves zero bytes at
 * the end. parseResponse is the only reader and keeps no state between calls.
 */
package com.valvavia.sly.android.sdk.util

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Binary packets of the WebRTC data channel between the client and the game host, in network
 * byte order (big-endian).
 *
 * Every packet: u32 type | u16 body length | body.
 *
 * Client -> host bodies:
 *  - 0x200001 connect:   i64 acid | i32 platformId | i32 gameId | str sign | str wallpaper
 *  - 0x200002 keyboard:  i32 vk | i32 scanCode | u8 state (1 down, 0 up) | u8 flags | u8 isAuto
 *  - 0x200006 heartbeat: i32 value
 *  - 0x200010 gamepad:   i32 padId | i32 button | i16 lx | i16 ly | i16 rx | i16 ry | u8 lt | u8 rt
 *                        | i32 buttons (bits held, 0 on release) | u8 isAuto
 *  - 0x200013 restart:   i64 acid | i32 platformId | i32 gameId
 *  - 0x20010B mouse:     u8 subType (1 button, 2 move, 3 wheel) | u8 button | i16 x | i16 y
 *                        | u8 aboutType | u8 state (1 down, 0 up) | u8 isAuto
 *  - 0x20010F touch:     u8 action (1 down, 2 up, 3 move, 4 cancel) | i32 pointerId | i32 x | i32 y
 * (str = u16 byte length | UTF-8 bytes.)
 *
 * Host -> client replies (type = 0x10000000 | request type), read by parseResponse:
 *  - 0x10200001 connect result: i32 ret;  0x10200013 game state: i32 state;
 *    0x10200009 tip: i32 tip_type;  0x10200113 / 0x1020010D / 0x10200114 (game-to-client
 *    message, JSON): UTF-8 text "data" (rest of body);
 *  - any other type: body ignored.
 * parseResponse gives "type" and each field as decimal strings (text as is).
 */
object NetworkByteOrderUtils {

    /**
     * The header is 6 bytes: 4 for the type and 2 for the body length. A heartbeat with bodySize 4
     * gives a 10-byte array.
     */
    private fun packet(type: Int, bodySize: Int, body: (ByteBuffer) -> Unit): ByteArray {
        val buffer = ByteBuffer.allocate(6 + bodySize).order(ByteOrder.BIG_ENDIAN)
        // The length goes out as a signed short; parseResponse masks it back to 0..65535.
        buffer.putInt(type).putShort(bodySize.toShort())
        body(buffer)
        // allocate gives an array-backed buffer at offset 0, so the backing array is exactly
        // header plus body.
        return buffer.array()
    }

    /**
     * Used for the isAuto u8 fields.
     */
    private fun bool(b: Boolean): Byte = if (b) 1 else 0

    /**
     * The fixed part is 20 bytes: acid 8, platformId 4, gameId 4, and two 2-byte string lengths.
     * Sign "ab" with a null wallpaper gives a body of 22 and a 28-byte array; null is sent as an
     * empty string of length 0.
     */
    fun sendConnectMessage(type: Int, acid: Long, platformId: Int, gameId: Int, sign: String, wallpaper: String?): ByteArray {
        val signBytes = sign.toByteArray(Charsets.UTF_8)
        val wallpaperBytes = (wallpaper ?: "").toByteArray(Charsets.UTF_8)
        return packet(type, 20 + signBytes.size + wallpaperBytes.size) {
            it.putLong(acid).putInt(platformId).putInt(gameId)
            it.putShort(signBytes.size.toShort()).put(signBytes)
            it.putShort(wallpaperBytes.size.toShort()).put(wallpaperBytes)
        }
    }

    /**
     * Body 11 = vk 4 + scanCode 4 + state 1 + flags 1 + isAuto 1.
     */
    fun sendKeyboardMessage(type: Int, vk: Int, scanCode: Int, state: Byte, flags: Byte, isAuto: Boolean): ByteArray =
        packet(type, 11) { it.putInt(vk).putInt(scanCode).put(state).put(flags).put(bool(isAuto)) }

    fun sendHeartbeatMessage(type: Int, value: Int): ByteArray = packet(type, 4) { it.putInt(value) }

    /**
     * Body 23 = padId 4 + button 4 + four axes of 2 + lt 1 + rt 1 + buttons 4 + isAuto 1.
     */
    fun sendUpdatePadMessage(
        type: Int, padId: Int, button: Int, lx: Short, ly: Short, rx: Short, ry: Short,
        lt: Byte, rt: Byte, buttons: Int, isAuto: Boolean
    ): ByteArray = packet(type, 23) {
        it.putInt(padId).putInt(button).putShort(lx).putShort(ly).putShort(rx).putShort(ry)
        it.put(lt).put(rt).putInt(buttons).put(bool(isAuto))
    }

    /**
     * Body 16 = acid 8 + platformId 4 + gameId 4.
     */
    fun sendRestartGameMessage(type: Int, acid: Long, platformId: Int, gameId: Int): ByteArray =
        packet(type, 16) { it.putLong(acid).putInt(platformId).putInt(gameId) }

    /**
     * Body 9 = five single bytes plus two shorts. isAuto defaults to false, so callers can leave
     * it out.
     */
    fun sendMouseMessage(
        type: Int, subType: Byte, button: Byte, x: Short, y: Short, aboutType: Byte, state: Byte,
        isAuto: Boolean = false
    ): ByteArray = packet(type, 9) {
        it.put(subType).put(button).putShort(x).putShort(y).put(aboutType).put(state).put(bool(isAuto))
    }

    /**
     * Body 13 = action 1 + three ints of 4.
     */
    fun sendTouchScreenMessage(type: Int, action: Byte, pointerId: Int, x: Int, y: Int): ByteArray =
        packet(type, 13) { it.put(action).putInt(pointerId).putInt(x).putInt(y) }

    /**
     * Reads one i32 after the header for numeric replies, and uses the length only for text
     * replies. An array shorter than the header or the field makes the buffer throw
     * BufferUnderflowException.
     */
    fun parseResponse(bytes: ByteArray): Map<String, String> {
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)
        val type = buffer.int
        // Masking keeps lengths of 32768 and above positive.
        val length = buffer.short.toInt() and 0xffff
        val result = HashMap<String, String>()
        result["type"] = type.toString()
        when (type) {
            0x10200001 -> result["ret"] = buffer.int.toString()
            0x10200013 -> result["state"] = buffer.int.toString()
            0x10200009 -> result["tip_type"] = buffer.int.toString()
            // The text is read straight from the array at offset 6, whatever the buffer position.
            // String throws if the declared length runs past the end of the array.
            0x10200113, 0x1020010d, 0x10200114 -> result["data"] = String(bytes, 6, length, Charsets.UTF_8)
        }
        return result
    }
}
