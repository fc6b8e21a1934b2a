/*
 * Confirmation screen shown before leaving the app, with a yes button and a no button.
 */
package com.dortanex.livevideocall.Extra;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortanex.livevideocall.R;

/**
 * Asks whether to leave: yes closes every screen of the app, no returns.
 */
public class ExitActivity extends AppCompatActivity {
    TextView btnYes, btnNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        btnYes = findViewById(R.id.btnYes);
        btnNo = findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, which ends the app's screens.
                finishAffinity();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing only this screen returns to whichever screen opened it.
                finish();
            }
        });
    }
}
