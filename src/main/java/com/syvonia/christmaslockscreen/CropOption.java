/*
 * Plain holder pairing a title and an icon with the Intent that launches an app.
 */
package com.syvonia.christmaslockscreen;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
