/*
 * Shows the privacy policy layout; back simply finishes this screen and returns to whatever screen
 * opened it.
 */
package com.dortanex.livevideocall.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortanex.livevideocall.R;

public class PrivacyPolicy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
