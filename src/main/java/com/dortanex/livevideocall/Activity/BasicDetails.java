/*
 * Collects the profile form and registers the user with the server. The sign-in values arrive as
 * intent extras, and the nickname field is prefilled from the Name extra. Tapping continue with a
 * non-blank nickname builds one JSON body from the extras and the form and posts it. On a
 * successful reply the returned profile id, the login flag and the chosen gender are saved through
 * PreferenceClass before StartActivity opens and this screen finishes. Any other outcome dismisses
 * the loader and leaves the form open.
 */
package com.dortanex.livevideocall.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dortanex.livevideocall.Extra.StartActivity;
import com.dortanex.livevideocall.Helper.CommonClass;
import com.dortanex.livevideocall.Helper.PreferenceClass;
import com.dortanex.livevideocall.R;
import com.dortanex.livevideocall.WebResponse.ProfileResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile form after consent: registers the user with the sign-in extras and the form, saves the
 * new profile id and the login flag, then opens StartActivity.
 */
public class BasicDetails extends AppCompatActivity {
    EditText edtNickname, edtAge, edtLocation;
    RadioGroup rgGender;
    TextView btnContinue;
    /**
     * The launching intent, kept so that register() can read the sign-in extras long after
     * onCreate has returned.
     */
    Intent data;
    /**
     * Holds the latest request, so that a later call to register() can cancel a request that is
     * still running.
     */
    AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_details);
        data = getIntent();
        findControls();

        // Name can be absent when the user signed in as a guest, so the field is only prefilled
        // when the extra is present.
        if (data.getStringExtra("Name") != null) {
            edtNickname.setText(data.getStringExtra("Name"));
        }

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a nickname of spaces only count as empty, so that case shows the
                // toast and sends no request.
                if (edtNickname.getText().toString().trim().length() == 0) {
                    Toast.makeText(BasicDetails.this, "Please enter your nickname", Toast.LENGTH_SHORT).show();
                } else {
                    register();
                }
            }
        });
    }

    private void findControls() {
        edtNickname = findViewById(R.id.edtNickname);
        edtAge = findViewById(R.id.edtAge);
        edtLocation = findViewById(R.id.edtLocation);
        rgGender = findViewById(R.id.rgGender);
        btnContinue = findViewById(R.id.btnContinue);
    }

    private void register() {
        // The loader stays up until one of the callbacks or the catch below dismisses it, and
        // every exit path here does so.
        CommonClass.showLoader(BasicDetails.this);
        // Cancelling the earlier request means a second tap replaces the first registration
        // instead of running beside it.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(BasicDetails.this, true);
        }
        asyncHttpClient = new AsyncHttpClient();

        // The gender is read once before the request and kept final, so the success callback saves
        // exactly the value that was sent.
        final String gender = ((RadioButton) findViewById(rgGender.getCheckedRadioButtonId())).getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nickname", edtNickname.getText().toString().trim());
            jsonObject.put("gender", gender);
            jsonObject.put("age", edtAge.getText().toString().trim());
            jsonObject.put("location", edtLocation.getText().toString().trim());
            // Android's JSONObject.put removes the key when the value is null, so any missing
            // extra is left out of the body rather than sent as null.
            jsonObject.put("name", data.getStringExtra("Name"));
            jsonObject.put("email", data.getStringExtra("Email"));
            jsonObject.put("profilepic", data.getStringExtra("Image"));
            jsonObject.put("deviceid", data.getStringExtra("Deviceid"));
            jsonObject.put("usertype", data.getStringExtra("Usertype"));

            // The StringEntity constructor can throw UnsupportedEncodingException, which is caught
            // at the bottom along with JSONException.
            StringEntity entity = new StringEntity(jsonObject.toString());
            asyncHttpClient.post(BasicDetails.this, "https://api.videochat.example:9101/user/Register", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Gson returns null for an empty body, and an absent data object stays
                        // null, so either case becomes a NullPointerException caught below.
                        ProfileResponse profileResponse = new Gson().fromJson(new String(responseBody), ProfileResponse.class);
                        // The loader is dismissed before branching, so it closes on both the
                        // success path and the rejection path.
                        CommonClass.dismissLoader();
                        if (profileResponse.success) {
                            // Home and Profile later read this id to identify the user, and they
                            // get 0 if it was never saved.
                            PreferenceClass.putInt(BasicDetails.this, "ProfileId", profileResponse.data.profileid);
                            PreferenceClass.putBoolean(BasicDetails.this, "Loging", true);
                            PreferenceClass.putString(BasicDetails.this, "gender", gender);
                            startActivity(new Intent(BasicDetails.this, StartActivity.class));
                            // Finishing the form keeps back navigation from StartActivity out of
                            // the registration form.
                            finish();
                        } else {
                            // The empty-string prefix makes a missing message show the text "null"
                            // rather than throw.
                            Toast.makeText(BasicDetails.this, "" + profileResponse.message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (NullPointerException | JsonSyntaxException e) {
                        e.printStackTrace();
                        CommonClass.dismissLoader();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Only the body is logged; the user sees nothing, and the form stays open for
                    // another try.
                    Log.e("Error", responseBody == null ? "" : new String(responseBody));
                    CommonClass.dismissLoader();
                }
            });
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
            CommonClass.dismissLoader();
        }
    }
}
