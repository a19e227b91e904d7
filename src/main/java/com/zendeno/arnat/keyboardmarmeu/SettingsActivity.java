/*
 * Hosts the keyboard's preference screen; the activity keeps static values (theme key, theme
 * display name and seek level) that the nested fragment copies into its preferences each time it
 * resumes. onResume reads the theme choice and seek level from the default shared preferences and
 * an alpha value from the private file, and onPause writes the seek level back. Like MainActivity,
 * it listens to the "condition advt" node while started to set the static ShowAds flag. The
 * fragment shows the interstitial loaded in onCreate whenever it pauses with that flag set.
 * Because these fields are static, the static fragment can reach them without an activity
 * reference.
 */
package com.zendeno.arnat.keyboardmarmeu;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SettingsActivity extends AppCompatActivity {

    final String KEY_Show = "My_Show";
    final String PREF_NAME = "PREF_BT_KEYBOARD";
    /**
     * The seek level lives in the default shared preferences, while the speed/alpha value is read
     * from the private file named PREF_NAME.
     */
    final String KEY_Numseekleval = "My_Numseekleval";
    final String KEY_Numseekspeed = "My_Numseekspeed";
    float BtKeyboradAlpha;
    /**
     * The theme is stored as a decimal index string, which ThemeItems.getNameTheme turns into a
     * display name.
     */
    static final String KEY_BgKeyborad = "My_Theme_nat";
    static String BgKeyborad;
    /**
     * 10 matches the fallback used by every read of KEY_Numseekleval.
     */
    static int seekleval = 10;
    /**
     * Static so the static fragment can show it; each onCreate replaces it with a new, freshly
     * loading ad.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Placeholder summary until onResume fills in the real theme name.
     */
    static String Summary_BgKeyborad = " ";
    DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    DatabaseReference myRef = mRootRef.child("condition advt");
    /**
     * Static so SettingsFragment.onPause can read it.
     */
    public static boolean ShowAds; //กำหนดว่าจะให้แสดงโฆษณาไหม
    static String mShowVal;
    private ValueEventListener mShowListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();
        setTheme(R.style.PreferenceScreen);

        //Google ADS
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        //รหัส ADMOB
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Create the ad request and load the interstitial ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow only when the theme provides an action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


    }


    //---Google Firebase Database
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences settings = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mShowVal = settings.getString(KEY_Show, "not show");

        // Same remote flag and rules as in MainActivity; one listener is added per onStart and
        // removed in onStop.
        mShowListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String values = dataSnapshot.getValue(String.class);
                mShowVal = values;

                // A node that holds no string gives null, which matches neither value.
                if ("show".equals(values)) {
                    if (isNetworkConnected() == true) {
                        ShowAds = true;
                    }
                }
                if ("not show".equals(values)) {
                    ShowAds = false;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        myRef.removeEventListener(mShowListener);
    }

    //--- ตรจสอบการเชื่อมต่อออนไลน์
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // The stored value is read and written back under the same key, so it stays unchanged;
        // when the key is absent, 10 is written. commit writes synchronously before onPause
        // returns.
        seekleval = prefs.getInt(KEY_Numseekleval, 10);
        Log.d("", "seekleval set" + seekleval);
        editor.putInt(KEY_Numseekleval, seekleval);    //กดpauseต้องเก็บ defalt.xml
        editor.commit();
        //-----------end--------------
    }


    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences settings1 = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Falls back to 1.02f when the private file has no value for this key.
        BtKeyboradAlpha = settings1.getFloat(KEY_Numseekspeed, 1.02f);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        seekleval = sharedPreferences.getInt(KEY_Numseekleval, 10);
        // Default "1" makes getNameTheme return index 1, "002 Jay White".
        BgKeyborad = sharedPreferences.getString(KEY_BgKeyborad, "1");
        Summary_BgKeyborad = ThemeItems.getNameTheme(BgKeyborad);
    }

    //__________________________Start________________________________
    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Builds the screen from the root_preferences XML resource.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
        }

        //ชุดอัพเดท SUMMARY
        private static void bindSummaryValue(Preference Theme, Preference seekleval) {
            // The summary comes from the activity's static field, which is set in
            // SettingsActivity.onResume, not read from preferences here.
            Theme.setSummary(Summary_BgKeyborad);
            // instanceof is also false for null, so a missing preference is skipped instead of
            // failing.
            if (seekleval instanceof SeekBarPreference) {
                ((SeekBarPreference) seekleval).setValue(SettingsActivity.seekleval);
            }
        }


        @Override
        public void onResume() {
            super.onResume();
            // Binds after the activity's onResume has refreshed the statics.
            bindSummaryValue(findPreference(KEY_BgKeyborad), findPreference("My_Numseekleval"));
        }

        @Override
        public void onPause() {
            super.onPause();
            //Google ADS
            if (ShowAds) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    Log.d("TAG", "The interstitial show.");
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        }


    }
//_____________________________END___________________________________
}
