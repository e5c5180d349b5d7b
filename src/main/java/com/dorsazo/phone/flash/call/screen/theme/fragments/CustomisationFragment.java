/*
 * Shows the customisation menu and sends each of its four rows to its own screen: button style,
 * caller icon, caller information, or the video gallery for a self-made theme. A single listener
 * serves all four rows.
 */
package com.dorsazo.phone.flash.call.screen.theme.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.activity.AddAudioToVideoGallary;
import com.dorsazo.phone.flash.call.screen.theme.activity.ButtonStyleActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.CallerIconActivity;
import com.dorsazo.phone.flash.call.screen.theme.activity.CallerInformationActivity;

/**
 * The entries to the customisation screens.
 */
public class CustomisationFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customisation, container, false);
        // The fragment itself is the listener for all four rows; onClick tells them apart by view
        // id.
        view.findViewById(R.id.ll_button_style).setOnClickListener(this);
        view.findViewById(R.id.ll_caller_icon).setOnClickListener(this);
        view.findViewById(R.id.ll_caller_information).setOnClickListener(this);
        view.findViewById(R.id.ll_diy).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A view id outside these four matches no case and nothing starts. Each intent uses the
        // hosting activity as its context, so a click is handled only while the fragment is
        // attached.
        switch (v.getId()) {
            case R.id.ll_button_style:
                startActivity(new Intent(getActivity(), ButtonStyleActivity.class));
                break;
            case R.id.ll_caller_icon:
                startActivity(new Intent(getActivity(), CallerIconActivity.class));
                break;
            case R.id.ll_caller_information:
                startActivity(new Intent(getActivity(), CallerInformationActivity.class));
                break;
            // The DIY row opens the video gallery screen instead of a settings screen.
            case R.id.ll_diy:
                startActivity(new Intent(getActivity(), AddAudioToVideoGallary.class));
                break;
        }
    }
}
