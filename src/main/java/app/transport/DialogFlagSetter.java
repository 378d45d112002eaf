package app.transport;

import io.grpc.Internal;

@Internal
public class DialogFlagSetter {

    /**
     * Forwards the flag to TransportOptions.setFlag. A null dialog throws NullPointerException.
     */
    public static void setFlag(TransportOptions dialog, boolean flag) {
        dialog.setFlag(flag);
    }
}
