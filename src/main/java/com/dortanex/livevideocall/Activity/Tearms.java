/*
 * Terms screen whose agree button requests seven runtime permissions through Dexter and then opens
 * BasicDetails, passing on the identity extras it was started with. Guests forward only Deviceid
 * and Usertype, while other users also forward Name, Email and Image. The report is not inspected,
 * so BasicDetails opens whether or not the permissions are granted.
 */
package com.dortanex.livevideocall.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dortanex.livevideocall.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class Tearms extends AppCompatActivity {
    LinearLayout btnAgree;
    /**
     * The launching intent, read again when the permission check completes.
     */
    Intent data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tearms);
        data = getIntent();
        btnAgree = findViewById(R.id.btnAgree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dexter.withActivity(Tearms.this).withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.CALL_PHONE).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Requires a "Usertype" extra on the launching intent, since equals is
                        // called on it; the value "guest" selects the shorter set of extras.
                        if (data.getStringExtra("Usertype").equals("guest")) {
                            Intent i = new Intent(Tearms.this, BasicDetails.class);
                            i.putExtra("Deviceid", data.getStringExtra("Deviceid"));
                            i.putExtra("Usertype", data.getStringExtra("Usertype"));
                            startActivity(i);
                        } else {
                            // A non-guest user also carries the profile fields received at
                            // sign-in.
                            Intent i = new Intent(Tearms.this, BasicDetails.class);
                            i.putExtra("Name", data.getStringExtra("Name"));
                            i.putExtra("Email", data.getStringExtra("Email"));
                            i.putExtra("Image", data.getStringExtra("Image"));
                            i.putExtra("Deviceid", data.getStringExtra("Deviceid"));
                            i.putExtra("Usertype", data.getStringExtra("Usertype"));
                            startActivity(i);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                    }
                }).check();
            }
        });
    }
}
