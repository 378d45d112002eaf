/*
 * A single boolean switch on a transport setting.
 */
package app.transport;

/** A transport option that DialogFlagSetter switches on or off. */
public interface TransportOptions {
    void setFlag(boolean flag);
}
