/*
 * Entry screen before consent. The guest button opens Tearms and carries the user type and the
 * device's Android id as extras. The two text links open the privacy policy and the terms of use.
 */
package com.dortanex.livevideocall.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortanex.livevideocall.R;

/**
 * Sign-in screen: a guest signs in with the device id; the links open the policy pages.
 */
public class Signin extends AppCompatActivity {
    LinearLayout btnGuest;
    TextView txtPrivacy, txtTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        findControls();

        btnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Signin.this, Tearms.class);
                // The extra keys Usertype and Deviceid match the keys BasicDetails reads for the
                // register request.
                i.putExtra("Usertype", "guest");
                // ANDROID_ID is a per-device value from Settings.Secure, and it stands in for an
                // account as the guest's device id.
                i.putExtra("Deviceid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                startActivity(i);
            }
        });

        txtPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Signin.this, PrivacyPolicy.class));
            }
        });

        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Signin.this, Tearmsofuse.class));
            }
        });
    }

    private void findControls() {
        btnGuest = findViewById(R.id.btnGuest);
        txtPrivacy = findViewById(R.id.txtPrivacy);
        txtTerms = findViewById(R.id.txtTerms);
    }
}
