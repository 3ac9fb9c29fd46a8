/*
 * Declares the callbacks a SIP layer uses to report call state, registration results, and the
 * fetch, balance and message replies it receives over UDP.
 */
package com.prirara.zeo.sip;

public interface SipCallBack
{
	public abstract void callStatusCallback(int i, int j, String pSessionId,  int action, String msg);
	public abstract void registrationCallback(int registrationStatus, String Reason, String accountDetails, String formula);
	public void udpFethCallback(int status, String query, String mip, String media, String ndb, String ttl, String logs);
	public void udpBalanceCallback(int status, String balance);
	public void udpSmOutCallback(int status,  String message);
}
