/*
 * Pairs each open mode with a fixed integer. fromValue walks values() in declaration order and
 * returns the first constant whose number matches, so 1 gives ALONE.
 */
package app.track.api;

/**
 * How the tracker was opened; setOpenMode(int) maps its number through fromValue.
 */
public enum OpenMode {
    DEFAULT(0), ALONE(1);

    private final int value;

    OpenMode(int value) {
        this.value = value;
    }

    /**
     * An unknown number gives DEFAULT.
     */
    public static OpenMode fromValue(int value) {
        for (OpenMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return DEFAULT;
    }
}
