/*
 * Robolectric tests for the love gallery. The pick helper taps Add, checks the outgoing
 * get-content request, and serves a content URI whose bytes are the photo's name. It then delivers
 * the chosen result, after which the test checks the stored LoveGallery string, the copied files,
 * the list and the settings count.
 */
package com.syvonia.christmaslockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * The stream is registered before the result is delivered, because onActivityResult copies
     * from it at once.
     */
    private void pick(GalleryActivity activity, int result, String photo) {
        activity.findViewById(R.id.add_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri uri = Uri.parse("content://photos/" + photo);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo.getBytes()));
        shadowOf(activity).receiveResult(pick, result, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] gallery() {
        // An empty preference splits into one empty entry, so this helper is only read after
        // photos were added.
        return prefs.getString("LoveGallery", "").split(";");
    }

    @Test
    public void addingTwoPhotosAndRemovingOne() throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        pick(activity, Activity.RESULT_OK, "first");
        pick(activity, Activity.RESULT_OK, "second");
        String[] photos = gallery();
        // The second copy's bytes must equal its name, which shows the content was copied and not
        // only the path stored.
        assertEquals(2, photos.length);
        assertEquals("second", new String(Files.readAllBytes(new File(photos[1]).toPath())));
        ListView list = activity.findViewById(R.id.gallery_listview);
        assertEquals(2, list.getChildCount());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A freshly built settings screen counts the two stored entries.
        assertEquals("2", ((TextView) settings.findViewById(R.id.photonumber_textview)).getText().toString());

        list.getChildAt(0).findViewById(R.id.remove_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing row 0 leaves only the second path in the preference and deletes the first file.
        assertEquals(photos[1], prefs.getString("LoveGallery", ""));
        assertFalse(new File(photos[0]).exists());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void aCancelledPickAddsNothing() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        pick(activity, Activity.RESULT_CANCELED, "first");
        assertEquals("", prefs.getString("LoveGallery", ""));
        // The cancelled result returns before any temp file is created, so the files directory
        // stays empty.
        assertTrue(app.getFilesDir().list().length == 0);
    }
}
