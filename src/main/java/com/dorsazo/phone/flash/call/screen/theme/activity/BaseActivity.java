/*
 * Base activity for an MVP setup. onCreate forces fullscreen, sets the subclass layout, runs
 * findViews and then initViews, creates and binds the presenter, and finally calls initData. It
 * also offers helpers for detecting and hiding the navigation bar, and for showing one progress
 * dialog at a time. onDestroy dismisses that dialog and unbinds the presenter.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorsazo.phone.flash.call.screen.theme.main.BasePresenterImpl;
import com.dorsazo.phone.flash.call.screen.theme.main.CallBaseContract;

import java.lang.reflect.Method;

/**
 * 主要实现自定义的MVP的base
 * <p>
 * 抽象方法：所有的base的子类Activity必须要实现如下的抽象放方法
 * 1.设置layout文件
 * 2.findView:初始化view的对象
 * 3.initView:设置View监听，和一些UI美化
 */

public abstract class BaseActivity<V, P extends BasePresenterImpl> extends AppCompatActivity implements CallBaseContract.IBaseView<P> {
    /**
     * Comes from createPresenter() in onCreate and is unbound in onDestroy. It stays null until
     * onCreate reaches that step, so subclass code in findViews or initViews must not use it.
     */
    protected P mPresenter;  //所有的类都要有的presenter

    //添加ProgressDialog
    public ProgressDialog dialog;

    /**
     * 继承自BaseActivity的activity，无论如何都全屏
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全局全屏配置
        setWindowFlagFullScreen();
        setContentView(setLayout());
        // findViews must run before initViews, because initViews attaches listeners and styling to
        // the views found here.
        findViews();
        initViews();
        // The presenter is created only after the views exist. It is bound only if it does not
        // already report a bound view, so an already-bound presenter is not bound twice.
        mPresenter = createPresenter();
        if (!mPresenter.isViewBound()) {
            mPresenter.bindView(this);
        }

        // Runs last, so loading data can rely on both the views and the bound presenter.
        initData(savedInstanceState);
    }

    /**
     * 监测activity是否使用隐藏虚拟按钮的Theme
     *
     * @return
     */
    protected abstract boolean checkFlag();

    /**
     * The layout resource set as content view.
     */
    protected abstract int setLayout();

    /**
     * 用于UI初始化View
     */
    protected abstract void findViews();

    /**
     * 初始化View和美化UI,添加listener
     */

    protected abstract void initViews();

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 设置全屏
     */
    public void setWindowFlagFullScreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Starts from the framework boolean resource config_showNavigationBar, which counts as false
     * when the resource is absent. The qemu.hw.mainkeys system property then overrides it: "1"
     * means no bar and "0" means a bar. Any other value, or a reflection failure, keeps the
     * resource result.
     */
    public static boolean checkDeviceHasNavigationBar(Context mContext) {
        boolean hasNavigationBar = false;

        Resources rs = mContext.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }

        try {
            // SystemProperties is a hidden framework class, so it is reached by reflection; get is
            // static, so the invoke target is ignored.
            Class systemPropertyClazz = Class.forName("android.os.SystemProperties");
            Method get = systemPropertyClazz.getMethod("get", String.class);
            String navBarOverride = (String) get.invoke(systemPropertyClazz, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }

        } catch (Exception e) {
            // 读取系统属性失败时沿用资源中的配置
        }

        return hasNavigationBar;

    }

    /**
     * 隐藏虚拟按钮并全屏
     */
    public void solveNavigationBar(Window window) {
        int flag = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // On KitKat and later, LOW_PROFILE is replaced by LAYOUT_STABLE and IMMERSIVE_STICKY, so
        // bars swiped into view hide again by themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        window.getDecorView().setSystemUiVisibility(flag);
    }

    /**
     * Does nothing while a dialog already exists, including leaving its message unchanged. If the
     * activity is finishing, the dialog is created and stored but not shown.
     */
    public void ShowProgressDialog(Activity activity, String message) {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(activity);
                dialog.setMessage(message);
                dialog.setCancelable(false);
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared only when the dialog was actually showing and got dismissed.
     */
    public void hideProgressDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("TAG", "onDestroy: ");
        // Dismissing here keeps the dialog from outliving its window; unbinding lets the presenter
        // drop its view reference.
        hideProgressDialog();
        if (mPresenter != null) {
            mPresenter.unbindView();
        }
    }

}
