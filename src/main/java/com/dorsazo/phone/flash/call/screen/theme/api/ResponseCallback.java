/*
 * Receives the outcome of an APIRequest call, either as a success object or string, or as failure
 * details.
 */
package com.dorsazo.phone.flash.call.screen.theme.api;

public interface ResponseCallback {
    public void ResponseSuccessCallBack(Object responsObj);

    public void ResponseSuccessCallBack(String str);

    public void ResponseFailCallBack(Object Throwable);
}
