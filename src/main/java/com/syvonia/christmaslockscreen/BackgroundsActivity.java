/*
 * Lets the user pick the screen background, stored as the string preference ScreenBackground:
 * either an index into Utility's background arrays, or empty for the homescreen option. The list
 * shows two backgrounds per row, and both the image and the radio button of a slot write that
 * slot's index. Every change calls notifyDataSetChanged so all rows rebind against the single
 * stored choice. The homescreen option sits outside the list; list clicks uncheck it and its own
 * clicks check it. Back shows a loaded interstitial first, and closing the ad finishes the
 * activity.
 */
package com.syvonia.christmaslockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BackgroundsActivity extends Activity {

    private BackgroundsAdapter backgroundsAdapter;
    private ListView backgroundsListview;
    private TextView homescreen_textview;
    private RadioButton homescreen_radiobutton;
    private SharedPreferences sharedPrefs;
    private PlayMedia playMedia;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backgrounds);
        homescreen_textview = (TextView) findViewById(R.id.homescreen_textview);
        homescreen_radiobutton = (RadioButton) findViewById(R.id.homescreen_radiobutton);
        backgroundsListview = (ListView) findViewById(R.id.backgrounds_listview);
        backgroundsAdapter = new BackgroundsAdapter();
        backgroundsListview.setAdapter(backgroundsAdapter);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        playMedia = new PlayMedia(BackgroundsActivity.this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest.Builder builder = new AdRequest.Builder();
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                Log.d("It is ok", "interstitialAd Loaded");
            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });
        interstitialAd.loadAd(builder.build());

        // On API 14 and later, devices without a hardware menu key have the homescreen option
        // hidden. The preference can still be empty there, and then no list radio button is
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ViewConfiguration.get(this).hasPermanentMenuKey()) {
            homescreen_textview.setVisibility(View.GONE);
            homescreen_radiobutton.setVisibility(View.GONE);
        }

        // getString falls back to "" when the key is missing, so a fresh install also starts with
        // the homescreen radio checked.
        if (sharedPrefs.getString("ScreenBackground", "").isEmpty()) {
            homescreen_radiobutton.setChecked(true);
        }

        // The label does not toggle the radio, so it checks the radio explicitly; the radio's own
        // listener relies on the button having just checked itself. Both clear the stored index
        // and rebind the list so that every background radio becomes unchecked.
        homescreen_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMedia.Play(R.raw.click);
                sharedPrefs.edit().putString("ScreenBackground", "").commit();
                homescreen_radiobutton.setChecked(true);
                backgroundsAdapter.notifyDataSetChanged();
            }
        });
        homescreen_radiobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMedia.Play(R.raw.click);
                sharedPrefs.edit().putString("ScreenBackground", "").commit();
                backgroundsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            } else
                return super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }

    public class BackgroundsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row p shows entries 2p and 2p+1, so for example 10 entries give 5 rows.
            return Utility.ScreenBackgrounds240.length / 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.backgrounds_item, parent, false);
            }

            final ImageView backgroundImageview1 = (ImageView) convertView.findViewById(R.id.background_imageview1);
            final ImageView backgroundImageview2 = (ImageView) convertView.findViewById(R.id.background_imageview2);
            final RadioButton backgroundRadiobutton1 = (RadioButton) convertView.findViewById(R.id.background_radiobutton1);
            final RadioButton backgroundRadiobutton2 = (RadioButton) convertView.findViewById(R.id.background_radiobutton2);

            final int recordNo = position;
            String ScreenBackground = sharedPrefs.getString("ScreenBackground", "");
            // Both radios are cleared first because the row view may be recycled from another
            // position and still carry that position's check.
            backgroundRadiobutton1.setChecked(false);
            backgroundRadiobutton2.setChecked(false);

            if (!ScreenBackground.isEmpty()) {
                // Stored index i belongs to row i / 2, in the left slot when i is even and the
                // right slot when it is odd. For example, "5" gives 5 / 2 = 2 and 5 % 2 = 1, so
                // row 2's second radio is checked. A non-numeric value would throw
                // NumberFormatException here.
                if (Integer.valueOf(ScreenBackground) % 2 == 0 && Integer.valueOf(ScreenBackground) / 2 == position) {
                    backgroundRadiobutton1.setChecked(true);
                    backgroundRadiobutton2.setChecked(false);
                }
                if (Integer.valueOf(ScreenBackground) % 2 == 1 && Integer.valueOf(ScreenBackground) / 2 == position) {
                    backgroundRadiobutton1.setChecked(false);
                    backgroundRadiobutton2.setChecked(true);
                }
            }

            // Utility.ScreenBackgrounds240 and Utility.ScreenBackgroundName are read with the same
            // indices, so they must line up entry for entry.
            backgroundImageview1.setImageResource(Utility.ScreenBackgrounds240[position * 2]);
            backgroundImageview2.setImageResource(Utility.ScreenBackgrounds240[position * 2 + 1]);

            backgroundRadiobutton1.setText(Utility.ScreenBackgroundName[position * 2]);
            backgroundRadiobutton2.setText(Utility.ScreenBackgroundName[position * 2 + 1]);


            backgroundRadiobutton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playMedia.Play(R.raw.click);
                    // Stores the left slot's absolute index, 2 times the row. It then rebinds all
                    // rows so a selection elsewhere is cleared, and unchecks the homescreen
                    // option.
                    sharedPrefs.edit().putString("ScreenBackground", String.valueOf(recordNo*2)).commit();
                    notifyDataSetChanged();
                    homescreen_radiobutton.setChecked(false);
                }
            });
            backgroundRadiobutton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playMedia.Play(R.raw.click);
                    sharedPrefs.edit().putString("ScreenBackground", String.valueOf(recordNo*2+1)).commit();
                    notifyDataSetChanged();
                    homescreen_radiobutton.setChecked(false);
                }
            });

            // Tapping an image selects the same slot as its radio button. Because the image click
            // does not toggle the radio, it checks the radio directly, and the rebind that follows
            // sets the same state.
            backgroundImageview1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playMedia.Play(R.raw.click);
                    sharedPrefs.edit().putString("ScreenBackground", String.valueOf(recordNo*2)).commit();
                    backgroundRadiobutton1.setChecked(true);
                    notifyDataSetChanged();
                    homescreen_radiobutton.setChecked(false);
                }
            });
            backgroundImageview2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playMedia.Play(R.raw.click);
                    sharedPrefs.edit().putString("ScreenBackground", String.valueOf(recordNo*2+1)).commit();
                    backgroundRadiobutton2.setChecked(true);
                    notifyDataSetChanged();
                    homescreen_radiobutton.setChecked(false);
                }
            });

            return convertView;
        }
    }

}
