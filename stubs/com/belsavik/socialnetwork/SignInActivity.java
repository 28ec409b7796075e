/*
 * Stand-in for the maker's social network sign-in screen (com.belsavik.socialnetwork.SignInActivity),
 * which no registry serves. It only says that sign-in is not available here.
 */
package com.belsavik.socialnetwork;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class SignInActivity extends Activity {

    public static final String MESSAGE = "Sign-in is not available here.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(MESSAGE);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        setContentView(text);
    }
}
