/*
 * Hosts one FavoutiteFragment in the fl_container view.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.fragments.FavoutiteFragment;

/**
 * The favourite themes on a screen of their own.
 */
public class FavouriteThemesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_themes);
        // When the activity is recreated, the fragment manager restores the fragment itself;
        // replacing it again would throw away the restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new FavoutiteFragment()).commit();
        }
    }
}
