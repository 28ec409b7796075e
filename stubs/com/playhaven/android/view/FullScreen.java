/*
 * Stand-in for PlayHaven's full-screen ad activity (com.playhaven.android.view.FullScreen, from the
 * PlayHaven SDK, which no registry serves). It shows no ad: the screen closes as soon as it opens.
 */
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FullScreen extends Activity {

    public static final String EXTRA_PLACEMENT_TAG = "placementTag";

    public static Intent createIntent(Context context, String placementTag) {
        return new Intent(context, FullScreen.class).putExtra(EXTRA_PLACEMENT_TAG, placementTag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
