/*
 * Inflates the layout that a subclass names. Once the view exists, it runs the subclass hooks
 * around making and binding a presenter. When the view is torn down, it unbinds the presenter so
 * that no view is held after that.
 */
package com.dorsazo.phone.flash.call.screen.theme.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsazo.phone.flash.call.screen.theme.main.BasePresenterImpl;
import com.dorsazo.phone.flash.call.screen.theme.main.CallBaseContract;

/**
 * Presenter-based fragment, in the order BaseActivity uses: views found, views set up, presenter
 * created and bound, then data loaded.
 */
public abstract class BaseFragment<V, P extends BasePresenterImpl> extends Fragment implements CallBaseContract.IBaseView<P> {

    protected P mPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(setLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initViews(view);
        // A presenter is asked for on every view creation, so a rebuilt view gets whatever
        // createPresenter returns then; it is bound only if it has no view yet.
        mPresenter = createPresenter();
        if (!mPresenter.isViewBound()) {
            mPresenter.bindView(this);
        }
        // Runs last so initData can use both the views set up above and the bound presenter.
        initData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Null if the view went away before onViewCreated assigned a presenter.
        if (mPresenter != null) {
            mPresenter.unbindView();
        }
        super.onDestroyView();
    }

    protected abstract int setLayout();

    protected abstract void findViews(View view);

    protected abstract void initViews(View view);

    protected abstract void initData(Bundle savedInstanceState);
}
