/*
 * A single boolean switch on a channel setting.
 */
package app.transport;

/** A channel option that ChannelFlagSetter switches on or off. */
public interface ChannelOptions {
    void setFlag(boolean flag);
}
