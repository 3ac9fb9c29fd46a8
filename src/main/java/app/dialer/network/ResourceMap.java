package app.dialer.network;

/**
 * Signal_type values SipService tags each broadcast with, telling the receivers which result it
 * carries. They equal AppConfig.portSlot1..5, which the receivers compare against.
 */
public class ResourceMap {
    /** Call state (callStatusCallback). */
    public static final int port_slot_1 = 1;
    /** Registration (registrationCallback). */
    public static final int port_slot_2 = 2;
    /** FETCH result (udpFethCallback). */
    public static final int port_slot_3 = 3;
    /** Balance (udpBalanceCallback). */
    public static final int port_slot_4 = 4;
    /** SM host reply (udpSmOutCallback). */
    public static final int port_slot_5 = 5;
}
