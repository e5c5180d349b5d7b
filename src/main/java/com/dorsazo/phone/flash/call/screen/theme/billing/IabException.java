/*
 * Checked exception that carries an IabResult, whose message becomes the exception message; the
 * int-and-String constructors first wrap their arguments in a new IabResult.
 */
package com.dorsazo.phone.flash.call.screen.theme.billing;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, (Exception) null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // r must be non-null, because its message is read before the field is set.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }


    public IabResult getResult() {
        return mResult;
    }
}
