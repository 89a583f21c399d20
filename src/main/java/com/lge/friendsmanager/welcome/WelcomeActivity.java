/*
 * Shows the welcome screen: sets the layout, then puts a WelcomeFragment in welcome_main.
 */
package com.lge.friendsmanager.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lge.friendsmanager.R;

/**
 * Hosts WelcomeFragment in the welcome_main container.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_layout);

        // Replace, not add, so recreating the activity leaves one WelcomeFragment in the
        // container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.welcome_main, new WelcomeFragment()).commit();
    }
}
