/*
 * Groups the main screen's model, view and presenter contracts. The presenter reads the enable
 * flag from the model and pushes it to the view's switch, and it builds a RecyclerView adapter
 * from the model's theme list plus extra themes. The model hands results back through
 * CallMainModel.InitListener instead of returning them.
 */
package com.dorsazo.phone.flash.call.screen.theme.main;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dorsazo.phone.flash.call.screen.theme.model.ThemeDownloadModel;

import java.util.ArrayList;

public interface MainContract {
    interface IMainModel {
        void setEnable(Boolean enable);

        boolean getEnable();

        boolean isFlashServiceRunning();

        /**
         * The listener receives either the finished list or an error.
         */
        void initThemeList(CallMainModel.InitListener listener, Activity activity);
    }

    interface IMainView {

        void setAdapter(RecyclerView.Adapter adapter);

        void openSwitch(boolean isOpen);

        void showPermissionDialog(int type);
    }

    interface IMainPresenter {

        void checkEnable();

        void alertFlash();

        void enableFlashService(Context context, boolean isChecked);

        void initRecycle(Activity activity, ArrayList<ThemeDownloadModel> list);
    }
}
