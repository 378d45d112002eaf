/*
 * Failure handling defaults to doing nothing, so failures the caller ignores pass silently.
 */
package cloudgame

/**
 * 云游戏操作（结束、下机、画质、确认启动、结算信息）的结果回调；只关心成功时可直接传 lambda。
 */
fun interface Callback<T> {
    fun onSuccess(result: T?)

    fun onFailure(message: String?, code: Int) {}
}
