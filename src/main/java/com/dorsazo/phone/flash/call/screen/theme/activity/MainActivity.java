/*
 * Hosts the main screen: a ViewPager of five fragments driven by a row of tab icons, plus custom
 * back-press handling. setupViewPager fixes the page order, and both the page-change listener and
 * onClick map those page indices to which icon shows its filled image, so the fragment order, the
 * switch cases and the icons must agree. onActivityResult hands results only to the fragment on
 * the visible page. Back either finishes the activity and requests an interstitial ad, or opens an
 * exit dialog. That dialog offers rating, quitting, and a store link that rotates through
 * EXIT_URLs using an index saved with SharedPrefs.
 */
package com.dorsazo.phone.flash.call.screen.theme.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorsazo.phone.flash.call.screen.theme.BaseApplication;
import com.dorsazo.phone.flash.call.screen.theme.R;
import com.dorsazo.phone.flash.call.screen.theme.common.CommonActivity;
import com.dorsazo.phone.flash.call.screen.theme.common.NetworkManager;
import com.dorsazo.phone.flash.call.screen.theme.fragments.ContactsFragment;
import com.dorsazo.phone.flash.call.screen.theme.fragments.CustomisationFragment;
import com.dorsazo.phone.flash.call.screen.theme.fragments.FavoutiteFragment;
import com.dorsazo.phone.flash.call.screen.theme.fragments.HomeFragment2;
import com.dorsazo.phone.flash.call.screen.theme.fragments.SettingFragment;
import com.dorsazo.phone.flash.call.screen.theme.share.Share;
import com.dorsazo.phone.flash.call.screen.theme.share.SharedPrefs;
import com.google.android.gms.ads.AdListener;
import com.hsalf.smilerating.SmileRating;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements View.OnClickListener so that one onClick method serves every icon registered in
 * initViews.
 */
public class MainActivity extends CommonActivity implements View.OnClickListener {
    private String TAG = "TAG MainActivity";
    private Activity activity;
    /**
     * iv_home, iv_customise, iv_contacts, iv_favourite and iv_setting stand for pages 0 to 4, and
     * each swaps between a plain drawable and a _fill drawable.
     */
    private ImageView iv_home, iv_customise, iv_contacts, iv_setting, iv_favourite, iv_favourites;
    /**
     * Store pages that the exit dialog's Yes button opens in turn. The position in this array is
     * saved under URL_INDEX, so the rotation continues across launches.
     */
    public static String[] EXIT_URLs = {
            "https://play.google.com/store/apps/developer?id=Sample+Developer+One",
            "https://play.google.com/store/apps/developer?id=Sample+Developer+Two",
            "https://play.google.com/store/apps/developer?id=Sample+Developer+Three",
            "https://play.google.com/store/apps/developer?id=Sample%20Developer%20Four",
            "https://play.google.com/store/apps/developer?id=Sample+Developer+Five",
            "https://play.google.com/store/apps/dev?id=1234567890123456789"
    };
    /**
     * Holds the link most recently chosen by the Yes button, starting at the first entry. The
     * ActivityNotFoundException retry reuses it.
     */
    public static String EXIT_URL = EXIT_URLs[0];
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        Log.e(TAG, "onCreate: ");

