/*
 * Shows and edits the list of blocked numbers stored by BlockDatabaseHandler. onCreate loads every
 * stored contact and shows either the list or an empty-state view. AddBlockDialog takes a typed
 * 10-digit number, or opens ContactsForBlockActivity with request code 1. A typed number is
 * prefixed, checked for duplicates and saved, and then the adapter is rebuilt from the database.
 * onActivityResult reloads the list after the picker returns.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.adapter.CallBlockAdapter;
import com.dorsazo.phone.flash.call.screen.theme.model.BlockContactItem;
import com.dorsazo.phone.flash.call.screen.theme.utils.BlockDatabaseHandler;

import java.util.ArrayList;

public class CallBlockContactActivity extends AppCompatActivity implements View.OnClickListener {
    private ArrayList<BlockContactItem> blockContactItemArrayList = new ArrayList<>();
    /**
     * Static, so the field holds the view of the most recently created instance of this activity.
     */
    public static RecyclerView mBlockRecycle;
    LinearLayout back,ll_add_contact;
    public static LinearLayout nolistadata;
    private CallBlockAdapter callBlockAdapter;
    private AddBlockDialog addBlockDialog;
    private BlockDatabaseHandler blockDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_block_contact);
        mBlockRecycle = findViewById(R.id.block_contacts);
        nolistadata = findViewById(R.id.nolistadata);
        ll_add_contact = findViewById(R.id.ll_add_contact);
        back = findViewById(R.id.back);
        ll_add_contact.setOnClickListener(this);
        back.setOnClickListener(this);
        // The dialog is built once per activity and shown again on each add tap, so its own
        // onCreate runs only on its first show.
        addBlockDialog = new AddBlockDialog(CallBlockContactActivity.this);
        blockDatabaseHandler = new BlockDatabaseHandler(CallBlockContactActivity.this);
        blockContactItemArrayList = new ArrayList<>();
        // The list is a snapshot of the database; later additions replace this list and the
        // adapter rather than changing them in place.
        blockContactItemArrayList.addAll(blockDatabaseHandler.getAllContacts());
        mBlockRecycle.setLayoutManager(new LinearLayoutManager(CallBlockContactActivity.this));
        callBlockAdapter = new CallBlockAdapter(CallBlockContactActivity.this,blockContactItemArrayList);
        mBlockRecycle.setAdapter(callBlockAdapter);
        mBlockRecycle.setNestedScrollingEnabled(false);
        mBlockRecycle.setHasFixedSize(false);


        // An empty table hides the list and shows the empty-state layout; otherwise the list is
        // shown.
        if (blockContactItemArrayList != null && blockContactItemArrayList.size() > 0) {
            nolistadata.setVisibility(View.GONE);
            mBlockRecycle.setVisibility(View.VISIBLE);
        } else {
            Log.e("BLOCK","NO CONTACT");
            mBlockRecycle.setVisibility(View.GONE);
            nolistadata.setVisibility(View.VISIBLE);
        }

        // Fires only when the dialog is cancelled, for example by the back key; the dismiss()
        // calls elsewhere do not trigger it.
        addBlockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callBlockAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.ll_add_contact:
                addBlockDialog.show();
                break;
        }
    }

    /**
     * Looks the number up through PhoneLookup and returns the first matching display name. It
     * returns "" when there is no match or the query returns no cursor.
     */
    public String getContactName(final String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        String contactName = "";
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            cursor.close();
        }
        return contactName;
    }

    /**
     * Hides the soft keyboard from the currently focused view's window; with no focused view it
     * does nothing.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    Log.e("View", "View is null inside loop");
                }
            } else {
                Log.e("View", "View is null outside loop");
            }
        }
    }


    public class AddBlockDialog extends Dialog {
        Context context;
        EditText et_number;
        TextView tv_block, tv_cancel;
        ImageView iv_contact_diary;

        /**
         * The context is kept for the toasts shown inside the dialog.
         */
        private AddBlockDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // addBlockDialog is the outer field and refers to this same dialog, since it is
            // assigned before show() is called. The title feature has to be requested before
            // setContentView.
            addBlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(true);
            // The back key cancels the dialog, but a touch outside it does not.
            setCanceledOnTouchOutside(false);
            addBlockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_addblock);
            // Widens the dialog to full width, lets the keyboard resize it, and dims what is
            // behind it by half.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            AddBlockDialog.this.getWindow().setAttributes(lp);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowManager.LayoutParams windowManager = getWindow().getAttributes();
            windowManager.dimAmount = 0.5f;
            getWindow().setAttributes(windowManager);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            et_number = findViewById(R.id.et_number);
            iv_contact_diary = findViewById(R.id.iv_contact_diary);
            tv_block = findViewById(R.id.tv_block);
            tv_cancel = findViewById(R.id.tv_cancel);
            et_number.requestFocus();
            iv_contact_diary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the picker starts. The picker's result arrives
                    // in onActivityResult with request code 1.
                    addBlockDialog.dismiss();
                    Intent intent = new Intent(CallBlockContactActivity.this, ContactsForBlockActivity.class);
                    startActivityForResult(intent, 1);
                }
            });
            // When the field is empty, an insertion whose first character is in blockCharacterSet
            // is rejected, so it cannot start the number. Each insertion is then kept whole if it
            // is all digits, else dropped. Deletions (start == end) return null, which keeps the
            // edit.
            filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (et_number.getText().length() == 0) {
                        for (int i = start; i < end; i++) {
                            if (blockCharacterSet.contains("" + source.charAt(start))) {
                                return "";
                            }
                        }
                    }
                    if (start < end) {
                        if (!TextUtils.isDigitsOnly(source.subSequence(start, end))) {
                            return "";
                        } else
                            return source;
                    } else {
                        return null;
                    }

                }

            };
            // The digit filter runs before the length cap, so at most 10 digits can be entered.
            et_number.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});
            tv_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String number = et_number.getText().toString();
                    // The name is looked up with the raw number, before any "+91" prefix is added,
                    // and before validation.
                    String contactName = getContactName(number, CallBlockContactActivity.this);
                    if (number.isEmpty()) {
                        Toast.makeText(CallBlockContactActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    } else if (number.length() != 10) {
                        Toast.makeText(CallBlockContactActivity.this, "Please enter valid number", Toast.LENGTH_SHORT).show();
                    } else {
                        // Stored numbers carry the prefix, so the duplicate check compares in that
                        // form. For example, 9876543210 becomes +919876543210.
                        if (!number.startsWith("+91")) {
                            number = "+91" + number;
                        }
                        boolean alreadyBlock = false;
                        // With existing rows, the number is added only if no stored number equals
                        // it. With an empty table, it is added directly.
                        if (blockDatabaseHandler.getAllContacts().size()>0 && blockDatabaseHandler.getAllContacts()!=null) {
                            for (int i = 0; i < blockDatabaseHandler.getAllContacts().size(); i++) {
                                if (number.equals(blockDatabaseHandler.getAllContacts().get(i).getNumber())) {
                                    alreadyBlock = true;
                                    Log.e("TAG", "BlockonClick:IF " + number);
                                    Toast.makeText(context, "Number is already blocked!!", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                            if (!alreadyBlock) {
                                Log.e("TAG", "BlockonClick:ELSE " + number);
                                blockDatabaseHandler.addContact(contactName, number);
                                // The list field is replaced, so a new adapter is set rather than
                                // notifying the old one.
                                blockContactItemArrayList = new ArrayList<>();
                                blockContactItemArrayList.addAll(blockDatabaseHandler.getAllContacts());
                                callBlockAdapter = new CallBlockAdapter(CallBlockContactActivity.this, blockContactItemArrayList);
                                mBlockRecycle.setAdapter(callBlockAdapter);
                                Toast.makeText(context, "Number blocked successfully!!", Toast.LENGTH_SHORT).show();
                                et_number.setText("");
                                addBlockDialog.dismiss();
                            }
                        }else {
                            Log.e("TAG", "DATABASE:ELSE " + number);
                            blockDatabaseHandler.addContact(contactName, number);
                            blockContactItemArrayList = new ArrayList<>();
                            blockContactItemArrayList.addAll(blockDatabaseHandler.getAllContacts());
                            callBlockAdapter = new CallBlockAdapter(CallBlockContactActivity.this, blockContactItemArrayList);
                            mBlockRecycle.setAdapter(callBlockAdapter);
                            et_number.setText("");
                            Toast.makeText(context, "Number blocked successfully!!", Toast.LENGTH_SHORT).show();
                            addBlockDialog.dismiss();
                        }

                        // Recomputes the empty-state view from the rebuilt list. When the number
                        // was a duplicate, the list is unchanged.
                        if (blockContactItemArrayList != null && blockContactItemArrayList.size() > 0) {
                            nolistadata.setVisibility(View.GONE);
                            mBlockRecycle.setVisibility(View.VISIBLE);
                        } else {
                            Log.e("BLOCK","NO CONTACT");
                            mBlockRecycle.setVisibility(View.GONE);
                            nolistadata.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing here does not run the cancel listener set in the activity; the
                    // field is cleared for the next show.
                    addBlockDialog.dismiss();
                    et_number.setText("");
                }
            });
        }

        /**
         * Read only through contains() on a single character, so only membership matters, not
         * order.
         */
        String blockCharacterSet = "0\u03c0!\u0178\u0152\u0153~`\u20ac@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8`\u00a9\u00aa\u00ab\u00ac\u00ae\u02c9\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00bd\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff";

        InputFilter filter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAG", "onActivityResult:OUT ");
        // Any result other than RESULT_OK leaves the list unchanged. Only request code 1 rebuilds
        // the adapter.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Log.e("TAG", "onActivityResult:IN ");
                blockContactItemArrayList = new ArrayList<>();
                blockContactItemArrayList.addAll(blockDatabaseHandler.getAllContacts());
                callBlockAdapter = new CallBlockAdapter(CallBlockContactActivity.this, blockContactItemArrayList);
                mBlockRecycle.setAdapter(callBlockAdapter);
            }
            // The visibility check queries the database again, so it reflects stored rows even for
            // a request code other than 1.
            if (blockDatabaseHandler.getAllContacts() != null && blockDatabaseHandler.getAllContacts().size() > 0) {
                nolistadata.setVisibility(View.GONE);
                mBlockRecycle.setVisibility(View.VISIBLE);
            } else {
                Log.e("BLOCK","NO CONTACT");
                mBlockRecycle.setVisibility(View.GONE);
                nolistadata.setVisibility(View.VISIBLE);
            }
        }
    }
}
