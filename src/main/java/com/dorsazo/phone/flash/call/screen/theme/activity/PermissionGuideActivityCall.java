/*
 * Shows the permission guide layout as a screen that closes on the first touch it receives.
 * BaseActivity drives these hooks, and apart from setLayout, createPresenter and checkFlag they do
 * nothing here.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.main.BasePresenterImpl;

public class PermissionGuideActivityCall extends BaseActivity<PermissionGuideActivityCall, BasePresenterImpl> {
    @Override
    protected int setLayout() {
        return R.layout.activity_permission_guide;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void setWindowFlagFullScreen() {

    }

    @Override
    public BasePresenterImpl createPresenter() {
        return new BasePresenterImpl();
    }

    /**
     * Any touch that reaches the activity finishes it, and the default touch handling still runs
     * afterwards.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean checkFlag() {
        return true;
    }
}
