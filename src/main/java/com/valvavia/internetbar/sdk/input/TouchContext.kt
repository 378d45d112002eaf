/*
 * Each finger's context receives its down, move and up positions and the current pointer count,
 * and can be cancelled part-way through a gesture.
 */
package com.valvavia.internetbar.sdk.input

/**
 * One finger of a touch-pad style input (RelativeTouchContext turns it into mouse packets).
 */
interface TouchContext {
    val actionIndex: Int
    val isCancelled: Boolean
    fun cancelTouch()
    fun touchDownEvent(eventX: Int, eventY: Int, isNewFinger: Boolean): Boolean
    fun touchMoveEvent(eventX: Int, eventY: Int): Boolean
    fun setPointerCount(pointerCount: Int)
    fun touchUpEvent(eventX: Int, eventY: Int)
}
