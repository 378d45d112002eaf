/*
 * Turns a press and release on a MouseViewNew into mouse messages that
 * NetworkByteOrderUtils.sendMouseMessage builds and the video view sends over its data channel.
 * For types other than 203 and 204, a press sends the view's mouseButton with 1 in the seventh
 * argument and a release sends the same message with 0, so each press is paired with a release.
 * Types 203 and 204 send nothing on press and a single wheel-style message on release.
 */
package com.valvavia.sly.android.sdk.view

import com.valvavia.sly.android.sdk.util.NetworkByteOrderUtils

/**
 * 鼠标触摸事件
 */
internal class ClickMouseTouchListener(
    private val type: Int,
    private val slyVideoView: SlyVideoView,
    private val mouseView: MouseViewNew
) : MouseViewNew.OnTouchKeyListener {

    override fun onActionDown(isAuto: Boolean) {
        slyVideoView.vibrate()
        // The press vibrates for every type, but types 203 and 204 send no message here; they emit
        // only on release.
        if (type != 203 && type != 204) {
            // The sixth argument is 0 when currentMouseModel is 2 and 1 otherwise; isAuto is
            // passed through unchanged.
            slyVideoView.mVideoView.sendDcMessage(
                NetworkByteOrderUtils.sendMouseMessage(
                    2097419,
                    1,
                    mouseView.mouseButton,
                    0,
                    0,
                    if (slyVideoView.currentMouseModel != 2) 1 else 0, 1, isAuto
                )
            )
        }
    }

    override fun onActionUp(isAuto: Boolean) {
        // Any exception while building or sending the release message is caught and printed, so a
        // failed send does not leave this callback.
        try {
            // In the else branch, the message uses 3 as the second argument and button 0, with y =
            // -1 when mouseButton is 5 and 1 otherwise; for example, mouseButton 4 gives y = 1.
            if (type != 203 && type != 204) {
                slyVideoView.mVideoView.sendDcMessage(
                    NetworkByteOrderUtils.sendMouseMessage(
                        2097419,
                        1,
                        mouseView.mouseButton,
                        0,
                        0,
                        if (slyVideoView.currentMouseModel != 2) 1 else 0,
                        0,
                        isAuto
                    )
                )
            } else {
                //滚轮转动，代表鼠标的中键。，鼠标滚轮的y轴正负，自己定义的，搞正负联动。
                slyVideoView.mVideoView.sendDcMessage(
                    NetworkByteOrderUtils.sendMouseMessage(
                        2097419,
                        3,
                        0,
                        0,
                        (if (mouseView.mouseButton.toInt() == 5) -1 else 1).toShort(),
                        1,
                        0,
                        isAuto
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
