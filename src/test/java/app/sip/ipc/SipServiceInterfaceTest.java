/*
 * Drives the service interface from both ends. A binder that reports no local interface makes
 * Stub.asInterface return a Proxy. The Proxy marshals each call through transact, the binder hands
 * the parcel to the handler's onTransact, and that dispatches to the overridden methods, which log
 * their name and arguments into calls. The second test writes raw transaction codes straight to
 * the binder and checks the in-process shortcut.
 */
package app.sip.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.sip.task.SipCallbackHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every call through Proxy, transact and onTransact must reach the service's handler with its
 * arguments in order.
 */
@RunWith(RobolectricTestRunner.class)
public class SipServiceInterfaceTest {

    /**
     * Entries are kept in arrival order, each as Arrays.toString of the name followed by the
     * arguments, for example "[mute, true]".
     */
    final List<String> calls = new ArrayList<>();

    /** The service's handler, recording what reaches it instead of doing it. */
    final SipCallbackHandler handler = new SipCallbackHandler(null) {
        // The list format lets one equality check cover the method, the argument order and the
        // argument values.
        void record(Object... parts) {
            calls.add(Arrays.toString(parts));
        }
        @Override public void init() { record("init"); }
        @Override public void configure(String a, String b, String c, String d, String e, String f, String g, String h, String i) { record("configure", a, b, c, d, e, f, g, h, i); }
        @Override public void release() { record("release"); }
        @Override public void sendDtmf(String key) { record("sendDtmf", key); }
        @Override public void login(String password) { record("login", password); }
        @Override public void register(String user, String password) { record("register", user, password); }
        @Override public void respond() { record("respond"); }
        @Override public void mute(boolean on) { record("mute", on); }
        @Override public void setSpeaker(boolean on) { record("setSpeaker", on); }
        @Override public void pauseCall() { record("pauseCall"); }
        @Override public void transfer(String number, String name) { record("transfer", number, name); }
        // Returns true so the test can see a boolean reply survive the round trip.
        @Override public boolean isInCall() { record("isInCall"); return true; }
        @Override public void hangUp() { record("hangUp"); }
        @Override public void callHold() { record("callHold"); }
        // Returns 7, which the second test reads back from the reply parcel.
        @Override public int callHoldInt() { record("callHoldInt"); return 7; }
        @Override public void stop() { record("stop"); }
        // With sixteen arguments of mixed types, any swapped or misread position shows up in the
        // recorded string.
        @Override public void startCall(String a, String b, int c, int d, int e, int f, int g, int h, int i, int j, boolean k, String l, String m, boolean n, boolean o, int p) { record("startCall", a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p); }
        @Override public void send(String number) { record("send", number); }
        @Override public void disconnect() { record("disconnect"); }
        @Override public void toggleBluetooth() { record("toggleBluetooth"); }
        @Override public void shutdown() { record("shutdown"); }
        @Override public void sendOptions(String host, String op) { record("sendOptions", host, op); }
        @Override public void sendSm(String host, String token) { record("sendSm", host, token); }
    };

    /** A binder from another process: no local interface, so asInterface hands out a Proxy. */
    final Binder remote = new Binder() {
        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // A null local interface forces asInterface onto the Proxy path; for the handler
            // itself asInterface returns the handler, as the last assertion checks.
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Forwarding to the handler plays the receiving process: it unmarshals the parcel and
            // dispatches the call.
            return handler.onTransact(code, data, reply, flags);
        }
    };

    @Test
    public void proxyCallsArriveInOrderWithTheirArguments() throws Exception {
        SipServiceInterface proxy = SipServiceInterface.Stub.asInterface(remote);
        proxy.init();
        proxy.configure("u", "p", "op", "x", "tok", "h:1", "1000", "udp", "wifi");
        proxy.release();
        proxy.sendDtmf("5");
        proxy.login("pw");
        proxy.register("u2", "p2");
        proxy.respond();
        proxy.mute(true);
        proxy.setSpeaker(false);
        proxy.transfer("555", "Ann");
        // The boolean answer must come back through the reply parcel.
        assertTrue(proxy.isInCall());
        proxy.hangUp();
        proxy.callHold();
        proxy.stop();
        proxy.startCall("1.2.3.4", "5.6.7.8", 1, 2, 3, 4, 5, 6, 7, 8, true, "a", "v", false, true, 9);
        proxy.send("5550123");
        proxy.disconnect();
        proxy.toggleBluetooth();
        proxy.shutdown();
        proxy.sendOptions("h:2", "1234");
        proxy.sendSm("h:3", "dG9r");
        // None of these proxy calls goes to pauseCall or callHoldInt; the second test reaches
        // those two by code.
        assertEquals(Arrays.asList("[init]", "[configure, u, p, op, x, tok, h:1, 1000, udp, wifi]", "[release]",
                "[sendDtmf, 5]", "[login, pw]", "[register, u2, p2]", "[respond]", "[mute, true]",
                "[setSpeaker, false]", "[transfer, 555, Ann]", "[isInCall]", "[hangUp]", "[callHold]", "[stop]",
                "[startCall, 1.2.3.4, 5.6.7.8, 1, 2, 3, 4, 5, 6, 7, 8, true, a, v, false, true, 9]",
                "[send, 5550123]", "[disconnect]", "[toggleBluetooth]", "[shutdown]", "[sendOptions, h:2, 1234]",
                "[sendSm, h:3, dG9r]"), calls);
    }

    @Test
    public void rawCodesReachTheHandlerOnlyMethods() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // onTransact checks this descriptor token before reading any arguments.
        data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
        remote.transact(15, data, reply, 0);
        // The reply starts with an exception header, which must be read before the return value.
        reply.readException();
        assertEquals(7, reply.readInt());
        // Rewinding lets the second transaction read the same token from the start.
        data.setDataPosition(0);
        remote.transact(10, data, reply, 0);
        // The recorded order shows that code 15 reached callHoldInt and code 10 reached pauseCall.
        assertEquals(Arrays.asList("[callHoldInt]", "[pauseCall]"), calls);
        assertTrue(SipServiceInterface.Stub.asInterface(handler) == handler);
    }
}
