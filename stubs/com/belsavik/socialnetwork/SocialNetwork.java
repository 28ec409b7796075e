/*
 * Stand-in for the maker's social network service (com.belsavik.socialnetwork.SocialNetwork), which
 * no registry serves. share() sends nothing anywhere: it keeps what it was handed in the fields
 * below, where a caller can read it, and tells the user.
 */
package com.belsavik.socialnetwork;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

public class SocialNetwork {

    public static String lastText;
    public static Bitmap lastImage;
    public static String lastRef;

    public static void share(Activity activity, String text, Bitmap image, String ref) {
        lastText = text;
        lastImage = image;
        lastRef = ref;
        Toast.makeText(activity, "Kept for sharing (" + ref + "); no social network is reachable here.",
                Toast.LENGTH_SHORT).show();
    }
}
