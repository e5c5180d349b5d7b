/*
 * Gives a client for two methods of the remote telephony binder: ending the current call and
 * answering a ringing one. Stub.asInterface returns the in-process object when the binder has one,
 * and otherwise wraps the binder in a proxy that marshals each call by hand. Each proxy call
 * writes the interface token and transacts with that method's code. It then rethrows any exception
 * the remote side wrote into the reply, before any result is read.
 */
package com.dorsazo.phone.flash.call.screen.theme;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the phone service's call control, in the shape an AIDL compiler gives it.
 */
public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    void answerRingingCall() throws RemoteException;

    abstract class Stub extends android.os.Binder implements ITelephony {

        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";
        /**
         * Transaction codes follow the remote interface's method order, starting at
         * FIRST_CALL_TRANSACTION; if the order differed, the remote side would run the other
         * method.
         */
        static final int TRANSACTION_endCall = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_answerRingingCall = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static ITelephony asInterface(final IBinder remote) {
            // A null binder gives a null interface, so callers must check the result before use.
            if (remote == null) {
                return null;
            }
            // When the service lives in this process, its own object is returned and no parcels
            // are built.
            IInterface local = remote.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITelephony) {
                return (ITelephony) local;
            }
            return new ITelephony() {
                @Override
                public boolean endCall() throws RemoteException {
                    Parcel reply = call(TRANSACTION_endCall);
                    // The boolean result travels as an int, where any nonzero value is true; it is
                    // read only after readException has consumed the reply's status header.
                    boolean ended = reply.readInt() != 0;
                    reply.recycle();
                    return ended;
                }

                @Override
                public void answerRingingCall() throws RemoteException {
                    // answerRingingCall returns nothing, so the reply is recycled as soon as the
                    // call returns.
                    call(TRANSACTION_answerRingingCall).recycle();
                }

                // The caller owns the returned reply and must recycle it; the request parcel is
                // recycled here in every case.
                private Parcel call(int code) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        remote.transact(code, data, reply, 0);
                        // readException throws if the remote side reported an exception, so result
                        // values are never read from a failed reply.
                        reply.readException();
                    } finally {
                        data.recycle();
                    }
                    return reply;
                }

                @Override
                public IBinder asBinder() {
                    return remote;
                }
            };
        }
    }
}
