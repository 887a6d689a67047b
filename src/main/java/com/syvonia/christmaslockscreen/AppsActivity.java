package com.syvonia.christmaslockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AppsActivity extends Activity {

    /**
     * Parallel arrays: index i of apppackages, appicons, apptitles, appdetails and apprates all
     * describe the same row. getCount uses apppackages.length, so the other arrays must be at
     * least as long or getView throws ArrayIndexOutOfBoundsException.
     */
    private String[] apppackages = {"com.phonefindandlock", "com.hainan.digitalclockwidget", "com.diamondstapsaga2", "com.hainanstudio.crazybirdssaga", "com.hainan.ez2048", "com.pushthebox","com.hainan.animalsmatch2", "com.hainan.diamondrushsaga"};
    private int[] appicons = {R.drawable.findmyphone, R.drawable.digitalclock, R.drawable.diamondstapsaga, R.drawable.birdsaga, R.drawable.game2048, R.drawable.pushboxes, R.drawable.animals2, R.drawable.diamondrushsaga};
    private String[] apptitles = {"Find My Phone", "Digital Clock Widget", "Diamonds Tap Saga", "Crazy Birds Saga", "2048", "Push Boxes", "Animals Match 2", "Diamond Rush Saga"};
    private String[] appdetails= {
            "Find your lost phone by simple text messages...",
            "Dress up your home screen with 15 pretty designed digital clock widgets.",
            "The goal of this game is to get as many as scores by touching the same color diamonds.",
            "A super addictive and challenging matching puzzle game that you need to drag the birds across blocks to match 3 or 4 or more of the same color vertically, horizontally and diagonally.",
            "The 2048 is a simple but most addictive numbers puzzle game. Every Android fans should deserve to have it.",
            "The goal of this game is to push all the boxes to the green spots with the ball. ",
            "The most classical, challenging Animals Match 2 (Pets Link Up / Connect 2) game (14 x 10).",
            "A super addictive and challenging matching puzzle game that you need to drag the diamonds across blocks to match 3 or 4 or 5 of the same color vertically, horizontally and diagonally",
    };
    /**
     * Drives the star row in getView, where only 5.0 and 4.5 are matched exactly and any other
     * value renders as four stars.
     */
    private double[] apprates = {4.0, 4.5, 4.5, 4.5, 4.5, 4.0, 5.0, 5.0};
    private AppsAdapter appsAdapter;
    private ListView applist;
    private PlayMedia mMediaPlayer;
    private ImageView topad;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        topad = (ImageView) findViewById(R.id.topad);
        // Created once and shared by the banner listener and every row listener the adapter
        // creates.
        mMediaPlayer= new PlayMedia(AppsActivity.this);

        applist = (ListView) findViewById(R.id.applist);
        appsAdapter = new AppsAdapter();
        applist.setAdapter(appsAdapter);

        topad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaPlayer.Play(R.raw.click);
                // Opens the details page of one fixed package, independent of the list rows;
                // startActivity throws ActivityNotFoundException if no installed app handles
                // market URIs.
                String applink = "market://details?id=com.hainan.digitalclockwidget";
                Uri uri = Uri.parse(applink);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest.Builder builder = new AdRequest.Builder();
        // onAdClosed finishing the activity is what completes the back press that onKeyDown
        // intercepted.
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
        // Loading is asynchronous; until it succeeds isLoaded stays false and back behaves
        // normally.
        interstitialAd.loadAd(builder.build());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With a loaded ad, back shows it and returns true so the default back handling does not
        // run, and the close callback then finishes the activity. Without a loaded ad, back and
        // every other key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            } else
                return super.onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner class so it can read the activity's arrays and start activities directly. getItem and
     * getItemId return placeholders, and nothing here looks rows up through them.
     */
    public class AppsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apppackages.length;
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

            // Reuses a recycled row when the ListView passes one and inflates app_item only
            // otherwise. Every child is rebound below, so no stale data survives recycling.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.app_item, parent, false);
            }

            final ImageView appicon = (ImageView) convertView.findViewById(R.id.appicon);
            ImageView apprate1 = (ImageView) convertView.findViewById(R.id.apprate1);
            ImageView apprate2 = (ImageView) convertView.findViewById(R.id.apprate2);
            ImageView apprate3 = (ImageView) convertView.findViewById(R.id.apprate3);
            ImageView apprate4 = (ImageView) convertView.findViewById(R.id.apprate4);
            ImageView apprate5 = (ImageView) convertView.findViewById(R.id.apprate5);
            Button appmore = (Button) convertView.findViewById(R.id.appmore);
            final TextView apptitle = (TextView) convertView.findViewById(R.id.apptitle);
            final TextView appdetail = (TextView) convertView.findViewById(R.id.appdetail);

            appicon.setImageResource(appicons[position]);
            // For example, 4.5 gives four full stars and a half star in the fifth slot, while 4.0
            // falls to the else branch and hides the fifth. The fifth view's visibility is set in
            // every branch because a recycled row may carry either state.
            if (apprates[position] == 5.0) {
                apprate1.setImageResource(R.drawable.full_star);
                apprate2.setImageResource(R.drawable.full_star);
                apprate3.setImageResource(R.drawable.full_star);
                apprate4.setImageResource(R.drawable.full_star);
                apprate5.setImageResource(R.drawable.full_star);
                apprate5.setVisibility(View.VISIBLE);
            } else  if (apprates[position] == 4.5) {
                apprate1.setImageResource(R.drawable.full_star);
                apprate2.setImageResource(R.drawable.full_star);
                apprate3.setImageResource(R.drawable.full_star);
                apprate4.setImageResource(R.drawable.full_star);
                apprate5.setImageResource(R.drawable.half_star);
                apprate5.setVisibility(View.VISIBLE);
            } else {
                apprate1.setImageResource(R.drawable.full_star);
                apprate2.setImageResource(R.drawable.full_star);
                apprate3.setImageResource(R.drawable.full_star);
                apprate4.setImageResource(R.drawable.full_star);
                apprate5.setVisibility(View.INVISIBLE);
            }

            apptitle.setText(apptitles[position]);
            appdetail.setText(appdetails[position]);
            // Captured by the listeners below. They are replaced on every bind, so a recycled row
            // always opens the package for its current position.
            final int recordNo = position;
            appdetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMediaPlayer.Play(R.raw.click);
                    String applink = "market://details?id=" + apppackages[recordNo];
                    Uri uri = Uri.parse(applink);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });
            apptitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMediaPlayer.Play(R.raw.click);
                    String applink = "market://details?id=" + apppackages[recordNo];
                    Uri uri = Uri.parse(applink);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });
            appmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMediaPlayer.Play(R.raw.click);
                    String applink = "market://details?id=" + apppackages[recordNo];
                    Uri uri = Uri.parse(applink);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });
            appicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMediaPlayer.Play(R.raw.click);
                    String applink = "market://details?id=" + apppackages[recordNo];
                    Uri uri = Uri.parse(applink);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });

            return convertView;
        }
    }
}
