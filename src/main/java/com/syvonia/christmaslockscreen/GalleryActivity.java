/*
 * The love gallery: the photos whose paths the LoveGallery preference holds, entries joined by ';'.
 * Add picks an image from the phone and copies it into the app's own files; Remove drops an entry
 * and deletes its file. Back returns to the settings, which count the entries again on resume.
 */
package com.syvonia.christmaslockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryActivity extends Activity {

    /**
     * Request code for the image pick; onActivityResult ignores any result that does not carry it.
     */
    private static final int PICK_PHOTO = 1;
    private SharedPreferences sharedPrefs;
    private PlayMedia playMedia;
    /**
     * In-memory copy of the LoveGallery entries, in order. The adapter reads it directly and
     * savePhotos writes it back, so a change reaches both the preference and the list only through
     * savePhotos.
     */
    private List<String> photos;
    private GalleryAdapter galleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        playMedia = new PlayMedia(this);
        String gallery = sharedPrefs.getString("LoveGallery", "");
        photos = new ArrayList<String>();
        // The empty check matters because splitting an empty string yields one empty entry, which
        // would show as a photo with no file.
        if (!gallery.isEmpty())
            photos.addAll(Arrays.asList(gallery.split(";")));

        galleryAdapter = new GalleryAdapter();
        ((ListView) findViewById(R.id.gallery_listview)).setAdapter(galleryAdapter);
        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMedia.Play(R.raw.click);
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                // The result comes back to onActivityResult under this request code.
                startActivityForResult(pick, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a content URI, leaves the gallery untouched.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        try {
            // Each copy gets a fresh, unique file name under the app's files directory, so no two
            // entries share a path and removing by value drops exactly one.
            File photo = File.createTempFile("love", ".jpg", getFilesDir());
            copy(data.getData(), photo);
            // The entry is added only after the copy has finished without error.
            photos.add(photo.getAbsolutePath());
            savePhotos();
        } catch (IOException e) {
            // On failure neither the list nor the preference changes.
            Log.e("GalleryActivity", "could not copy " + data.getData(), e);
        }
    }

    /**
     * Streams the content URI into the file in 8192-byte chunks until read returns no more bytes,
     * and closes both streams however the loop ends.
     */
    private void copy(Uri from, File to) throws IOException {
        InputStream in = getContentResolver().openInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        } finally {
            in.close();
            out.close();
        }
    }

    private void savePhotos() {
        StringBuilder gallery = new StringBuilder();
        // The separator is added only once something is already written, so ["/a.jpg", "/b.jpg"]
        // becomes "/a.jpg;/b.jpg" and an empty list becomes "".
        for (String photo : photos)
            gallery.append(gallery.length() == 0 ? "" : ";").append(photo);
        // commit writes synchronously, so the stored string is current before the list is redrawn.
        sharedPrefs.edit().putString("LoveGallery", gallery.toString()).commit();
        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * One row per gallery entry; a row's id is simply its position.
     */
    public class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The list may pass back a row for reuse, so only a new row is inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gallery_item, parent, false);
            }
            final String photo = photos.get(position);
            ((ImageView) convertView.findViewById(R.id.photo_imageview)).setImageBitmap(BitmapFactory.decodeFile(photo));
            // The listener is replaced on every bind, so a reused row removes the photo it now
            // shows, not the one it showed before.
            convertView.findViewById(R.id.remove_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playMedia.Play(R.raw.click);
                    // The file goes first, then the entry, then savePhotos stores the shorter list
                    // and redraws.
                    new File(photo).delete();
                    photos.remove(photo);
                    savePhotos();
                }
            });
            return convertView;
        }
    }
}
