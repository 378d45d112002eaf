package app.transport;

import io.grpc.Internal;

@Internal
public class DialogFlagSetter {

    /**
     * Forwards the flag to TransportOptions.setFlag. Null options throw NullPointerException.
     */
    public static void setFlag(TransportOptions options, boolean flag) {
        options.setFlag(flag);
    }
}
