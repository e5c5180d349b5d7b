/*
 * Lists the contacts that have a call theme assigned and lets the user delete some of them. The
 * list is read as JSON from SharedPrefs under CONTACT_THEME. onCreate binds the views, then
 * initViews decodes the stored list and hands it to SetContactsThemeAdapter. Edit mode is tracked
 * both by setEdit and by the text of tv_edit ("Edit" or "Cancel"). The back arrow and the system
 * back key both leave edit mode before they close the screen. A delete removes the checked entries
 * from contactList, the list given to the adapter, and then writes the rest back to SharedPrefs.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.SetContactsThemeAdapter;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactsThemeModel;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.AnimationUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class ContactThemesActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "TAG ContactThemesActivity";
    private Activity activity;
    private ImageView iv_back;
    private RecyclerView recyclerView;
    private SetContactsThemeAdapter setContactsThemeAdapter;
    private TextView tv_edit, tv_delete, tv_not_found;

    /**
     * True while the row checkboxes are shown; only tv_edit clicks and the cancel paths change it.
     */
    private boolean setEdit = false;
    private ArrayList<ContactsThemeModel> contactList = new ArrayList<>();
    /**
     * Cleared and rebuilt from the adapter's checked rows on each delete click.
     */
    private ArrayList<ContactsThemeModel> checkedList = new ArrayList<>();
    private ArrayList<ContactsThemeModel> getList = new ArrayList<>();
    Gson gson = new Gson();
    private boolean deleteContacts = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_themes);
        activity = ContactThemesActivity.this;

        findViews();
        initViews();
    }

    private void findViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_edit = findViewById(R.id.tv_edit);
        tv_delete = findViewById(R.id.tv_delete);
        tv_not_found = findViewById(R.id.tv_not_found);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void initViews() {

        setEdit = false;
        deleteContacts = false;

        gson = new Gson();
        ArrayList<ContactsThemeModel> getContactList = new ArrayList<>();
        // The default "null" is the same value a delete stores once the list is empty, so a
        // missing key and an emptied list both skip parsing.
        String getSavedContactList = SharedPrefs.getString(activity, SharedPrefs.CONTACT_THEME, "null");
        // The TypeToken keeps the generic element type, so Gson builds ContactsThemeModel objects
        // rather than generic maps.
        Type t = new TypeToken<ArrayList<ContactsThemeModel>>() {
        }.getType();
        if (!getSavedContactList.isEmpty() && !getSavedContactList.equalsIgnoreCase("null")) {
            getContactList = gson.fromJson(getSavedContactList, t);
        }

        // getContactList stays an empty list when nothing was stored; the null test also covers
        // Gson returning null.
        if (getContactList != null && getContactList.size() > 0) {
            tv_edit.setVisibility(View.VISIBLE);
            tv_not_found.setVisibility(View.GONE);
            contactList.clear();
            // Copies each entry into a fresh model with checked set to false, so no checkbox
            // state from storage carries into the list.
            for (int i = 0; i < getContactList.size(); i++) {
                ContactsThemeModel c = new ContactsThemeModel();
                c.setId(getContactList.get(i).getId());
                c.setThemePath(getContactList.get(i).getThemePath());
                c.setThemeImagePath(getContactList.get(i).getThemeImagePath());
                c.setName(getContactList.get(i).getName());
                c.setNumber(getContactList.get(i).getNumber());
                c.setThemeName(getContactList.get(i).getThemeName());
                c.setChecked(false);
                contactList.add(c);
            }
        } else {
            tv_edit.setVisibility(View.GONE);
            tv_not_found.setVisibility(View.VISIBLE);
        }

        // Checks again on contactList and also hides tv_delete, so the screen always opens outside
        // edit mode.
        if (contactList != null && contactList.size() > 0) {
            tv_edit.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.GONE);
            tv_not_found.setVisibility(View.GONE);
        } else {
            tv_edit.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            tv_not_found.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager mlinearlayoutmanager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mlinearlayoutmanager);
        // Picks one random index from 0 to 8 per contact, in list order, into the color array
        // passed below. For example, 4 selects R.color.blue_start.
        ArrayList<Integer> colorArrayNew = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            colorArrayNew.add(new Random().nextInt(9));
        }
        setContactsThemeAdapter = new SetContactsThemeAdapter(activity, contactList, colorArrayNew, new int[]{R.color.color1,
                R.color.color2, R.color.color3, R.color.color4, R.color.blue_start, R.color.color_pink, R.color.color_grey,
                R.color.color_main, R.color.color_red, R.color.yellow1});
        recyclerView.setAdapter(setContactsThemeAdapter);

        tv_edit.setClickable(true);
        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Edit mode is detected by the label text. Leaving it hides the delete button and
                // checkboxes and blocks row clicks instead of closing the screen.
                if (tv_edit.getText().toString().equalsIgnoreCase("Cancel")) {
                    tv_edit.setVisibility(View.VISIBLE);
                    tv_delete.setVisibility(View.GONE);
                    tv_not_found.setVisibility(View.GONE);
                    setContactsThemeAdapter.showCheckBox(false);
                    setContactsThemeAdapter.setClickable(false);
                    setContactsThemeAdapter.notifyDataSetChanged();
                    tv_edit.setText("Edit");
                    setEdit = false;
                } else {
                    finish();
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
                break;

            case R.id.tv_edit:
                if (!setEdit) {
                    setEdit = true;
                    tv_edit.setText("Cancel");
                    tv_delete.setVisibility(View.VISIBLE);
                    setContactsThemeAdapter.showCheckBox(true);
                    setContactsThemeAdapter.setClickable(true);
                    // Turns on checkboxes and row clicks, and slides the delete button up into
                    // view.
                    tv_delete.startAnimation(AnimationUtil.animBottomUp());
                } else {
                    setEdit = false;
                    tv_edit.setText("Edit");
                    // On cancel, the delete button slides down and is only set to GONE in
                    // onAnimationEnd, so it stays drawn during the slide.
                    final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
                    tv_delete.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation anim) {
                        }

                        public void onAnimationRepeat(Animation anim) {
                        }

                        public void onAnimationEnd(Animation anim) {
                            tv_delete.setVisibility(View.GONE);
                        }
                    });
                    setContactsThemeAdapter.showCheckBox(false);
                    setContactsThemeAdapter.setClickable(false);
                }
                // Redraws the rows in both branches so checkbox visibility matches the new mode.
                setContactsThemeAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_delete:
                deleteContacts = false;
                checkedList.clear();
                // Reads the list back from the adapter, because the rows are where the user
                // toggles the checked flags.
                getList = setContactsThemeAdapter.getContactList();
                if (getList != null && getList.size() > 0) {
                    Log.e(TAG, "onClick: tv_delete getList size:: >>> " + getList.size());
                    for (int i = 0; i < getList.size(); i++) {
                        if (getList.get(i).isChecked()) {
                            checkedList.add(getList.get(i));
                        }
                    }
                }
                Log.e(TAG, "onClick: tv_delete checkedList size >>> " + checkedList.size());
                // With nothing checked, only the toast appears; the removal block below is skipped
                // and the list is just redrawn.
                if (checkedList.size() == 0) {
                    Toast.makeText(activity, "Please select contacts!", Toast.LENGTH_SHORT).show();
                }
                if (checkedList != null && checkedList.size() > 0) {
                    // For each checked entry, removes the first contactList entry whose name is
                    // equal ignoring case, then breaks. For example, with checked [Bob] and
                    // contactList [Ann, BOB, Carl], index 1 is removed and the list becomes [Ann,
                    // Carl].
                    if (contactList != null && contactList.size() > 0)
                        for (int i = 0; i < checkedList.size(); i++) {
                            for (int j = 0; j < contactList.size(); j++) {
                                if (contactList.get(j).getName().equalsIgnoreCase(checkedList.get(i).getName())) {
                                    contactList.remove(j);
                                    deleteContacts = true;
                                    break;
                                }
                            }
                        }
                }
                setContactsThemeAdapter.notifyDataSetChanged();

                // Once the list is empty, the "null" value is stored, which initViews reads as
                // nothing saved. The Edit and Delete controls are hidden and the empty message is
                // shown.
                if (contactList.size() == 0) {
                    tv_edit.setText("Edit");
                    tv_edit.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.GONE);
                    tv_not_found.setVisibility(View.VISIBLE);
                    SharedPrefs.save(activity, SharedPrefs.CONTACT_THEME, "null");
                }

                // Otherwise the whole remaining list is serialized and overwrites the stored JSON.
                if (contactList.size() > 0) {
                    String sendList = gson.toJson(contactList);
                    SharedPrefs.save(activity, SharedPrefs.CONTACT_THEME, sendList);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
       // Mirrors the back-arrow branch, but also requires tv_edit to be visible before treating
       // the press as leaving edit mode.
       if (tv_edit.getText().toString().equalsIgnoreCase("Cancel") && tv_edit.getVisibility() == View.VISIBLE) {
            tv_edit.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.GONE);
            tv_not_found.setVisibility(View.GONE);
            setContactsThemeAdapter.showCheckBox(false);
            setContactsThemeAdapter.setClickable(false);
            setContactsThemeAdapter.notifyDataSetChanged();
            tv_edit.setText("Edit");
            setEdit = false;
        } else {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }
}
