/*
 * Extends BaseView with default start, end, error and isLoadingEnable methods, so an implementer
 * overrides only the callbacks it needs. Each default passes its arguments to a static method in
 * DefaultCallbacks. The start, end and error defaults only write a debug log through LogUtils, and
 * the loading default returns false for every request id.
 */
package app.net;

import com.blankj.utilcode.util.LogUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import callback.BaseView;

public interface ViewCallback extends BaseView {

    @NotNull
    static final LogTag tagHolder = LogTag.INSTANCE;

    final class DefaultCallbacks {
        public static void startDefault(@NotNull ViewCallback view, int requestId) {
            LogUtils.dTag("NoneBaseView", "start requestId:" + requestId);
        }
        public static void endDefault(@NotNull ViewCallback view, int requestId) {
            LogUtils.dTag("NoneBaseView", "end requestId:" + requestId);
        }
        public static void errorDefault(@NotNull ViewCallback view, @Nullable Throwable error, int requestId) {
            // A null error is logged as the text "null": for requestId 5 and no error, the message
            // reads "error requestId:5, null".
            LogUtils.dTag("NoneBaseView", "error requestId:" + requestId + ", " + (error != null ? error.getMessage() : null));
        }
        public static boolean isLoadingEnableDefault(@NotNull ViewCallback view, int requestId) {
            return false;
        }
    }

    @Override
    default void start(int requestId) {
        DefaultCallbacks.startDefault(this, requestId);
    }
    @Override
    default void end(int requestId) {
        DefaultCallbacks.endDefault(this, requestId);
    }
    @Override
    default void error(@Nullable Throwable error, int requestId) {
        DefaultCallbacks.errorDefault(this, error, requestId);
    }
    @Override
    default boolean isLoadingEnable(int requestId) {
        return DefaultCallbacks.isLoadingEnableDefault(this, requestId);
    }

    final class LogTag {
        public static final LogTag INSTANCE = new LogTag();
        /**
         * The log calls above use their own string literal, not this constant, so editing TAG does
         * not change their tag.
         */
        @NotNull
        public static final String TAG = "NoneBaseView";
    }
}
