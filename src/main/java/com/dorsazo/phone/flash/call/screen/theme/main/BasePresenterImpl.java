package com.dorsazo.phone.flash.call.screen.theme.main;

/**
 * Holds the view a presenter works for, between bindView and unbindView.
 */
public class BasePresenterImpl<V> implements CallBaseContract.IBasePresenter<V> {

    private V view;

    @Override
    public void bindView(V view) {
        this.view = view;
    }

    @Override
    public void unbindView() {
        view = null;
    }

    @Override
    public V getView() {
        return view;
    }

    @Override
    public boolean isViewBound() {
        return view != null;
    }
}
