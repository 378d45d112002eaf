/*
 * Turns a virtual key's press and release into messages sent through
 * slyVideoView.mVideoView.sendDcMessage, choosing the encoder by keyPressView.type. A type of 500
 * or above takes the gamepad path, 105 the combination path, and any other type a single keyboard
 * key. onActionDown and onActionUp work as a pair: outside combination mode 2, down presses the
 * members of zhjList and up releases them. In mode 2, down schedules each member as a full press
 * and release on slyVideoView.mHandler, and up sends nothing. Exceptions thrown directly in either
 * method are caught and logged; the delayed runnables of mode 2 run later, outside the try.
 */
package com.valvavia.sly.android.sdk.view

import com.valvavia.sly.android.sdk.util.AppUtils
import com.valvavia.sly.android.sdk.util.LogUtils
import com.valvavia.sly.android.sdk.util.NetworkByteOrderUtils

/**
 * 虚拟按键按下和抬起事件监听
 */
internal class AddKeyboardTouchListener(private var keyPressView: KeyPressViewNew,
                                        private val slyVideoView: SlyVideoView) :
    KeyPressViewNew.OnTouchKeyListener {
    /**
     * isVibrate only adds feedback; isAuto is passed unchanged into every message this press
     * builds.
     */
    override fun onActionDown(isAuto: Boolean, isVibrate: Boolean) {
        //震动
        try {
            if (isVibrate) {
                slyVideoView.vibrate()
            }
            // The pad type goes in both the third and the tenth argument here, while the release
            // in onActionUp puts 0 in the tenth. Unlike combination members, types 500 and 502 get
            // 0 in both byte arguments on this path.
            if (keyPressView.type >= 500) {  // 手柄按键
                slyVideoView.mVideoView.sendDcMessage(
                    NetworkByteOrderUtils.sendUpdatePadMessage(
                        2097168,
                        slyVideoView.mPadId,
                        AppUtils.getPadType(keyPressView.type),
                        0,
                        0,
                        0,
                        0,
                        0.toByte(),
                        0.toByte(),
                        AppUtils.getPadType(keyPressView.type),
                        isAuto
                    )
                )
            } else if (keyPressView.type == 105) {  //组合按键
                // Mode 2 plays the members one after another. Each member is pressed and released
                // inside its own delayed runnable, so nothing is left held and onActionUp returns
                // early for this mode.
                if (keyPressView.combinationKeyMode == 2) {
                    val zhjList = keyPressView.zhjList
                    for ((index, vk) in zhjList.withIndex()) {
                        // The delay is index * (combinationKeyTimeInterval + 1) * 10 ms. With an
                        // interval of 4, three members fire at 0, 50 and 100 ms; an interval of 0
                        // spaces them 10 ms apart. The delay is fixed at press time, but each
                        // member's messages are built only when its runnable fires.
                        slyVideoView.mHandler.postDelayed({
                            LogUtils.i(
                                "SlyVideoView",
                                "Down组合键依次按：${AppUtils.getKeyboardText(vk.primaryCode)}"
                            )
                            // A gamepad member sends a press and then an immediate release. On the
                            // press, type 500 sets the first byte argument to 0xff and type 502
                            // sets the second; all other types leave both at 0.
                            if (vk.type >= 500) {
                                slyVideoView.mVideoView.sendDcMessage(
                                    NetworkByteOrderUtils.sendUpdatePadMessage(
                                        2097168,
                                        slyVideoView.mPadId,
                                        AppUtils.getPadType(vk.type),
                                        0,
                                        0,
                                        0,
                                        0,
                                        if (vk.type == 500) 0xff.toByte() else 0.toByte(),
                                        if (vk.type == 502) 0xff.toByte() else 0.toByte(),
                                        AppUtils.getPadType(vk.type),
                                        isAuto
                                    )
                                )
                                slyVideoView.mVideoView.sendDcMessage(
                                    NetworkByteOrderUtils.sendUpdatePadMessage(
                                        2097168,
                                        slyVideoView.mPadId,
                                        AppUtils.getPadType(vk.type),
                                        0,
                                        0,
                                        0,
                                        0,
                                        0.toByte(),
                                        0.toByte(),
                                        0,
                                        isAuto
                                    )
                                )
                            } else {
                                // Types from 200 up to 499 become mouse messages, and anything
                                // lower becomes a keyboard key.
                                if (vk.type >= 200) {
                                    // Types 203 and 204 send one scroll message with no separate
                                    // release. The amount is -80 when getMouseButtonByType gives
                                    // 5, and 80 otherwise.
                                    if (vk.type == 203 || vk.type == 204) {
                                        slyVideoView.mVideoView.sendDcMessage(
                                            NetworkByteOrderUtils.sendMouseMessage(
                                                2097419,
                                                3.toByte(),
                                                0,
                                                0,
                                                if (AppUtils.getMouseButtonByType(vk.type).toInt() == 5) (-80).toShort() else 80,
                                                1,
                                                0,
                                                isAuto
                                            )
                                        )
                                    } else {
                                        // Other mouse buttons send a press (1 just before isAuto)
                                        // and then a release (0). The preceding flag is 0 when
                                        // currentMouseModel is 2 and 1 otherwise; it is read when
                                        // the runnable runs.
                                        slyVideoView.mVideoView.sendDcMessage(
                                            NetworkByteOrderUtils.sendMouseMessage(
                                                2097419,
                                                1,
                                                AppUtils.getMouseButtonByType(vk.type),
                                                0,
                                                0,
                                                if (slyVideoView.currentMouseModel == 2) 0 else 1,
                                                1,
                                                isAuto
                                            )
                                        )
                                        slyVideoView.mVideoView.sendDcMessage(
                                            NetworkByteOrderUtils.sendMouseMessage(
                                                2097419,
                                                1,
                                                AppUtils.getMouseButtonByType(vk.type),
                                                0,
                                                0,
                                                if (slyVideoView.currentMouseModel == 2) 0 else 1,
                                                0,
                                                isAuto
                                            )
                                        )
                                    }

                                } else {
                                    // A keyboard member is pressed with byte 1 and released with
                                    // byte 0. The release asks getVkCode with true as its second
                                    // argument, and both messages use the same scan code.
                                    slyVideoView.mVideoView.sendDcMessage(
                                        NetworkByteOrderUtils.sendKeyboardMessage(
                                            2097154,
                                            slyVideoView.mKeyboardUtil!!.getVkCode(vk.primaryCode),
                                            slyVideoView.mKeyboardUtil!!.getScanCode(vk.primaryCode),
                                            1.toByte(),
                                            0.toByte(),
                                            isAuto
                                        )
                                    )
                                    slyVideoView.mVideoView.sendDcMessage(
                                        NetworkByteOrderUtils.sendKeyboardMessage(
                                            2097154,
                                            slyVideoView.mKeyboardUtil!!.getVkCode(
                                                vk.primaryCode,
                                                true
                                            ),
                                            slyVideoView.mKeyboardUtil!!.getScanCode(vk.primaryCode),
                                            0.toByte(),
                                            0.toByte(),
                                            isAuto
                                        )
                                    )
                                }
                            }

                        }, (index * (keyPressView.combinationKeyTimeInterval + 1)) * 10.toLong())

                    }

                } else {

                    /**
                     * 组合按键
                     */
                    var code = 0
                    // Outside mode 2 there are two passes. The first builds one combined code from
                    // members with primaryCode -1, -2, -4 or -5. The second presses every other
                    // member.
                    val zhjList = keyPressView.zhjList
                    // Matching members are OR'd together. For example, if the first yields 0x10
                    // and the second 0x20, code becomes 0x30. A non-positive running value is
                    // replaced rather than combined, and if no member matches, code stays 0.
                    for (vk in zhjList) {
                        if (vk.primaryCode == -1 || vk.primaryCode == -2 ||
                                vk.primaryCode == -4 || vk.primaryCode == -5
                        ) {
                            code = if (code > 0) {
                                code or (slyVideoView.mKeyboardUtil!!.getVkCode(vk.primaryCode))
                            } else {
                                slyVideoView.mKeyboardUtil!!.getVkCode(vk.primaryCode)
                            }
                        }
                    }

                    // Members with the four codes collected above send nothing of their own; they
                    // take part only through code.
                    for (vk in zhjList) {
                        if (vk.primaryCode != -1 && vk.primaryCode != -2 &&
                                vk.primaryCode != -4 && vk.primaryCode != -5
                        ) {
                            // Press values match mode 2: type 500 sets the first byte to 0xff and
                            // type 502 sets the second.
                            if (vk.type >= 500) {  // 手柄按键
                                slyVideoView.mVideoView.sendDcMessage(
                                    NetworkByteOrderUtils.sendUpdatePadMessage(
                                        2097168,
                                        slyVideoView.mPadId,
                                        AppUtils.getPadType(vk.type),
                                        0,
                                        0,
                                        0,
                                        0,
                                        if (vk.type == 500) 0xff.toByte() else 0.toByte(),
                                        if (vk.type == 502) 0xff.toByte() else 0.toByte(),
                                        AppUtils.getPadType(vk.type),
                                        isAuto
                                    )
                                )
                            } else if (vk.type >= 200) {
                                // A wheel entry gets no press; the entries after it are still
                                // pressed. onActionUp sends the scroll for a wheel entry.
                                if (vk.type == 203 || vk.type == 204) {
                                    continue
                                }
                                // The button is pressed and held here; onActionUp sends the
                                // matching release with 0.
                                slyVideoView.mVideoView.sendDcMessage(
                                    NetworkByteOrderUtils.sendMouseMessage(
                                        2097419,
                                        1,
                                        AppUtils.getMouseButtonByType(vk.type),
                                        0,
                                        0,
                                        if (slyVideoView.currentMouseModel == 2) 0 else 1,
                                        1,
                                        isAuto
                                    )
                                )
                            } else {
                                // Each keyboard member is pressed with the combined code from the
                                // first pass in place of its own vk code, paired with its own scan
                                // code.
                                slyVideoView.mVideoView.sendDcMessage(
                                    NetworkByteOrderUtils.sendKeyboardMessage(
                                        2097154,
                                        code,
                                        slyVideoView.mKeyboardUtil!!.getScanCode(vk.primaryCode),
                                        1.toByte(),
                                        0.toByte(),
                                        isAuto
                                    )
                                )
                            }
                        }
                    }

                }

            } else {
                // A plain key is pressed with its own vk and scan codes and byte 1.
                slyVideoView.mVideoView.sendDcMessage(
                    NetworkByteOrderUtils.sendKeyboardMessage(
                        2097154,
                        slyVideoView.mKeyboardUtil!!.getVkCode(keyPressView.primaryCode),
                        slyVideoView.mKeyboardUtil!!.getScanCode(keyPressView.primaryCode),
                        1.toByte(),
                        0.toByte(),
                        isAuto
                    )
                )
            }


        } catch (e: Exception) {
            // A null message is logged as an empty string. The press stops at the failing step, so
            // earlier messages of a combination may already have been sent.
            LogUtils.i("SlyVideoView", e.message ?: "")

        }

    }


    /**
     * Mirrors onActionDown branch for branch, sending the release for what the press left held.
     */
    override fun onActionUp(isAuto: Boolean) {
        try {
            // The release zeroes both byte arguments and the tenth argument, keeping only the pad
            // type in the third.
            if (keyPressView.type >= 500) {  // 手柄按键
                slyVideoView.mVideoView.sendDcMessage(
                    NetworkByteOrderUtils.sendUpdatePadMessage(
                        2097168,
                        slyVideoView.mPadId,
                        AppUtils.getPadType(keyPressView.type),
                        0,
                        0,
                        0,
                        0,
                        0.toByte(),
                        0.toByte(),
                        0,
                        isAuto
                    )
                )
            } else if (keyPressView.type == 105) {  //组合按键
                // Mode 2 members were already released inside their scheduled runnables, so there
                // is nothing left to send.
                if (keyPressView.combinationKeyMode == 2) {
                    return
                }

                /**
                 * 组合按键
                 */
                val zhjList = keyPressView.zhjList
                // Members with primaryCode -1, -2, -4 or -5 get no release, just as they got no
                // press of their own. Keyboard members here are released with their own
                // getVkCode(…, true), not the combined code used at press time.
                for (vk in zhjList) {
                    if (vk.primaryCode != -1 && vk.primaryCode != -2 &&
                            vk.primaryCode != -4 && vk.primaryCode != -5
                    ) {
                        // The gamepad release sends zeros in the bytes and in the tenth argument,
                        // matching the single-key release above.
                        if (vk.type >= 500) {  // 手柄按键
                            slyVideoView.mVideoView.sendDcMessage(
                                NetworkByteOrderUtils.sendUpdatePadMessage(
                                    2097168,
                                    slyVideoView.mPadId,
                                    AppUtils.getPadType(vk.type),
                                    0,
                                    0,
                                    0,
                                    0,
                                    0.toByte(),
                                    0.toByte(),
                                    0,
                                    isAuto
                                )
                            )
                        } else if (vk.type >= 200) {
                            // For a wheel entry, the release sends the scroll that onActionDown
                            // skipped.
                            if (vk.type == 203 || vk.type == 204) {
                                slyVideoView.mVideoView.sendDcMessage(
                                    NetworkByteOrderUtils.sendMouseMessage(
                                        2097419,
                                        3.toByte(),
                                        0,
                                        0,
                                        if (AppUtils.getMouseButtonByType(vk.type).toInt() == 5) (-80).toShort() else 80,
                                        1,
                                        0,
                                        isAuto
                                    )
                                )
                            } else {
                                // Releases the button held since onActionDown, using the same
                                // currentMouseModel flag and 0 just before isAuto.
                                slyVideoView.mVideoView.sendDcMessage(
                                    NetworkByteOrderUtils.sendMouseMessage(
                                        2097419,
                                        1,
                                        AppUtils.getMouseButtonByType(vk.type),
                                        0,
                                        0,
                                        if (slyVideoView.currentMouseModel == 2) 0 else 1,
                                        0,
                                        isAuto
                                    )
                                )
                            }
                        } else {
                            // Sends the key release as byte 0, using the same scan code as the
                            // press.
                            slyVideoView.mVideoView.sendDcMessage(
                                NetworkByteOrderUtils.sendKeyboardMessage(
                                    2097154,
                                    slyVideoView.mKeyboardUtil!!.getVkCode(vk.primaryCode, true),
                                    slyVideoView.mKeyboardUtil!!.getScanCode(vk.primaryCode),
                                    0.toByte(),
                                    0.toByte(),
                                    isAuto
                                )
                            )
                        }
                    }
                }
            } else {
                // A plain key is released with getVkCode(…, true), its scan code and byte 0.
                slyVideoView.mVideoView.sendDcMessage(
                    NetworkByteOrderUtils.sendKeyboardMessage(
                        2097154,
                        slyVideoView.mKeyboardUtil!!.getVkCode(keyPressView.primaryCode, true),
                        slyVideoView.mKeyboardUtil!!.getScanCode(keyPressView.primaryCode),
                        0.toByte(),
                        0.toByte(),
                        isAuto
                    )
                )
            }
        } catch (e: Exception) {
            // A failure mid-release is logged, and any members not yet released get no message.
            LogUtils.i("SlyVideoView", e.message ?: "")

        }

    }
}
