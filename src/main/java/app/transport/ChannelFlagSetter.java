/*
 * Forwards a boolean flag to the given ChannelOptions through setFlag.
 */
package app.transport;

import io.grpc.Internal;

@Internal
public final class ChannelFlagSetter {
    public static void setFlag(ChannelOptions channel, boolean flag) {
        channel.setFlag(flag);
    }
}
