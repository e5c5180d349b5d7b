/*
 * Shows the contacts that have a call-screen theme assigned, lets the user select and delete them,
 * and handles the remove-ads in-app purchase. LoadData decodes the saved JSON list into
 * saveModelArrayList and copies it row by row into themeList, which feeds the adapter. The delete
 * handler removes rows at the same index from both lists and writes the result back. Purchase
 * state is read through the bound billing service (checkLoadAds, checkPurchaseItem), the IabHelper
 * flow that ends in onActivityResult, and the BillingProcessor callback onProductPurchased; each
 * of these can store the "is_ads_removed" preference. The getContacts task cross-checks themed
 * entries against the device address book and rebuilds the list afterwards.
 */
package com.dorsazo.phone.flash.call.screen.theme.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.activity.MainActivity;
import com.dorsazo.phone.flash.call.screen.theme.adapter.SetContactsThemeAdapter;
import com.dorsazo.phone.flash.call.screen.theme.billing.IabHelper;
import com.dorsazo.phone.flash.call.screen.theme.billing.IabResult;
import com.dorsazo.phone.flash.call.screen.theme.billing.InAppBillingHandler;
import com.dorsazo.phone.flash.call.screen.theme.billing.Purchase;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactModel;
import com.dorsazo.phone.flash.call.screen.theme.model.ContactsThemeModel;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.dorsazo.phone.flash.call.screen.theme.utils.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import org.json.JSONObject;

/**
 * Acts as the click listener for the edit, delete and more buttons, and as the BillingProcessor
 * handler whose onProductPurchased marks ads as removed.
 */
public class ContactsFragment extends Fragment implements View.OnClickListener, BillingProcessor.IBillingHandler {
    /**
     * Store pages opened in turn by the "more" button; onClick picks one by the persisted
     * "URL_INDEX" preference and advances that index with wrap-around.
     */
    public static String[] EXIT_URLs = {
            "https://play.google.com/store/apps/developer?id=Example+Studio+One",
            "https://play.google.com/store/apps/developer?id=Example+Studio+Two",
            "https://play.google.com/store/apps/developer?id=Example+Studio+Three",
            "https://play.google.com/store/apps/developer?id=Example+Studio+Four",
            "https://play.google.com/store/apps/developer?id=Example+Studio+Five",
            "https://play.google.com/store/apps/dev?id=1234567890123456789"

    };

    /**
     * Holds the last URL picked by onClick, so the ActivityNotFoundException retry reopens the
     * same page.
     */
    public static String EXIT_URL = EXIT_URLs[0];
    public ProgressDialog dialog;
    /**
     * Filled by getContactList inside the getContacts task and scanned by isExistContact; empty
     * until that task has run.
     */
    public ArrayList<ContactModel> totalContactlList = new ArrayList<>();
    public ContactsThemeModel contactModel;
    ProgressDialog upgradeDialog;
    IabHelper mHelper;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    Animation shake;
    /**
     * The list exactly as decoded from preferences. It is kept index-aligned with themeList, so a
     * removal at index j must be applied to both lists.
     */
    ArrayList<ContactsThemeModel> saveModelArrayList = new ArrayList<>();
    BillingProcessor billingProcessor;
    private boolean mUichange = false;
    private View view;
    private RecyclerView recyclerView;
    private SetContactsThemeAdapter contactsThemeAdapter;
    private MainActivity activity;

    private String TAG = "TAG ContactsFragment";
    private TextView tv_delete;
    private ImageView iv_purchase, iv_more;
    private TextView tv_not_found;
    private ProgressBar progress_bar;
    /**
     * Display copies of saveModelArrayList in the same order, with id blanked and checked cleared;
     * this is the list handed to the adapter.
     */
    private ArrayList<ContactsThemeModel> themeList = new ArrayList<>();
    private ArrayList<ContactsThemeModel> checkedList = new ArrayList<>();
    private TextView tv_edit;
    private LinearLayout ll_bottom;
    /**
     * Colour resources given to the adapter together with colorArrayNew, whose entries are random
     * indices produced per row.
     */
    int[] colorArray = {R.color.color1, R.color.color2, R.color.color3, R.color.color4,
            R.color.blue_start,
            R.color.color_pink, R.color.color_grey, R.color.color_main, R.color.color_red, R.color.yellow1};

