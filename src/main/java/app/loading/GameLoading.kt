/*
 * Contract for a loading view that takes progress values and is released through destroy.
 */
package app.loading

/**
 * 进入游戏时的加载视图（由 app.callback.Callback.createGameLoading 提供，GameActivity 推进度）。
 */
interface GameLoading {
    fun setProgress(progress: Int)

    fun destroy()
}