        // Writes a five-row triangle of stars to standard output and does not touch the UI.
        printStars(5);
        // findViews needs the layout set above, and initViews uses the references it finds, so
        // these calls must stay in this order.
        findViews();
        initViews();

    }

    private void findViews() {
        viewPager = findViewById(R.id.viewPager);
        iv_favourites = findViewById(R.id.iv_favourites);
        iv_home = findViewById(R.id.iv_home);
        iv_contacts = findViewById(R.id.iv_contacts);
        iv_setting = findViewById(R.id.iv_setting);
        iv_customise = findViewById(R.id.iv_customise);
        iv_favourite = findViewById(R.id.iv_favourite);
    }


    private void initViews() {
        setupViewPager(viewPager);
        // There are five pages, so a limit of 4 keeps every other page's fragment alive and
        // switching tabs never destroys a fragment's view.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sets the shared refresh flag (setupViewPager starts it at false) and notifies
                // the adapter on every page change. With the default getItemPosition, this
                // notification does not recreate the fragments.
                Share.viewpager_refresh = true;
                adapter.notifyDataSetChanged();

                // Exactly one icon shows its _fill image: the one whose index matches the selected
                // page. For example, position 2 fills the contacts icon and resets the other four.
                // The default case cannot be reached with five pages and falls back to
                // highlighting home.
                switch (position) {
                    case 0:
                        iv_home.setImageResource(R.drawable.new_home_fill);
                        iv_customise.setImageResource(R.drawable.new_customize);
                        iv_contacts.setImageResource(R.drawable.new_contact);
                        iv_setting.setImageResource(R.drawable.new_setting);
                        iv_favourite.setImageResource(R.drawable.new_favourite);
                        break;
                    case 1:
                        iv_customise.setImageResource(R.drawable.new_customize_fill);

                        iv_home.setImageResource(R.drawable.new_home);
                        iv_contacts.setImageResource(R.drawable.new_contact);
                        iv_setting.setImageResource(R.drawable.new_setting);
                        iv_favourite.setImageResource(R.drawable.new_favourite);
                        break;
                    case 2:
                        iv_contacts.setImageResource(R.drawable.new_contact_fill);
                        iv_customise.setImageResource(R.drawable.new_customize);
                        iv_home.setImageResource(R.drawable.new_home);
                        iv_setting.setImageResource(R.drawable.new_setting);
                        iv_favourite.setImageResource(R.drawable.new_favourite);
                        break;
                    case 3:
                        iv_favourite.setImageResource(R.drawable.new_favourite_fill);
                        iv_customise.setImageResource(R.drawable.new_customize);
                        iv_contacts.setImageResource(R.drawable.new_contact);
                        iv_home.setImageResource(R.drawable.new_home);
                        iv_setting.setImageResource(R.drawable.new_setting);
                        break;
                    case 4:

                        iv_setting.setImageResource(R.drawable.new_setting_fill);
                        iv_customise.setImageResource(R.drawable.new_customize);
                        iv_contacts.setImageResource(R.drawable.new_contact);
                        iv_home.setImageResource(R.drawable.new_home);
                        iv_favourite.setImageResource(R.drawable.new_favourite);
                        break;
                    default:
                        iv_contacts.setImageResource(R.drawable.new_contact);
                        iv_home.setImageResource(R.drawable.new_home_fill);
                        iv_customise.setImageResource(R.drawable.new_customize);
                        iv_setting.setImageResource(R.drawable.new_setting);
                        iv_favourite.setImageResource(R.drawable.new_favourite);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_favourites.setOnClickListener(this);
        iv_home.setOnClickListener(this);
        iv_contacts.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_customise.setOnClickListener(this);
        iv_favourite.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: MainActivity===>");

        // Only the fragment on the visible page receives the result. For example, if page 1 is
        // showing, only CustomisationFragment gets it. adapter.getItem returns the stored instance
        // here rather than creating a new one.
        if (viewPager!=null&&adapter!=null&&viewPager.getCurrentItem() == 0&&adapter.getItem(0)!=null) {
            adapter.getItem(0).onActivityResult(requestCode, resultCode, data);
        }

        if (viewPager!=null&&adapter!=null&&viewPager.getCurrentItem() == 1&&adapter.getItem(1)!=null) {
            Log.e(TAG, "onActivityResult: SetMainActivity===>" + requestCode);
            adapter.getItem(1).onActivityResult(requestCode, resultCode, data);
        }

        if (viewPager!=null&&adapter!=null&&viewPager.getCurrentItem() == 2&&adapter.getItem(2)!=null) {
            Log.e(TAG, "onActivityResult: SetMainActivity===>");
            adapter.getItem(2).onActivityResult(requestCode, resultCode, data);
        }

        if (viewPager!=null&&adapter!=null&&viewPager.getCurrentItem() == 3&&adapter.getItem(3)!=null) {
            Log.e(TAG, "onActivityResult: SetMainActivity===>");
            adapter.getItem(3).onActivityResult(requestCode, resultCode, data);
        }

        if (viewPager!=null&&adapter!=null&&viewPager.getCurrentItem() == 4&&adapter.getItem(4)!=null) {
            Log.e(TAG, "onActivityResult: SetMainActivity===>");
            adapter.getItem(4).onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        // Each tab click moves the pager and sets the icons directly. When the page actually
        // changes, setCurrentItem also fires onPageSelected, which sets the same icons again and
        // notifies the adapter.
        switch (v.getId()) {
            case R.id.iv_home:
                viewPager.setCurrentItem(0);
                iv_home.setImageResource(R.drawable.new_home_fill);
                iv_customise.setImageResource(R.drawable.new_customize);
                iv_favourite.setImageResource(R.drawable.new_favourite);
                iv_contacts.setImageResource(R.drawable.new_contact);
                iv_setting.setImageResource(R.drawable.new_setting);
                Log.e(TAG, "getItem: position >>> home");
                break;

            case R.id.iv_customise:
                viewPager.setCurrentItem(1);
                iv_customise.setImageResource(R.drawable.new_customize_fill);
                iv_home.setImageResource(R.drawable.new_home);
                iv_contacts.setImageResource(R.drawable.new_contact);
                iv_favourite.setImageResource(R.drawable.new_favourite);
                iv_setting.setImageResource(R.drawable.new_setting);
                Log.e(TAG, "getItem: position >>> customise");
                break;

            case R.id.iv_contacts:
                viewPager.setCurrentItem(2);
                iv_contacts.setImageResource(R.drawable.new_contact_fill);
                iv_home.setImageResource(R.drawable.new_home);
                iv_customise.setImageResource(R.drawable.new_customize);
                iv_favourite.setImageResource(R.drawable.new_favourite);
                iv_setting.setImageResource(R.drawable.new_setting);
                Log.e(TAG, "getItem: position >>> contact");
                break;

            case R.id.iv_favourite:
                viewPager.setCurrentItem(3);
                iv_favourite.setImageResource(R.drawable.new_favourite_fill);
                iv_customise.setImageResource(R.drawable.new_customize);
                iv_setting.setImageResource(R.drawable.new_setting);
                iv_contacts.setImageResource(R.drawable.new_contact);
                iv_home.setImageResource(R.drawable.new_home);
                break;

            case R.id.iv_setting:
                viewPager.setCurrentItem(4);
                iv_setting.setImageResource(R.drawable.new_setting_fill);
                iv_contacts.setImageResource(R.drawable.new_contact);
                iv_home.setImageResource(R.drawable.new_home);
                iv_customise.setImageResource(R.drawable.new_customize);
                iv_favourite.setImageResource(R.drawable.new_favourite);
                Log.e(TAG, "getItem: position >>> setting");
                break;
        }

    }


    private void setupViewPager(ViewPager viewPager) {

        // The flag is reset before the adapter is built, and onPageSelected sets it back to true.
        Share.viewpager_refresh = false;
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these addFrag calls fixes page indices 0 to 4 (home, customise, contacts,
        // favourite, setting), and onPageSelected, onClick and onActivityResult all rely on that
        // order.
        adapter.addFrag(new HomeFragment2(), "Home");
        adapter.addFrag(new CustomisationFragment(), "Customise");
        adapter.addFrag(new ContactsFragment(), "Contacts");
        adapter.addFrag(new FavoutiteFragment(), "Favourite");
        adapter.addFrag(new SettingFragment(), "Setting");
        viewPager.setAdapter(adapter);
    }

    /**
     * The adapter is backed by two parallel lists that addFrag always extends together, so one
     * position indexes both a fragment and its title.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the pre-built instance instead of creating one. The fragment manager calls this
         * only when no fragment is attached for the position yet, and onActivityResult also calls
         * it directly.
         */
        @Override
        public Fragment getItem(int position) {
            Log.e(TAG, "getItem: position >>> " + position);
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
    }

    @Override
    public void onBackPressed() {
        // When Share.isNeedToAdShow allows an ad, back behaves normally (the activity finishes)
        // and an interstitial is requested. Otherwise the back press is consumed and the exit
        // dialog opens instead.
        if (Share.isNeedToAdShow(getApplicationContext())) {
            super.onBackPressed();
            if (BaseApplication.getInstance().requestNewInterstitial()) {
                // The listener is attached only when requestNewInterstitial reports true. Once the
                // ad closes, the listener detaches itself, drops the ad and its request, and calls
                // LoadAds so a fresh ad is prepared.
                BaseApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        BaseApplication.getInstance().mInterstitialAd.setAdListener(null);
                        BaseApplication.getInstance().mInterstitialAd = null;
                        BaseApplication.getInstance().ins_adRequest = null;
                        BaseApplication.getInstance().LoadAds();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }
        } else {
            openExitDialog();
        }

    }

    private void openExitDialog() {
        // Builds a title-less dialog with a transparent window background so the custom layout's
        // own shape shows. requireNonNull throws if the dialog has no window.
        final Dialog dialog_finish_alert = new Dialog(MainActivity.this);
        dialog_finish_alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog_finish_alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_finish_alert.setContentView(R.layout.dialog_finish_alert);

        SmileRating smile_rating = (SmileRating) dialog_finish_alert.findViewById(R.id.smile_rating);

        Button btn_yes = dialog_finish_alert.findViewById(R.id.btn_yes);
        Button btn_no = dialog_finish_alert.findViewById(R.id.btn_no);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_finish_alert.dismiss();
                // The No button dismisses the dialog, sends the user to the home screen with a
                // new, cleared task, and then ends the process with System.exit(0).
                Intent mIntent = new Intent(Intent.ACTION_MAIN);
                mIntent.addCategory(Intent.CATEGORY_HOME);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
                System.exit(0);
                finish();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, Yes only closes the dialog. With one, it opens the link at
                // the saved index and advances that index, leaving the dialog open.
                if (NetworkManager.isInternetConnected(MainActivity.this)) {
                    try {
                        try {
                            // The saved index rotates through the array. With 6 links, a saved
                            // index of 2 opens EXIT_URLs[2] and saves 3, while index 5 opens the
                            // last link and saves 0. An index of 6 or more opens nothing and is
                            // reset to 0.
                            if (SharedPrefs.getInt(MainActivity.this, "URL_INDEX") < EXIT_URLs.length) {
                                EXIT_URL = EXIT_URLs[SharedPrefs.getInt(MainActivity.this, "URL_INDEX")];
                                Intent aia = new Intent(Intent.ACTION_VIEW, Uri.parse(EXIT_URL));
                                startActivity(aia);
                            }
                            if (SharedPrefs.getInt(MainActivity.this, "URL_INDEX") < EXIT_URLs.length - 1) {
                                SharedPrefs.save(MainActivity.this, "URL_INDEX", SharedPrefs.getInt(MainActivity.this, "URL_INDEX") + 1);
                            } else {
                                SharedPrefs.save(MainActivity.this, "URL_INDEX", 0);
                            }
                        } catch (ActivityNotFoundException anfe) {
                            Intent aia = new Intent(Intent.ACTION_VIEW, Uri.parse(EXIT_URL));
                            startActivity(aia);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog_finish_alert.dismiss();
                }
            }
        });

        smile_rating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(@SmileRating.Smiley int smiley, boolean reselected) {
                // Smiley values 0 to 2 only show a thank-you toast, and 3 and 4 open the store
                // page through rate_app. Any other value does nothing.
                switch (smiley) {
                    case 0:
                        Toast.makeText(getApplicationContext(), "Thanks for review", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(getApplicationContext(), "Thanks for review", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplicationContext(), "Thanks for review", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        rate_app();
                        break;
                    case 4:
                        rate_app();
                        break;
                }
            }
        });

        dialog_finish_alert.show();

    }

    /**
     * Tries the store app's market: scheme first and falls back to the web details page for the
     * same package when no app handles it. A failure of the fallback is not caught here.
     */
    private void rate_app() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent);
        }
    }

    /**
     * Prints nRows lines, where line i (counting from 0) has i+1 stars. For example, nRows 3
     * prints "* ", "* * " and "* * * ". Zero or a negative nRows prints nothing.
     */
    public static void printStars(int nRows) {
        for (int i = 0; i < nRows; i++) {
            for (int j = 0; j <= i; j++) {
                System.out.print("* ");
            }
            System.out.println();
        }
    }
}
