/*
 * Defines the Binder contract between a client and the SIP service, along with both ends of its
 * transport. A client passes the IBinder it receives to Stub.asInterface. Inside the same process
 * that yields the service object itself; otherwise it yields a Proxy that writes the interface
 * token and each argument into a Parcel and sends them under a fixed numeric transaction code. On
 * the service side, Stub.onTransact checks the token, reads the arguments back in the same order,
 * calls the matching method on the concrete subclass and writes an exception-free reply. The Proxy
 * and onTransact must agree on every code, on argument order and on how booleans are packed as
 * ints, because a Parcel carries no field names.
 */
package app.sip.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.sip.task.SipCallbackHandler;

/**
 * Binder contract for the SIP service. Each method maps to a fixed transaction code: init 1,
 * configure 2, sendDtmf 4, login 5, register 6, respond 7, mute 8, setSpeaker 9, transfer 11,
 * isInCall 12, hangUp 13, callHold 14, stop 16, startCall 17. Both sides must keep these codes and
 * the descriptor string identical.
 * The call screen's own requests: release 3, send 18, disconnect 19, toggleBluetooth 20,
 * shutdown 21, sendOptions 22, sendSm 23.
 */
public interface SipServiceInterface extends IInterface {
    void callHold() throws RemoteException;

    /**
     * Any change to this parameter list changes the wire layout of code 2, so both processes must
     * be built from the same declaration.
     */
    void configure(String code, String callerName, String regip, String proxyip, String outboundproxy, String outboundport, String ringpath, String port, String user) throws RemoteException;

    void hangUp() throws RemoteException;

    void init() throws RemoteException;

    /**
     * The only method here that returns a value; the answer travels back as an int placed in the
     * reply after the exception header.
     */
    boolean isInCall() throws RemoteException;

    void login(String password) throws RemoteException;

    void mute(boolean on) throws RemoteException;

    void register(String username, String password) throws RemoteException;

    void respond() throws RemoteException;

    void sendDtmf(String key) throws RemoteException;

    void setSpeaker(boolean on) throws RemoteException;

    /**
     * Carried as sixteen values under code 17: two strings, eight ints, a boolean, two strings,
     * two booleans and a final int, with every boolean sent as an int.
     */
    void startCall(String ipAddress, String ip, int sourcePort, int destinationPort, int selectedPayload, int ptime, int volume, int callNumber, int mptr, int mrtr, boolean IPv6, String audio, String voice, boolean G729usEnabled, boolean DTMFrelay, int DTMFchoice) throws RemoteException;

    void stop() throws RemoteException;

    void transfer(String number, String name) throws RemoteException;

    void release() throws RemoteException;

    void send(String number) throws RemoteException;

    void disconnect() throws RemoteException;

    void toggleBluetooth() throws RemoteException;

    void shutdown() throws RemoteException;

    void sendOptions(String host, String op) throws RemoteException;

    void sendSm(String host, String token) throws RemoteException;

    /**
     * Service-side base class: a concrete service extends it, implements the methods and hands it
     * out as its IBinder, so that incoming transactions arrive in onTransact.
     */
    abstract class Stub extends Binder implements SipServiceInterface {
        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process finds it, which lets asInterface skip marshalling entirely.
            attachInterface(this, "com.zayan.ui2.ISipServiceInterface");
        }

