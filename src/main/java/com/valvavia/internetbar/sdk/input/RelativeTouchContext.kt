/*
 * Turns one finger's touches on a view into relative mouse input sent through a WebrtcVideoView:
 * moves become scaled deltas, a short still touch becomes a click, and a still hold becomes a held
 * button. touchDownEvent must come first, since it records the origin, computes the scale factors
 * and, for action index 0, arms a daemon drag timer. checkForConfirmedMove and the timer race
 * under the instance lock, and whichever sets its flag first blocks the other. touchUpEvent or
 * cancelTouch ends the sequence and releases a held button.
 */
package com.valvavia.internetbar.sdk.input

import android.os.SystemClock
import android.view.View
import com.valvavia.sly.android.sdk.bean.GameConfigInfo
import com.valvavia.sly.android.sdk.util.NetworkByteOrderUtils
import com.valvavia.sly.android.sdk.view.WebrtcVideoView
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * actionIndex picks the button (1 maps to button 2, any other value to button 1), and only index 0
 * produces cursor motion and drags.
 */
class RelativeTouchContext(
    override val actionIndex: Int,
    private val referenceWidth: Float,
    private val referenceHeight: Float,
    private val targetView: View,
    private val gameConfigInfo: GameConfigInfo?
) : TouchContext {

    companion object {
        /**
         * Per-axis limit, in view pixels, from the touch-down point; going past it on either axis
         * confirms a move.
         */
        private const val TAP_MOVEMENT_THRESHOLD: Int = 20

        /**
         * Path length, summed step by step, that confirms a move even while the finger stays
         * inside the tap box.
         */
        private const val TAP_DISTANCE_THRESHOLD: Int = 25

        /**
         * Milliseconds after touch-down within which a release still counts as a tap.
         */
        private const val TAP_TIME_THRESHOLD: Int = 250

        /**
         * Milliseconds the finger must go without a confirmed move before the timer presses the
         * button.
         */
        private const val DRAG_TIME_THRESHOLD: Int = 650
    }


    private var lastTouchX: Int = 0

    private var lastTouchY: Int = 0

    private var originalTouchX: Int = 0

    private var originalTouchY: Int = 0

    private var originalTouchTime: Long = 0

    private var confirmedMove: Boolean = false

    private var confirmedDrag: Boolean = false

    override var isCancelled: Boolean = false
        private set

    private var distanceMoved: Double = 0.0

    /**
     * Reference pixels per view pixel, times mouseSensity when a config exists; a reference width
     * of 1920 on a 960-wide view gives 2.0, so a 10 pixel swipe sends 20.
     */
    private var xFactor: Double = 0.0

    private var yFactor: Double = 0.0

    private var dragTimer: Timer? = null

    @Synchronized
    private fun cancelDragTimer() {
        if (dragTimer != null) {
            dragTimer!!.cancel()
            dragTimer = null
        }
    }

    @Synchronized
    private fun checkForConfirmedMove(eventX: Int, eventY: Int) {
        if (!confirmedMove && !confirmedDrag) {
            if (!isWithinTapBounds(eventX, eventY)) {
                confirmedMove = true
                cancelDragTimer()
                return
            }
            // Measured from the last recorded position, which can lag the finger because
            // touchMoveEvent advances an axis only when its scaled delta is nonzero.
            distanceMoved += sqrt(
                (eventX - lastTouchX).toDouble()
                    .pow(2.0) + (eventY - lastTouchY).toDouble().pow(2.0)
            )
            if (distanceMoved >= TAP_DISTANCE_THRESHOLD.toDouble()) {
                confirmedMove = true
                cancelDragTimer()
            }
        }
        return
    }

    private val mouseButtonIndex: Byte
        get() = if (actionIndex == 1) 2 else 1

    private val isTap: Boolean
        get() {
            val timeDelta = SystemClock.uptimeMillis() - originalTouchTime
            // Uses the last recorded position, not the release point passed to touchUpEvent.
            return isWithinTapBounds(this.lastTouchX, this.lastTouchY) && timeDelta <= TAP_TIME_THRESHOLD
        }

    private fun isWithinTapBounds(touchX: Int, touchY: Int): Boolean {
        val xDelta = abs(touchX - originalTouchX)
        val yDelta = abs(touchY - originalTouchY)
        return xDelta <= TAP_MOVEMENT_THRESHOLD && yDelta <= TAP_MOVEMENT_THRESHOLD
    }

    @Synchronized
    private fun startDragTimer() {
        dragTimer = Timer(true)
        dragTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // Locks the context itself, the same monitor as the @Synchronized methods, so
                // these checks cannot interleave with checkForConfirmedMove or cancelDragTimer.
                synchronized(this@RelativeTouchContext) {
                    if (!confirmedMove) {
                        // Nothing else is going on, so start our drag
                        if (dragTimer == null) {
                            // Drag was cancelled
                            return
                        }
                        // Clearing the field marks the timer as fired, so a later cancelDragTimer
                        // has nothing to cancel.
                        dragTimer = null
                        confirmedDrag = true
                        // A drag holds the button down until cancelTouch or touchUpEvent raises it
                        if (targetView is WebrtcVideoView) {
                            targetView.sendDcMessage(NetworkByteOrderUtils.sendMouseMessage(2097419, 1, mouseButtonIndex, 0, 0, 1, 1))
                        }
                    }
                }
            }
        }, DRAG_TIME_THRESHOLD.toLong())
    }

    override fun cancelTouch() {
        // Set first so a following touchUpEvent returns early and sends no second release or
        // click.
        isCancelled = true
        cancelDragTimer()

        // If we were dragging, raise the button now
        if (confirmedDrag) {
            if (targetView is WebrtcVideoView) {
                targetView.sendDcMessage(NetworkByteOrderUtils.sendMouseMessage(2097419, 1, mouseButtonIndex, 0, 0, 1, 0))
            }
        }
    }

    override fun touchDownEvent(eventX: Int, eventY: Int, isNewFinger: Boolean): Boolean {
        if (gameConfigInfo != null) {
            // Recomputed on every touch-down, so a change in config or view size takes effect with
            // the next finger.
            xFactor =
                ((referenceWidth.toDouble() / targetView.width) * gameConfigInfo.mouseSensity)
            yFactor =
                ((referenceHeight.toDouble() / targetView.height) * gameConfigInfo.mouseSensity)
        } else {
            xFactor = referenceWidth.toDouble() / targetView.width
            yFactor = referenceHeight.toDouble() / targetView.height
        }
        lastTouchX = eventX
        originalTouchX = eventX
        lastTouchY = eventY
        originalTouchY = eventY
        originalTouchTime = SystemClock.uptimeMillis()
        confirmedMove = false
        confirmedDrag = false
        isCancelled = false
        distanceMoved = 0.0

        // We may begin a drag if this is the left finger
        if (actionIndex == 0) {
            startDragTimer()
        }
        return true
    }

    override fun touchMoveEvent(eventX: Int, eventY: Int): Boolean {
        // Ignore events that don't change the position
        if (eventX == lastTouchX && eventY == lastTouchY) {
            return true
        }
        if (actionIndex == 0) {
            checkForConfirmedMove(eventX, eventY)
            val x: Int = eventX - lastTouchX
            val y: Int = eventY - lastTouchY

            // Scaling the magnitude and restoring the sign afterwards rounds both directions
            // alike: a step of -3 at factor 1.5 gives 4.5, rounds to 5 and becomes -5, whereas
            // rounding -4.5 directly would give -4.
            var deltaX = (abs(x) * xFactor).roundToInt()
            var deltaY = (abs(y) * yFactor).roundToInt()

            if (eventX < lastTouchX) {
                deltaX = -deltaX
            }
            if (eventY < lastTouchY) {
                deltaY = -deltaY
            }
            // An axis advances only when it produced motion, so small steps add up until they
            // round to at least one unit.
            if (deltaX != 0) {
                lastTouchX = eventX
            }
            if (deltaY != 0) {
                lastTouchY = eventY
            }

            if (targetView is WebrtcVideoView) {
                targetView.sendDcMessage(NetworkByteOrderUtils.sendMouseMessage(2097419,2,0,deltaX.toShort(),deltaY.toShort(),1,0))
            }
        } else {
            // Not the left finger, so just update our position
            lastTouchX = eventX
            lastTouchY = eventY
        }
        return true
    }

    override fun setPointerCount(pointerCount: Int) {
        // We don't care about the pointer count
    }

    override fun touchUpEvent(eventX: Int, eventY: Int) {
        if (isCancelled) {
            return
        }

        // Stops a pending drag so the timer cannot press the button after the finger is up.
        cancelDragTimer()

        val button: Byte = mouseButtonIndex
        if (confirmedDrag) {
            // Raise the button if we're dragging
            if (targetView is WebrtcVideoView) {
                targetView.sendDcMessage(NetworkByteOrderUtils.sendMouseMessage(2097419, 1, button, 0, 0, 1, 0))
            }
        } else if (isTap) {
            // Not a drag or a move, so send a click: press the button, wait, then release it
            if (targetView is WebrtcVideoView) {
                targetView.sendDcMessage(NetworkByteOrderUtils.sendMouseMessage(2097419, 1, button, 0, 0, 1, 1))
            }

            try {
                // Blocks the calling thread for 100 ms between the press and the release.
                Thread.sleep(100)
            } catch (ignored: InterruptedException) {

            }

            // Let go of the mouse button
            if (targetView is WebrtcVideoView) {
                targetView.sendDcMessage(NetworkByteOrderUtils.sendMouseMessage(2097419, 1, button, 0, 0, 1, 0))
            }
        }
    }
}
