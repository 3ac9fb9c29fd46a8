package app.dialer.core.network.sip;

/**
 * What a call controller reports back to the call screen.
 */
public interface SipCallListener {
    void updateCallStatus(String status);
}
