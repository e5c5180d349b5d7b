/*
 * Requests the theme categories once when the view is created and shows them as a two-column grid
 * of tiles. With no network, a failed request or an empty answer, the grid stays empty and the
 * not-found text shows the check-internet message. A non-cancelable progress dialog covers the
 * request, and each callback closes it first.
 */
package com.dorsazo.phone.flash.call.screen.theme.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.CatagoryThemeAdapter;
import com.dorsazo.phone.flash.call.screen.theme.api.APIRequest;
import com.dorsazo.phone.flash.call.screen.theme.api.ResponseCallback;
import com.dorsazo.phone.flash.call.screen.theme.common.NetworkManager;
import com.dorsazo.phone.flash.call.screen.theme.model.CatagoryResponseModel;

/**
 * The theme catalogue: one tile per category from the theme server.
 */
public class HomeFragment2 extends Fragment {

    private RecyclerView recyclerView;
    private TextView tv_not_found;
    /**
     * Created only when a request starts and null before that, which hideProgress allows for.
     */
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_not_found = view.findViewById(R.id.tv_not_found);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Called before the view is returned; the views are already found above, so showMessage
        // can use them at once.
        loadCategories();
        return view;
    }

    private void loadCategories() {
        if (!NetworkManager.isInternetConnected(getContext())) {
            showMessage(getString(R.string.check_internet));
            return;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new APIRequest().getThemes(new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object responsObj) {
                hideProgress();
                // The answer can arrive after the fragment has left its activity; in that case,
                // getString and the views are not touched.
                if (!isAdded()) {
                    return;
                }
                CatagoryResponseModel response = (CatagoryResponseModel) responsObj;
                // A null body, null data or zero categories are all shown as a connection problem.
                if (response == null || response.getData() == null || response.getData().isEmpty()) {
                    showMessage(getString(R.string.check_internet));
                    return;
                }
                tv_not_found.setVisibility(View.GONE);
                recyclerView.setAdapter(new CatagoryThemeAdapter(getActivity(), response.getData()));
            }

            // A plain-string answer only closes the dialog and leaves the grid and the message as
            // they were.
            @Override
            public void ResponseSuccessCallBack(String str) {
                hideProgress();
            }

            @Override
            public void ResponseFailCallBack(Object Throwable) {
                hideProgress();
                // The dialog is dismissed even when the fragment is detached; only the message
                // depends on being attached.
                if (isAdded()) {
                    showMessage(getString(R.string.check_internet));
                }
            }
        });
    }

    private void hideProgress() {
        // Does nothing when no dialog was created or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showMessage(String message) {
        tv_not_found.setText(message);
        tv_not_found.setVisibility(View.VISIBLE);
    }
}