        /**
         * Turns a raw IBinder from a service connection into a usable interface; a null binder
         * yields null, so callers must check the result before use.
         */
        public static SipServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Non-null only when the binder object lives in this process and was registered by the
            // Stub constructor; for a binder from another process it is null and calls go through
            // Proxy.
            IInterface localInterface = binder.queryLocalInterface("com.zayan.ui2.ISipServiceInterface");
            if (localInterface != null && localInterface instanceof SipServiceInterface) {
                return (SipServiceInterface) localInterface;
            }
            // Each call wraps the binder in a new Proxy; a proxy holds no state beyond the binder,
            // so several proxies over the same binder behave alike.
            return new Proxy(binder);
        }

        /**
         * Client-side implementation: every method obtains two pooled Parcels, writes the
         * descriptor token and the arguments, blocks in transact with flags 0 until the service
         * replies, then rethrows any exception the service reported.
         */
        private static class Proxy implements SipServiceInterface {
            /**
             * Shared fallback for all proxies, read through Stub.getDefaultImpl; when it is
             * non-null and transact returns false, the call is forwarded to it instead of reading
             * the reply.
             */
            public static SipServiceInterface sDefaultImpl;
            /**
             * The binder every transaction is sent on; asBinder returns it so the proxy can be
             * passed on or compared as that binder.
             */
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void init() throws RemoteException {
                // Both Parcels come from the pool and are recycled in the finally block, so they
                // go back even when transact or readException throws; neither may be used after
                // the method returns.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Must be the first value written, because onTransact calls enforceInterface
                    // before reading any argument, and a different token makes that check throw
                    // SecurityException on the service side.
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // The reply is read if the service handled code 1 or if no fallback is set;
                    // readException rethrows any exception the service wrote and otherwise returns
                    // normally. Only a false result with a fallback present skips to the fallback
                    // call.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // Reached only when transact returned false and a fallback exists; the
                    // fallback runs in this process and receives the same arguments.
                    Stub.getDefaultImpl().init();
                } finally {
                    reply.recycle();
                    // Each Parcel is released exactly once; the order of the two recycle calls
                    // does not matter to the pool.
                    data.recycle();
                }
            }

            @Override
            public void configure(String code, String callerName, String regip, String proxyip, String outboundproxy, String outboundport, String ringpath, String port, String user) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // Written in parameter order; case 2 in onTransact reads the nine strings back
                    // in the same sequence, and a null string is carried through and arrives as
                    // null.
                    data.writeString(code);
                    data.writeString(callerName);
                    data.writeString(regip);
                    data.writeString(proxyip);
                    data.writeString(outboundproxy);
                    data.writeString(outboundport);
                    data.writeString(ringpath);
                    data.writeString(port);
                    data.writeString(user);
                    // Here the fallback sits in an else branch rather than after an early return,
                    // with the same effect as in the other methods.
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().configure(code, callerName, regip, proxyip, outboundproxy, outboundport, ringpath, port, user);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendDtmf(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // One string holds the key, and case 4 reads exactly one string back.
                    data.writeString(key);
                    // Codes do not follow declaration order (release takes 3 between configure and
                    // sendDtmf), so only the numbers must match onTransact.
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().sendDtmf(key);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void login(String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // The password travels as an ordinary Parcel string, and code 5 on the service
                    // side reads it back before calling login.
                    data.writeString(password);
                    // Same fallback rule as init: readException is skipped only when transact
                    // returns false and a fallback is set.
                    if (this.mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().login(password);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void register(String username, String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // Username first, then password; swapping these two writes would swap the
                    // values on the service side, since both are strings and the Parcel cannot
                    // tell them apart.
                    data.writeString(username);
                    data.writeString(password);
                    if (this.mRemote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().register(username, password);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void respond() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // Only the token is sent; case 7 reads nothing else, so anything respond needs
                    // must come from the service object's own state.
                    if (this.mRemote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().respond();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void mute(boolean on) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // Booleans are sent as an int, 1 for true and 0 for false; case 8 maps any
                    // non-zero int back to true, so mute(true) writes 1 and arrives as true.
                    data.writeInt(on ? 1 : 0);
                    if (this.mRemote.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().mute(on);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSpeaker(boolean on) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    data.writeInt(on ? 1 : 0);
                    // Uses the same boolean packing as mute but under code 9; sending with code 8
                    // instead would call mute on the service side.
                    if (this.mRemote.transact(9, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setSpeaker(on);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void transfer(String number, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // Number first and name second; case 11 reads them back in that order.
                    data.writeString(number);
                    data.writeString(name);
                    if (this.mRemote.transact(11, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().transfer(number, name);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Starts false, so only a non-zero int in the reply turns it true; for example
                    // a reply int of 1 gives true and 0 gives false.
                    boolean _result = false;
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    if (this.mRemote.transact(12, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Must come before readInt, because case 12 writes the no-exception header
                        // ahead of the result and readException consumes it; reading the int first
                        // would return the header instead of the answer.
                        reply.readException();
                        if (reply.readInt() != 0) {
                            _result = true;
                        }
                        return _result;
                    }
                    // Fallback path: the answer comes straight from the local default object, and
                    // the reply Parcel is never read.
                    return Stub.getDefaultImpl().isInCall();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void hangUp() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // With flags 0 the caller waits until the service's hangUp returns, so calling
                    // this on the main thread stalls that thread for the duration.
                    if (this.mRemote.transact(13, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().hangUp();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void callHold() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    if (this.mRemote.transact(14, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().callHold();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    if (this.mRemote.transact(16, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().stop();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startCall(String ipAddress, String ip, int sourcePort, int destinationPort, int selectedPayload, int ptime, int volume, int callNumber, int mptr, int mrtr, boolean IPv6, String audio, String voice, boolean G729usEnabled, boolean DTMFrelay, int DTMFchoice) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // The order of these sixteen writes is the wire layout of code 17; case 17
                    // reads the strings, ints and int-packed booleans back in exactly this
                    // sequence, so inserting or moving one write shifts every later value.
                    data.writeString(ipAddress);
                    data.writeString(ip);
                    data.writeInt(sourcePort);
                    data.writeInt(destinationPort);
                    data.writeInt(selectedPayload);
                    data.writeInt(ptime);
                    data.writeInt(volume);
                    data.writeInt(callNumber);
                    data.writeInt(mptr);
                    data.writeInt(mrtr);
                    // IPv6, G729usEnabled and DTMFrelay are packed as 1 or 0 like the other
                    // booleans, while DTMFchoice stays a plain int and passes through unchanged.
                    data.writeInt(IPv6 ? 1 : 0);
                    data.writeString(audio);
                    data.writeString(voice);
                    data.writeInt(G729usEnabled ? 1 : 0);
                    data.writeInt(DTMFrelay ? 1 : 0);
                    data.writeInt(DTMFchoice);
                    if (this.mRemote.transact(17, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().startCall(ipAddress, ip, sourcePort, destinationPort, selectedPayload, ptime, volume, callNumber, mptr, mrtr, IPv6, audio, voice, G729usEnabled, DTMFrelay, DTMFchoice);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // Code 3 is routed on the service side through a SipCallbackHandler cast
                    // rather than the interface method, so the concrete Stub receiving it must be
                    // of that type.
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().release();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void send(String number) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // A single string under code 18, read back by case 18.
                    data.writeString(number);
                    if (this.mRemote.transact(18, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().send(number);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    if (this.mRemote.transact(19, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().disconnect();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void toggleBluetooth() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // Nothing is sent and nothing comes back, so the caller cannot learn the
                    // resulting state from this call.
                    if (this.mRemote.transact(20, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().toggleBluetooth();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void shutdown() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    if (this.mRemote.transact(21, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().shutdown();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendOptions(String host, String op) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // Host then op; case 22 reads them back in that order.
                    data.writeString(host);
                    data.writeString(op);
                    if (this.mRemote.transact(22, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().sendOptions(host, op);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendSm(String host, String token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zayan.ui2.ISipServiceInterface");
                    // Host then token under code 23; as with the other string arguments, null is
                    // carried through as null.
                    data.writeString(host);
                    data.writeString(token);
                    if (this.mRemote.transact(23, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().sendSm(host, token);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Holds the decoded boolean for cases 8 and 9, which both assign it before use.
            boolean _arg0;
            // The int form of isInCall's result for case 12; it starts at 0, so false is written
            // as 0.
            int t = 0;
            // 1598968902 is the interface descriptor query
            if (code != 1598968902) {
                // Codes 10 and 15 have no method on this interface or on Proxy. They can only
                // be reached by a caller that sends the raw code.
                switch (code) {
                    case 1:
                        // enforceInterface reads the token the proxy wrote first and throws
                        // SecurityException if it differs, before any argument is read.
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        init();
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        // Java evaluates arguments left to right, so the nine readString calls
                        // consume the strings in the order the proxy wrote them.
                        configure(data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 3:
                        // This case casts this object to SipCallbackHandler, so the path needs the
                        // concrete object to be a SipCallbackHandler; any other Stub subclass
                        // would throw ClassCastException here.
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        ((SipCallbackHandler) this).release();
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        sendDtmf(data.readString());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        login(data.readString());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        register(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        respond();
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        // Any non-zero int decodes as true; the proxy writes 1 for true and 0 for
                        // false.
                        if (data.readInt() != 0) {
                            _arg0 = true;
                        } else {
                            _arg0 = false;
                        }
                        mute(_arg0);
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        if (data.readInt() != 0) {
                            _arg0 = true;
                        } else {
                            _arg0 = false;
                        }
                        setSpeaker(_arg0);
                        reply.writeNoException();
                        return true;
                    // Like case 3, this needs this object to be a SipCallbackHandler, and it reads
                    // no arguments beyond the token.
                    case 10:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        ((SipCallbackHandler) this).pauseCall();
                        reply.writeNoException();
                        return true;
                    case 11:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        transfer(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 12:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        // The result is written after writeNoException because the proxy reads the
                        // exception header first and the int second.
                        boolean _result = isInCall();
                        reply.writeNoException();
                        if (_result) {
                            t = 1;
                        }
                        reply.writeInt(t);
                        return true;
                    case 13:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        hangUp();
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        callHold();
                        reply.writeNoException();
                        return true;
                    case 15:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        // The int from callHoldInt goes back as it is, after the header, without
                        // the 1 or 0 boolean packing.
                        int _result2 = ((SipCallbackHandler) this).callHoldInt();
                        reply.writeNoException();
                        reply.writeInt(_result2);
                        return true;
                    case 16:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        stop();
                        reply.writeNoException();
                        return true;
                    case 17:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        // Sixteen reads evaluated left to right: two strings, eight ints, one int
                        // tested for non-zero, two strings, two more ints tested for non-zero, and
                        // a final int.
                        startCall(data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt() != 0, data.readString(), data.readString(), data.readInt() != 0, data.readInt() != 0, data.readInt());
                        reply.writeNoException();
                        return true;
                    case 18:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        send(data.readString());
                        reply.writeNoException();
                        return true;
                    case 19:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        disconnect();
                        reply.writeNoException();
                        return true;
                    case 20:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        toggleBluetooth();
                        reply.writeNoException();
                        return true;
                    case 21:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        shutdown();
                        reply.writeNoException();
                        return true;
                    case 22:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        sendOptions(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 23:
                        data.enforceInterface("com.zayan.ui2.ISipServiceInterface");
                        sendSm(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    default:
                        // Every code from 1 to 23 is handled above; all other codes go to Binder's
                        // own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers with the bare descriptor and no exception header, so the string is the
                // first value the caller reads.
                reply.writeString("com.zayan.ui2.ISipServiceInterface");
                return true;
            }
        }

        /**
         * Returns the fallback shared by every Proxy; it is null unless something has assigned
         * Proxy.sDefaultImpl.
         */
        public static SipServiceInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            // A local Stub is its own binder, and that object is what a service hands out when
            // bound.
            return this;
        }
    }
}