    /**
     * Random indices from r.nextInt(9), so each value is 0 to 8. One is appended per displayed row
     * on each load and each getContacts run.
     */
    ArrayList<Integer> colorArrayNew = new ArrayList<>();
    private boolean setEdit = false;
    /**
     * Request code passed to launchPurchaseFlow; onActivityResult only processes results carrying
     * this code.
     */
    static final int RC_REQUEST = 20;
    private IInAppBillingService mService;
    private Gson gson = new Gson();
    /**
     * SKU of the remove-ads product, loaded from the ads_product_key string resource in initViews.
     */
    private String ProductKey = "";
    /**
     * Base64 public key loaded from the licenseKey resource in initViews; isValidPurchase decodes
     * it to check signatures, and IabHelper is built with it.
     */
    private String LicenseKey = "";
    /**
     * Binding in bindServices ends here. On connect the raw billing interface is stored and
     * ownership is checked at once through checkLoadAds; on disconnect mService is cleared.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("checkLoadAds:", "onServiceDisconnected");
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            checkLoadAds();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.w(TAG, "setUserVisibleHint: " + isVisibleToUser);
        if (isVisibleToUser) {
            LoadData();
        }
    }

    /**
     * Rebuilds the screen from the CONTACT_THEME preference. An empty result shows the "not found"
     * text and returns early. Otherwise each stored entry is copied into a fresh themeList row, a
     * colour index is drawn per row, and a new adapter is attached.
     */
    private void LoadData() {
        saveModelArrayList = new ArrayList<>();
        gson = new Gson();
        contactsThemeAdapter = null;
        // Detaches the old adapter before the lists are replaced, so the RecyclerView never draws
        // rows from a list that is being rebuilt.
        recyclerView.setAdapter(null);
        String localStorageData = SharedPrefs.getString(activity, SharedPrefs.CONTACT_THEME, "");
        Type type = new TypeToken<ArrayList<ContactsThemeModel>>() {
        }.getType();
        // Both an empty string and the literal "null" mean no saved themes; the delete handler
        // writes "null" once the last entry is removed.
        if (!localStorageData.isEmpty() && !localStorageData.equalsIgnoreCase("null"))
            saveModelArrayList = gson.fromJson(localStorageData, type);
        Log.i(TAG, "LoadData: SIZE " + saveModelArrayList.size());

        // With nothing saved, the progress bar is hidden too, because this path returns before any
        // other visibility update.
        if (saveModelArrayList.size() == 0) {
            tv_edit.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            tv_not_found.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
            return;
        }

        if (saveModelArrayList != null && saveModelArrayList.size() > 0) {
            tv_not_found.setVisibility(View.GONE);
            tv_edit.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            themeList = new ArrayList<>();
            // Each copy takes name, number, theme image path and theme name, but blanks the id and
            // unchecks the row, so edit mode always starts with nothing selected.
            for (int i = 0; i < saveModelArrayList.size(); i++) {
                contactModel = new ContactsThemeModel();
                contactModel.setId("");
                contactModel.setName(saveModelArrayList.get(i).getName());
                contactModel.setNumber(saveModelArrayList.get(i).getNumber());
                contactModel.setThemeImagePath(saveModelArrayList.get(i).getThemeImagePath());
                contactModel.setThemeName(saveModelArrayList.get(i).getThemeName());
                contactModel.setChecked(false);
                themeList.add(contactModel);
                if (saveModelArrayList.size() == 0) {
                    tv_edit.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.GONE);
                    tv_not_found.setVisibility(View.VISIBLE);
                }
                Log.e(TAG, "ThemeContact Size: " + themeList.size());
                // Logs the first row's name on every pass; the list is non-empty here because a
                // row was just added.
                Log.e(TAG, "ThemeContact Size: " + themeList.get(0).getName());
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);

            // Draws one random colour index per row; the adapter gets colorArrayNew and colorArray
            // together to colour each row.
            for (int i = 0; i < themeList.size(); i++) {
                Random r = new Random();
                colorArrayNew.add(r.nextInt(9));
            }

            if (themeList.size() == 0) {
                mUichange = false;
                tv_edit.setText("Edit");
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                tv_not_found.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
            } else {
                // The adapter is built on themeList itself, and the delete handler later edits
                // themeList and calls notifyDataSetChanged on this adapter.
                contactsThemeAdapter = new SetContactsThemeAdapter(activity, themeList, colorArrayNew, colorArray);
                recyclerView.setAdapter(contactsThemeAdapter);
                contactsThemeAdapter.notifyDataSetChanged();
                tv_not_found.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tv_edit.setVisibility(View.VISIBLE);
                tv_edit.setText("Edit");
            }

        } else {
            tv_edit.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            tv_not_found.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews must run before initViews, because initViews and LoadData use the view fields
        // it fills. The cast assumes the host activity is MainActivity.
        view = inflater.inflate(R.layout.fragment_contacts, container, false);
        activity = (MainActivity) getActivity();
        // Sets the shared Share.viewpager_refresh flag; onResume sets it again.
        Share.viewpager_refresh = true;
        Log.e(TAG, "onCreateView: ");
        findViews();
        initViews();
        return view;
    }

