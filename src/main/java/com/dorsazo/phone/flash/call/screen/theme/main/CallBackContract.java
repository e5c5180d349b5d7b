/*
 * Declares empty model, view and presenter interfaces with no methods.
 */
package com.dorsazo.phone.flash.call.screen.theme.main;

public interface CallBackContract {
    interface ICallBackModel {
    }

    interface ICallBackView {
    }

    interface ICallBackPresenter {
    }
}
