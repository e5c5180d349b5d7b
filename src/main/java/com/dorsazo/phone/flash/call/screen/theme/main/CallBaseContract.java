/*
 * Declares generic base contracts: a presenter binds, unbinds, exposes and reports its typed view,
 * and a view creates its typed presenter.
 */
package com.dorsazo.phone.flash.call.screen.theme.main;

public interface CallBaseContract {
    interface IBaseModel {

    }

    interface IBasePresenter <V>{
        void bindView(V view);

        void unbindView();

        V getView();

        boolean isViewBound();
    }

    interface IBaseView <P>{
        P createPresenter();
    }
}