    private void findViews() {
        // Looks up every view the fragment uses once, from the inflated fragment_contacts layout.
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_not_found = view.findViewById(R.id.tv_not_found);
        iv_purchase = view.findViewById(R.id.iv_purchase);
        iv_more = view.findViewById(R.id.iv_more);
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_edit = view.findViewById(R.id.tv_edit);
        ll_bottom = view.findViewById(R.id.ll_bottom);
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        setEdit = false;
        billingProcessor = new BillingProcessor(Objects.requireNonNull(getContext()), LicenseKey, this);
        billingProcessor.initialize();
        // ProductKey and LicenseKey come from string resources; the purchase checks and IabHelper
        // depend on them being set here.
        ProductKey = getString(R.string.ads_product_key);
        LicenseKey = getString(R.string.licenseKey);
        tv_edit.setVisibility(View.VISIBLE);
        tv_edit.setText("Edit");

        LoadData();
        // Repeats the visibility choice from LoadData's result and also hides tv_delete in both
        // branches, so the fragment always opens outside edit mode.
        if (themeList != null && themeList.size() > 0) {
            tv_edit.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.GONE);
            tv_not_found.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);

        } else {
            tv_edit.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            tv_not_found.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        }

        // The purchase icon is not wired here; SetAction attaches its own listener only when ads
        // are to be shown.
        tv_edit.setClickable(true);
        tv_edit.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        SetAction();
        bindServices();
        initInAppPurchase();
    }

    /**
     * Linear scan of totalContactlList. An entry matches only when both name and number are equal,
     * case-sensitively, and the first match stops the scan. An empty list returns false, which
     * makes getContacts treat the entry as missing.
     */
    private boolean isExistContact(String name, String number) {
        boolean isExist = false;
        for (int i = 0; i < totalContactlList.size(); i++) {
            if (totalContactlList.get(i).getName().equals(name)) {
                if (totalContactlList.get(i).getNumber().equals(number)) {
                    isExist = true;
                    break;
                }
            }
        }

        return isExist;
    }

    /**
     * Posts dialog creation to the UI thread so it may be called from any thread. A dialog is
     * created only when the field is null, so repeated calls keep the first dialog and its message
     * until hideProgressDialog clears the field.
     */
    public void ShowProgressDialog(final Activity activity, final String message) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialog == null) {
                            dialog = new ProgressDialog(activity);
                            dialog.setMessage(message);
                            dialog.setCancelable(false);
                            if (!activity.isFinishing()) {
                                dialog.show();
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses and clears the dialog only if it is currently showing.
     */
    public void hideProgressDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ContactModel per address-book contact that has a phone number, sorted by display
     * name. A contact is marked as themed when a saved entry matches it on number, name and id
     * together. An inner failure still returns what was collected so far; null is returned only if
     * the outer block fails.
     */
    public ArrayList<ContactModel> getContactList() {
        try {
            ArrayList<ContactModel> list = new ArrayList<>();
            ArrayList<ContactsThemeModel> listTheme = new ArrayList<>();

            // The default here is "null" rather than "", and both are skipped by the check below,
            // so with no saved data listTheme stays empty.
            String localStorageData = SharedPrefs.getString(activity, SharedPrefs.CONTACT_THEME, "null");
            Type type = new TypeToken<ArrayList<ContactsThemeModel>>() {
            }.getType();
            if (!localStorageData.isEmpty() && !localStorageData.equalsIgnoreCase("null"))
                listTheme = gson.fromJson(localStorageData, type);

            try {
                ContentResolver cr = activity.getContentResolver();
                Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                        ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                if ((cur != null ? cur.getCount() : 0) > 0) {
                    if (list.size() > 0)
                        list.clear();
                    while (cur != null && cur.moveToNext()) {
                        String number = "";

                        // HAS_PHONE_NUMBER holds "0" or "1"; contacts without a number are skipped
                        // and never added to the list.
                        if (Integer.parseInt(cur.getString(cur.getColumnIndex(
                                ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                            String id = cur.getString(
                                    cur.getColumnIndex(ContactsContract.Contacts._ID));
                            String name = cur.getString(cur.getColumnIndex(
                                    ContactsContract.Contacts.DISPLAY_NAME));
                            // Fetches the phone rows for this contact id. Only the first row is
                            // read, so a contact with several numbers is represented by its first
                            // one, and number stays "" if no row comes back.
                            Cursor pCur = cr.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, null);
                            if (pCur != null && pCur.moveToNext()) {
                                number = pCur.getString(pCur.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                                pCur.close();
                            }


                            // i stays 5555555 unless a saved entry matches, and the check below
                            // treats that value as no match.
                            int i = 5555555;
                            if (listTheme != null && listTheme.size() > 0) {
                                for (int i1 = 0; i1 < listTheme.size(); i1++) {
                                    // PhoneNumberUtils.compare tolerates formatting differences
                                    // between the numbers. Name and id compare case-insensitively,
                                    // so a stored "ANN" matches the contact "Ann". All three must
                                    // agree.
                                    boolean isEqualNumber = PhoneNumberUtils.compare(listTheme.get(i1).getNumber(), number);
                                    boolean isEqualName = name.equalsIgnoreCase(listTheme.get(i1).getName());
                                    boolean isEqualId = id.equalsIgnoreCase(listTheme.get(i1).getId());

                                    if (isEqualName && isEqualNumber && isEqualId) {
                                        i = i1;
                                        break;
                                    }
                                }
                            }

                            ContactModel model = new ContactModel();
                            model.setId(id);
                            model.setName(name);
                            model.setNumber(number);
                            // A matched contact copies its theme name and path from the saved
                            // entry and is flagged as having a theme; an unmatched one gets empty
                            // strings and false.
                            if (i != 5555555) {
                                model.setThemeName(listTheme.get(i).getThemeName());
                                model.setThemePath(listTheme.get(i).getThemePath());
                                model.setSetTheme(true);
                            } else {
                                model.setThemeName("");
                                model.setThemePath("");
                                model.setSetTheme(false);
                            }
                            model.setChecked(false);
                            list.add(model);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE, and mServiceConn.onServiceConnected later runs checkLoadAds. A
     * failure to bind is only logged, which leaves mService null.
     */
    private void bindServices() {
        try {
            activity.bindService(InAppBillingHandler.getBindServiceIntent(), mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when READ_CONTACTS is already granted. Otherwise it requests the
     * permission with request code 1 and returns false at once, so the caller must try again after
     * the user answers.
     */
    private boolean chkContactPermission() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        if (result != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
            return false;
        }
        return true;
    }

    /**
     * Asks the bound service for owned in-app items (billing API version 3). A RESPONSE_CODE of 0
     * means success; any other code leaves the stored flag unchanged. A verified match for the
     * product stores true, purchases without a match store false, and an empty purchase list falls
     * back to BillingProcessor.
     */
    private void checkLoadAds() {
        Log.e("checkLoadAds: ", "in-app purchase");
        try {
            Bundle ownedItems = mService.getPurchases(3, Objects.requireNonNull(getActivity()).getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            Log.e("checkLoadAds:", "response --> " + response);
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                boolean isPurchased = false;
                // Logs every purchase record before checking them.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    Log.e("checkLoadAds: ", "purchaseDataList --> " + purchaseDataList.get(i));
                }

                if (purchaseDataList.size() > 0) {
                    Log.e("checkLoadAds:", "load ads (purchased)");
                    // The SKU, data and signature lists are read at the same index, so entry i in
                    // each describes one purchase. The loop stops at the first SKU that equals the
                    // ads product and also passes signature verification.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                        if (sku.equals(getString(R.string.ads_product_key)) && isValidPurchase(purchaseData, signature)) {
                            isPurchased = true;
                            break;
                        }
                        Log.e("checkLoadAds: ", "sku --> " + sku);
                    }
                    if (isPurchased) {
                        SharedPrefs.save(getContext(), "is_ads_removed", true);
                    } else {
                        SharedPrefs.save(getContext(), "is_ads_removed", false);
                    }
                } else {
                    // With no purchases reported by the service, BillingProcessor's own record of
                    // ProductKey decides the flag; without a processor, ads stay enabled.
                    Log.e("checkLoadAds: ", "billingProcessor --> " + billingProcessor);
                    if (billingProcessor != null) {
                        Log.e("checkLoadAds:", "isPurchased --> " + billingProcessor.isPurchased(ProductKey));
                        if (billingProcessor.isPurchased(ProductKey)) {
                            SharedPrefs.save(getContext(), "is_ads_removed", true);
                        } else {
                            Log.e("checkLoadAds:", "isPurchased else load ads");
                            SharedPrefs.save(getContext(), "is_ads_removed", false);
                        }
                    } else {
                        Log.e("checkLoadAds:", "billingProcessor else load ads");
                        SharedPrefs.save(getContext(), "is_ads_removed", false);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before buying. "Yes" launches the purchase flow with RC_REQUEST; the
     * outcome arrives later through mPurchaseFinishedListener and onActivityResult. The progress
     * dialog shown around the launch call is dismissed as soon as the call returns.
     */
    private void purchaseItem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        builder.setMessage(getString(R.string.remove_ad_msg));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                upgradeDialog = ProgressDialog.show(getContext(), "Please wait", "", true);
                mHelper.launchPurchaseFlow(activity, ProductKey, RC_REQUEST,
                        mPurchaseFinishedListener, "");
                upgradeDialog.dismiss();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (upgradeDialog != null && upgradeDialog.isShowing())
                    upgradeDialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * INVISIBLE rather than GONE, so the icon keeps its space in the layout.
     */
    private void removeAds() {
        iv_purchase.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up the purchase icon again. When Share says ads should show, the icon is shown, shakes
     * once (repeat count 0) and opens checkPurchaseItem on tap; otherwise it is hidden.
     */
    private void SetAction() {
        iv_purchase = view.findViewById(R.id.iv_purchase);
        if (Share.isNeedToAdShow(getContext())) {
            iv_purchase.setVisibility(View.VISIBLE);
            shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim);
            shake.setRepeatCount(0);
            iv_purchase.startAnimation(shake);
            iv_purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPurchaseItem();
                }
            });
        } else {
            iv_purchase.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks ownership before offering a purchase. A verified owned product hides the icon, stores
     * true and shows a message; otherwise it stores false and opens the purchase dialog. A
     * non-zero response code does nothing, and errors, including an unbound service, end in the
     * catch block.
     */
    private void checkPurchaseItem() {
        try {
            Bundle ownedItems = mService.getPurchases(3, Objects.requireNonNull(getActivity()).getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            Log.e("response", "" + response);
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                boolean isPurchased = false;

                if (purchaseDataList.size() > 0) {
                    Log.e("load ads", "load ads (purchased)");
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                        if (sku.equals(ProductKey) && isValidPurchase(purchaseData, signature)) {
                            isPurchased = true;
                            break;
                        }
                    }
                }

                if (isPurchased) {
                    Log.e("onProductPurchased", "" + response);
                    removeAds();
                    SharedPrefs.save(getContext(), "is_ads_removed", true);
                    Share.showAlert(activity, getString(R.string.app_name), getString(R.string.purchased_msg));
                } else {
                    SharedPrefs.save(getContext(), "is_ads_removed", false);
                    purchaseItem();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when purchaseData, signature and LicenseKey are all non-empty and the
     * signature checks out. LicenseKey is decoded from Base64 into an X.509 RSA public key, and
     * the SHA1withRSA signature is verified over the UTF-8 bytes of purchaseData. Any exception
     * during decoding or verification returns false.
     */
    private boolean isValidPurchase(String purchaseData, String signature) {
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(LicenseKey)) {
            return false;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(LicenseKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the purchase-finished listener and starts IabHelper setup, which completes
     * asynchronously. A failed setup is only logged, and mHelper is still kept.
     */
    private void initInAppPurchase() {
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                Log.d("In App Purchase", "Purchase finished: " + result + ", purchase: " + info);

                if (mHelper == null) {
                    Log.e("In App Purchase", "IabHelper is null");
                    return;
                }

                Log.e("In App Purchase", "result: " + result);
                // The order of checks matters: failures return first, then the SKU is compared
                // with ProductKey. The last branch runs only for a successful purchase of a
                // different SKU.
                if (result.isFailure()) {
                    Log.e("In App Purchase", "Error purchasing: " + result);
                    upgradeDialog.dismiss();
                    return;
                } else if (info.getSku().equals(ProductKey)) {
                    Log.e("In App Purchase", "info.getSku().equals: " + result);
                    Toast.makeText(getContext(), "Remove ads successfully.", Toast.LENGTH_SHORT).show();
                    upgradeDialog.dismiss();

                } else if (result.isSuccess()) {
                    Log.e("In App Purchase", "Success purchasing: " + result);
                    Toast.makeText(getContext(), "Remove ads successfully.", Toast.LENGTH_SHORT).show();
                }

            }
        };
        String base64EncodedPublicKey = LicenseKey;
        mHelper = new IabHelper(Objects.requireNonNull(getContext()), base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("In App Purchase", "Problem setting up In-app Billing: " + result);
                    return;
                }
            }
        });
    }

    /**
     * Only results with RC_REQUEST are handled. IabHelper processes the result first; when it
     * accepts it, the raw extras are verified again with isValidPurchase before ads are marked as
     * removed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: ===>Setting fragment");
        if (requestCode == RC_REQUEST) {
            Log.e("InAppPurchase", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

            if (mHelper == null)
                return;

            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.e("InAppPurchase", "onActivityResult not handled by IABUtil.");
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                try {
                    int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                    // purchaseData is the signed JSON; productId and purchaseToken are parsed from
                    // it after verification. An invalid signature or malformed JSON leaves the
                    // flag and the UI unchanged.
                    if (purchaseData != null && isValidPurchase(purchaseData, dataSignature)) {

                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");
                        String receipt = jo.getString("purchaseToken");

                        Log.e("onActivityResult", "Purchased");
                        SharedPrefs.save(getContext(), "is_ads_removed", true);
                        removeAds();
                        Share.showAlert(activity, getString(R.string.app_name), getString(R.string.remove_ads_msg));
                        iv_purchase.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * BillingProcessor success callback: closes any showing progress dialog, stores the flag,
     * hides the icon and confirms to the user.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        if (upgradeDialog != null && upgradeDialog.isShowing())
            upgradeDialog.dismiss();
        Log.e("onProductPurchased", "Purchased");
        SharedPrefs.save(getContext(), "is_ads_removed", true);
        removeAds();
        Share.showAlert(activity, getString(R.string.app_name), getString(R.string.remove_ads_msg));
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Opens the page at the stored URL_INDEX, then advances the index with wrap-around. For
        // example, with six URLs, index 2 opens the third and saves 3, and index 5 opens the last
        // and saves 0. If startActivity throws, the save is skipped and the same URL is tried once
        // more in the catch block.
        if (id == R.id.iv_more) {
            try {
                try {
                    if (SharedPrefs.getInt(getContext(), "URL_INDEX") < EXIT_URLs.length) {
                        EXIT_URL = EXIT_URLs[SharedPrefs.getInt(getContext(), "URL_INDEX")];
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(EXIT_URL));
                        Objects.requireNonNull(getActivity()).startActivity(intent);
                    }

                    if (SharedPrefs.getInt(getContext(), "URL_INDEX") < EXIT_URLs.length - 1) {
                        SharedPrefs.save(getContext(), "URL_INDEX", SharedPrefs.getInt(getContext(), "URL_INDEX") + 1);
                    } else {
                        SharedPrefs.save(getContext(), "URL_INDEX", 0);
                    }
                } catch (ActivityNotFoundException exception) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(EXIT_URL));
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.tv_edit) {
            if (!setEdit) {
                setEdit = true;
                tv_edit.setText("Cancel");
                tv_delete.setVisibility(View.VISIBLE);
                contactsThemeAdapter.showCheckBox(true);
                contactsThemeAdapter.setClickable(true);

            } else {
                setEdit = false;
                tv_delete.setVisibility(View.GONE);
                tv_edit.setText("Edit");
                contactsThemeAdapter.showCheckBox(false);
                contactsThemeAdapter.setClickable(false);
            }
            contactsThemeAdapter.notifyDataSetChanged();

        } else if (id == R.id.tv_delete) {
            // Collects the rows the adapter reports as checked, then removes each one from the
            // displayed list and the stored list.
            checkedList.clear();
            ArrayList<ContactsThemeModel> setContactList = contactsThemeAdapter.getContactList();
            if (setContactList != null && setContactList.size() > 0) {
                Log.e(TAG, "onClick: tv_delete getList size:: >>> " + setContactList.size());
                for (int i = 0; i < setContactList.size(); i++) {
                    if (setContactList.get(i).isChecked())
                        checkedList.add(setContactList.get(i));
                }

            }

            Log.e(TAG, "onClick: tv_delete checkedList size >>> " + checkedList.size());

            if (checkedList != null && checkedList.size() > 0) {
                if (checkedList.size() == 0)
                    Toast.makeText(activity, "Please select contacts!", Toast.LENGTH_SHORT).show();

                if (themeList != null && themeList.size() > 0) {

                    // For each checked row, the first themeList row with the same name
                    // (case-insensitive) is removed, and the same index is removed from
                    // saveModelArrayList to keep the two lists aligned. For example, with [Ann,
                    // Bob, Cy] and Bob checked, index 1 is removed from both lists.
                    for (int i = 0; i < checkedList.size(); i++) {
                        for (int j = 0; j < themeList.size(); j++) {
                            if (themeList.get(j).getName().equalsIgnoreCase(checkedList.get(i).getName())) {
                                themeList.remove(j);
                                saveModelArrayList.remove(j);
                                break;
                            }
                        }
                    }

                }

            } else if (checkedList != null && checkedList.size() == 0)
                Toast.makeText(activity, "Please select contact!", Toast.LENGTH_SHORT).show();

            contactsThemeAdapter.notifyDataSetChanged();
            // An emptied list is saved as the literal "null", which LoadData and getContactList
            // read as "no saved themes"; otherwise the remaining stored entries are written back
            // as JSON.
            if (themeList.size() == 0) {
                tv_edit.setText("Edit");
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                tv_not_found.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                SharedPrefs.save(activity, SharedPrefs.CONTACT_THEME, "null");
            }

            if (themeList.size() > 0) {
                String json = gson.toJson(saveModelArrayList);
                SharedPrefs.save(activity, SharedPrefs.CONTACT_THEME, json);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        Share.viewpager_refresh = true;
        if (!Share.isNeedToAdShow(activity))
            removeAds();
    }

    /**
     * Item spacing for a two-column grid. Outer edges get 5dp and inner gaps 0dp. The first two
     * positions get top padding, and the last row gets bottom padding: for 5 items only position 4
     * does, and for 4 items positions 2 and 3 do. Even positions pad the left edge and odd
     * positions pad the right.
     */
    public class CustomDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int edge_padding = ScreenUtil.dp2px(activity, 5);
            int inner_padding = ScreenUtil.dp2px(activity, 0);
            inner_padding = inner_padding / 2;
            outRect.set(inner_padding, inner_padding, inner_padding, inner_padding);
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                outRect.top = edge_padding;
            }

            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1
                    || (parent.getAdapter().getItemCount() % 2 == 0 && parent.getChildAdapterPosition(view) == parent
                    .getAdapter().getItemCount() - 2)) {
                outRect.bottom = edge_padding;
            }

            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = edge_padding;
            } else {
                outRect.right = edge_padding;
            }

        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class getContacts extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progress_bar.setProgress(values[0]);
        }

        @Override
        protected Void doInBackground(String... strings) {
            totalContactlList = getContactList();
            // Stops at the first themed entry with no matching name and number in the address
            // book, removing it from both lists and saving the shortened themeList. Because of the
            // break, at most one entry is removed per run.
            for (int i = 0; i < themeList.size(); i++) {

                boolean isExistContact = isExistContact(themeList.get(i).getName(), themeList.get(i).getNumber());

                if (isExistContact) {

                    Log.e(TAG, "TotalExistContact Size: " + themeList.size());
                    Log.e(TAG, "ExistContact Name: " + themeList.get(i).getName());
                } else {
                    Log.e(TAG, "Contact does not exist! ");
                    if (themeList.size() > 0) {
                        themeList.remove(i);
                        saveModelArrayList.remove(i);
                        String json = gson.toJson(themeList);
                        SharedPrefs.save(activity, SharedPrefs.CONTACT_THEME,json);
                    }
                    break;
                }

            }

            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);

            for (int i = 0; i < themeList.size(); i++) {
                Random r = new Random();
                colorArrayNew.add(r.nextInt(9));
            }

            if (themeList.size() == 0) {
                mUichange = false;
                tv_edit.setText("Edit");
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                tv_not_found.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
            } else {
                contactsThemeAdapter = new SetContactsThemeAdapter(activity, themeList, colorArrayNew, colorArray);
                recyclerView.setAdapter(contactsThemeAdapter);
                contactsThemeAdapter.notifyDataSetChanged();
                tv_not_found.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tv_edit.setVisibility(View.VISIBLE);
                tv_edit.setText("Edit");
            }

            if (saveModelArrayList.size() == 0) {
                tv_edit.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                tv_not_found.setVisibility(View.VISIBLE);
            }

            progress_bar.setVisibility(View.GONE);
        }
    }

}
