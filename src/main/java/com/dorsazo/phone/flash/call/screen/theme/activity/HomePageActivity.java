/*
 * Builds a list view in code, with one row per string in Urls.EXIT_URLs. Tapping a row opens that
 * row's string as a URI with ACTION_VIEW.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorsazo.phone.flash.call.screen.theme.common.Urls;

/**
 * More apps: the developer's store pages, each opened by a tap.
 */
public class HomePageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        // Rows show the raw strings; the click handler indexes the same array by row position, so
        // the list and the array stay in step only because both come from EXIT_URLs.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Urls.EXIT_URLs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped string is parsed as a URI as it stands, and the system picks an app
                // to view it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Urls.EXIT_URLs[position])));
            }
        });
        setContentView(listView);
    }
}
