/*
 * Shows the activity_privacy_poliocy2 layout as the terms of use; back simply finishes this screen
 * and returns to its opener.
 */
package com.dortanex.livevideocall.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortanex.livevideocall.R;

public class Tearmsofuse extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_poliocy2);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
