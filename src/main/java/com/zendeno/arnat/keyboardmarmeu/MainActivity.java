/*
 * Shows a two-step setup screen for this app's keyboard: step one enables it in the system input
 * method settings, and step two picks it as the current keyboard. For each step, the button is
 * hidden and its tick image shown once the system reports the step done; the checks run in
 * onCreate, after the first button's click and on every window focus change. If the keyboard is
 * already the default when the activity is created, it opens SettingsActivity and finishes. While
 * started, it listens to the "condition advt" database node to set ShowAds, which decides whether
 * an interstitial is shown when the settings menu item opens SettingsActivity. The last flag
 * string is saved to private preferences on pause and read back into mShowVal on start.
 */
package com.zendeno.arnat.keyboardmarmeu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    //Google Firebase Database
    DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    /**
     * Only the strings "show" and "not show" under this node change ShowAds in onDataChange.
     */
    DatabaseReference myRef = mRootRef.child("condition advt");
    //Google ADS
    public boolean ShowAds;
    private InterstitialAd mInterstitialAd;
    /**
     * SettingsActivity uses the same key and file name, so both activities read the same stored
     * flag string.
     */
    final String KEY_Show = "My_Show";
    final String PREF_NAME = "PREF_BT_KEYBOARD";
    /**
     * Static, so it is shared by every instance of this class; it holds the stored default or the
     * latest remote value until onPause writes it back.
     */
    static String mShowVal;
    /**
     * Kept so that onStop removes exactly the listener that onStart registered.
     */
    private ValueEventListener mShowListener;
    //Button
    private Button btOpenSet1, btOpenSet2;
    private ImageView checkset1, checkset2;
    public boolean btset1 = true, btset2 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Google ADS
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        //รหัส ADMOB
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Create the ad request and load the interstitial ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested once per creation; onOptionsItemSelected shows it only if loading
        // has finished by then.
        mInterstitialAd.loadAd(adRequest);

        btOpenSet1 = findViewById(R.id.btset1);
        btOpenSet2 = findViewById(R.id.btset2);
        checkset1 = findViewById(R.id.checkset1);
        checkset2 = findViewById(R.id.checkset2);
        //checktingset1
        btset1 = isMyInputMethodEnabled();
        if (btset1) {
            btOpenSet1.setVisibility(View.GONE);    //ถ้ามีปุ่ม 1 ให้ซ่อน
            checkset1.setVisibility(View.VISIBLE);
        } else {
            btOpenSet1.setVisibility(View.VISIBLE); //ถ้าไม่มี "ปุ่ม1" ให้เห็น
            checkset1.setVisibility(View.GONE);
        }
        //checktingset2
        btset2 = UseMyInputMethodKryboard();
        // Finishing does not end onCreate, so the visibility updates below still run on this
        // instance before it closes.
        if (btset2) {
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            finish();
        }
        if (btset2) {
            btOpenSet2.setVisibility(View.GONE);    //ถ้ามีปุ่ม 2 ให้ซ่อน
            checkset2.setVisibility(View.VISIBLE);
        } else {
            btOpenSet2.setVisibility(View.VISIBLE); //ถ้าไม่มี "ปุ่ม2" ให้เห็น
            checkset2.setVisibility(View.GONE);
        }

        //action bt1
        btOpenSet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = 0;
                // The launch is asynchronous, so the check below runs before the user has used the
                // settings screen; onWindowFocusChanged re-checks when focus comes back.
                startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), requestCode);
                //checktingset1
                btset1 = isMyInputMethodEnabled();
                if (btset1) {
                    btOpenSet1.setVisibility(View.GONE);    //ถ้ามีปุ่ม 1 ให้ซ่อน
                    checkset1.setVisibility(View.VISIBLE);
                } else {
                    btOpenSet1.setVisibility(View.VISIBLE); //ถ้าไม่มี "ปุ่ม1" ให้เห็น
                    checkset1.setVisibility(View.GONE);
                }
            }
        });

//Action Bt2
        btOpenSet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker lets the user choose the current keyboard; its outcome is seen
                // through onWindowFocusChanged once the dialog closes.
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showInputMethodPicker();
                }

            }
        });

    }

    //---Google Firebase Database
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences settings = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Falls back to "not show" when nothing has been stored yet.
        mShowVal = settings.getString(KEY_Show, "not show");

        // A listener is added on every onStart and removed in onStop.
        mShowListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String values = dataSnapshot.getValue(String.class);
                mShowVal = values;

                // A node that holds no string gives null, which matches neither value.
                if ("show".equals(values)) {
                    // A "show" value with no active network leaves ShowAds at its previous value
                    // rather than clearing it.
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

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // When the node held no string, mShowVal is null; putString with null removes the key, so
        // the next onStart reads "not show" again.
        editor.putString(KEY_Show, mShowVal);
        editor.apply();
    }
//-----------

    //--- ตรจสอบการเชื่อมต่อออนไลน์
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected here means the system reports any active network.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-checked on focus change because the input method settings and the picker dialog
        // return focus here after the user acts.
        btset1 = isMyInputMethodEnabled();
        // Unlike onCreate, finding the keyboard already default here only switches the tick; it
        // does not open SettingsActivity.
        if (btset1) {
            btOpenSet1.setVisibility(View.GONE);  //ซ่อน
            checkset1.setVisibility(View.VISIBLE);
        } else {
            btOpenSet1.setVisibility(View.VISIBLE); //เห็น
            checkset1.setVisibility(View.GONE);
        }
        if (UseMyInputMethodKryboard()) {
            btOpenSet2.setVisibility(View.GONE);  //ซ่อน
            checkset2.setVisibility(View.VISIBLE);
        } else {
            btOpenSet2.setVisibility(View.VISIBLE); //เห็น
            checkset2.setVisibility(View.GONE);

        }
    }

    //เช็คการใส่ข้อมูล
    public boolean isMyInputMethodEnabled() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any enabled input method whose package matches this app counts. The loop stops at the
        // first match, and an empty list gives false.
        List<InputMethodInfo> inputMethodList = manager.getEnabledInputMethodList();
        boolean myInputMethodEnabled = false;
        for (InputMethodInfo inputMethod : inputMethodList) {
            if (inputMethod.getPackageName().equals(this.getPackageName())) {
                myInputMethodEnabled = true;
                break;
            }
        }
        return myInputMethodEnabled;
    }

    public boolean UseMyInputMethodKryboard() {
        boolean isEnabled = false;
        // The secure setting names the current default keyboard's component, which begins with its
        // package, so a plain substring test on this package is enough.
        String currentInputMethod =
                Settings.Secure.getString(this.getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD);
        if (currentInputMethod.contains(this.getPackageName()))
            isEnabled = true;
        return isEnabled;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // SettingsActivity is started first, and the interstitial is then shown over it; if it
            // has not loaded, this only logs and nothing is retried.
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            if (ShowAds) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    Log.d("TAG", "The interstitial show.");
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }


}
