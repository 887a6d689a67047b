/*
 * Robolectric tests for the background chooser and the featured apps list, driven through their
 * views and the default shared preferences. The chooser tests build BackgroundsActivity with a
 * helper that idles the main looper. They tap a row's image or radio, then check the stored
 * ScreenBackground index and, through checkedBackground, which radio the redrawn list shows. The
 * apps tests build AppsActivity, bind single rows straight from its adapter, and check the star
 * drawables and the market URIs that taps start. Back is checked the same way on both screens.
 */
package com.syvonia.christmaslockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowViewConfiguration;

/** The background chooser and the featured apps. */
@RunWith(RobolectricTestRunner.class)
public class ChooserScreensTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * The two radio ids of a row; background i sits in row i / 2 at radios[i % 2].
     */
    private final int[] radios = {R.id.background_radiobutton1, R.id.background_radiobutton2};

    /**
     * Idling the main looper lets posted work finish, so the list is laid out before the test
     * reads its children.
     */
    private BackgroundsActivity backgrounds() {
        BackgroundsActivity activity = Robolectric.buildActivity(BackgroundsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Asks the adapter for a fresh row view rather than reading a laid-out child, so rows that are
     * off screen can be checked too.
     */
    private View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** The one background radio that is checked in the whole list as shown, as its index, or -1. */
    private int checkedBackground(BackgroundsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.backgrounds_listview);
        // Every row must be a laid-out child, or getChildAt below would miss some backgrounds.
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
        int checked = -1;
        for (int i = 0; i < Utility.ScreenBackgrounds240.length; i++)
            if (((RadioButton) list.getChildAt(i / 2).findViewById(radios[i % 2])).isChecked()) {
                // A second checked radio fails here, so a returned index also proves that no other
                // radio is checked.
                assertEquals(-1, checked);
                checked = i;
            }
        return checked;
    }

    private void assertBackLeavesThroughTheInterstitial(Activity activity) {
        // Back must be consumed, with onKeyDown returning true, and must still finish the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundsShowTwoARowWithTheirNames() {
        BackgroundsActivity activity = backgrounds();
        ListView list = activity.findViewById(R.id.backgrounds_listview);
        // Four backgrounds in pairs make two rows.
        assertEquals(Utility.ScreenBackgrounds240.length / 2, list.getAdapter().getCount());
        // Row 1 holds backgrounds 2 and 3: its second image shows drawable 3, and its two radios
        // carry names 2 and 3.
        View row = list.getChildAt(1);
        assertEquals(Utility.ScreenBackgrounds240[3], shadowOf(((ImageView) row.findViewById(R.id.background_imageview2)).getDrawable()).getCreatedFromResId());
        assertEquals(Utility.ScreenBackgroundName[2], ((RadioButton) row.findViewById(R.id.background_radiobutton1)).getText().toString());
        assertEquals(Utility.ScreenBackgroundName[3], ((RadioButton) row.findViewById(R.id.background_radiobutton2)).getText().toString());
    }

    @Test
    public void choosingABackgroundStoresItAndChecksOnlyIt() {
        BackgroundsActivity activity = backgrounds();
        ListView list = activity.findViewById(R.id.backgrounds_listview);
        // Row 0's second image is background 0 * 2 + 1, stored as "1".
        list.getChildAt(0).findViewById(R.id.background_imageview2).performClick();
        assertEquals("1", prefs.getString("ScreenBackground", ""));
        assertEquals(1, checkedBackground(activity));
        // Row 1's first radio is background 1 * 2 + 0 = 2.
        list.getChildAt(1).findViewById(R.id.background_radiobutton1).performClick();
        assertEquals("2", prefs.getString("ScreenBackground", ""));
        assertEquals(2, checkedBackground(activity));
        // Choosing a list background leaves the home screen radio unchecked.
        assertEquals(false, ((RadioButton) activity.findViewById(R.id.homescreen_radiobutton)).isChecked());
    }

    @Test
    public void homeScreenOptionShowsWithAMenuKeyAndClearsTheList() {
        // The stored index 3 must come back checked once the screen opens.
        prefs.edit().putString("ScreenBackground", "3").commit();
        // Without a permanent menu key, the home screen option is hidden.
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        assertEquals(View.GONE, backgrounds().findViewById(R.id.homescreen_textview).getVisibility());
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        BackgroundsActivity activity = backgrounds();
        assertEquals(3, checkedBackground(activity));
        // Choosing the home screen stores the empty string, which MainActivity reads as no
        // background, and unchecks every list radio.
        activity.findViewById(R.id.homescreen_textview).performClick();
        assertEquals("", prefs.getString("ScreenBackground", null));
        assertTrue(((RadioButton) activity.findViewById(R.id.homescreen_radiobutton)).isChecked());
        assertEquals(-1, checkedBackground(activity));
        assertBackLeavesThroughTheInterstitial(activity);
    }

    @Test
    public void featuredAppsShowEightRowsWithStarsByRating() {
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        assertEquals(8, ((ListView) activity.findViewById(R.id.applist)).getAdapter().getCount());
        // Rows 6, 1 and 0 are rated 5.0, 4.5 and 4.0.
        int[][] fifthStar = {{6, R.drawable.full_star}, {1, R.drawable.half_star}, {0, 0}};
        for (int[] expected : fifthStar) {
            View row = row(activity, R.id.applist, expected[0]);
            // Only the first and fourth stars are checked as full.
            for (int star : new int[]{R.id.apprate1, R.id.apprate4})
                assertEquals(R.drawable.full_star, shadowOf(((ImageView) row.findViewById(star)).getDrawable()).getCreatedFromResId());
            ImageView fifth = row.findViewById(R.id.apprate5);
            assertEquals(expected[1] == 0 ? View.INVISIBLE : View.VISIBLE, fifth.getVisibility());
            if (expected[1] != 0)
                assertEquals(expected[1], shadowOf(fifth.getDrawable()).getCreatedFromResId());
        }
        assertBackLeavesThroughTheInterstitial(activity);
    }

    @Test
    public void featuredAppTapsOpenTheirMarketPages() {
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        View row = row(activity, R.id.applist, 3);
        assertEquals("Crazy Birds Saga", ((android.widget.TextView) row.findViewById(R.id.apptitle)).getText().toString());
        // Icon, title, detail and more each open the same market page; getNextStartedActivity
        // takes each started intent off the queue, so every tap is checked on its own.
        for (int id : new int[]{R.id.appicon, R.id.apptitle, R.id.appdetail, R.id.appmore}) {
            row.findViewById(id).performClick();
            assertEquals("market://details?id=com.hainanstudio.crazybirdssaga", shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // The top banner opens a different market page.
        activity.findViewById(R.id.topad).performClick();
        assertEquals("market://details?id=com.hainan.digitalclockwidget", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
