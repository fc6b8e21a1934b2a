/*
 * Shows the user's own camera preview with their profile details before matching starts. onCreate
 * fetches the profile with a JSON POST and fills the header views. It hooks a left swipe on the
 * window that opens MatchingActivity, and it sets up the EGL context and the renderer once. The
 * camera pipeline (factory, capturer, source, track) is built in startPreview and torn down in
 * stopPreview, called from onResume and onPause, with cameraAttached guarding against double
 * starts and stops. The renderer and EGL context stay until onDestroy.
 */
package com.dortanex.livevideocall.MainModual;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dortanex.livevideocall.Activity.Home;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class PreviewActivity extends AppCompatActivity
{
    private final String TAG = PreviewActivity.class.getSimpleName();

    private EglBase rootEglBase;
    private SurfaceViewRenderer localRenderer;

    private PeerConnectionFactory peerConnectionFactory;

    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    /**
     * True only while a factory, capturer, source and track are live. startPreview and stopPreview
     * check it and flip it, so each does its work once per pause/resume cycle.
     */
    private boolean cameraAttached=false;
TextView nickName,location;
CircleImageView profileImage;
    ImageView volumControls;
/**
 * Kept so a repeated getDetails call can cancel requests still in flight for this activity.
 */
AsyncHttpClient asyncHttpClient;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        Toast.makeText(this,"Use Headphone for Better Voice Quality",Toast.LENGTH_SHORT).show();
        getDetails();
        localRenderer = findViewById(R.id.preview_activity_local_renderer);
        profileImage=findViewById(R.id.profileImage);
        nickName=findViewById(R.id.nickName);
        location=findViewById(R.id.location);
        volumControls=findViewById(R.id.volumControls);
        initSwipe();
        initRTCGlobals();
        // onResume follows onCreate and calls startPreview again; cameraAttached makes that second
        // call return at once.
        startPreview();
        volumControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                AudioManager audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // One step up then one step down leaves the music volume where it was, while
                // FLAG_SHOW_UI brings up the system volume panel.
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

            }
        });

    }

    private void getDetails()
    {
        // The loader is dismissed in every branch of onSuccess and onFailure below.
        CommonClass.showLoader(this);
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(PreviewActivity.this, true);
        }
        asyncHttpClient = new AsyncHttpClient();

        JSONObject jsonObject = new JSONObject();
        try {
            // The body is a one-field JSON object carrying the stored profile id.
            jsonObject.put("profileid", PreferenceClass.getInt(this,"ProfileId"));

            StringEntity entity = new StringEntity(jsonObject.toString());

            asyncHttpClient.post(this, "https://videochat-backend.example:9101/user/GetProfileDetail", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decodes the bytes with the platform default charset.
                    String response = new String(responseBody);
                    Gson gson = new Gson();
                    try {
                        ProfileResponse profileResponse = gson.fromJson(response, ProfileResponse.class);
                        // A null data field throws NullPointerException here, which the catch
                        // below handles by only dismissing the loader.
                        if (profileResponse.data.profilepic != null && profileResponse.data.profilepic.length() > 0)
                        {
                            // Short values are file names on the media server, longer ones are full URLs
                            if(profileResponse.data.profilepic.length() <= 20)
                            {
                                // A 12-character name is appended to the media base path; 20
                                // characters is the longest value treated this way. In both
                                // branches the loaded URL is also saved in preferences under
                                // personProfile.
                                String profile ="https://videochat-backend.example/media/profile/" + profileResponse.data.profilepic;
                                Glide.with(PreviewActivity.this).load(profile).into(profileImage);
                                PreferenceClass.putString(PreviewActivity.this, "personProfile", "" + profile);
                            }else
                                {
                                Glide.with(PreviewActivity.this).load(profileResponse.data.profilepic).into(profileImage);
                                PreferenceClass.putString(PreviewActivity.this, "personProfile", "" + profileResponse.data.profilepic);
                            }
                        }
                        if (profileResponse.data.nickname != null && profileResponse.data.nickname.toString().length() != 0) {
                            nickName.setText(""+profileResponse.data.nickname);
                        } else
                            {
                            nickName.setText("");
                        }

                        if (profileResponse.data.location != null && profileResponse.data.location.toString().length() != 0)
                        {
                            // Produces age, space, gender, comma, location, e.g. "24 F, Lyon".
                            // Only location is checked, so a null age or gender is printed as the
                            // text null.
                            location.setText(profileResponse.data.age+" "+profileResponse.data.gender+", "+profileResponse.data.location);

                        } else {
                            location.setText("");
                        }


                        CommonClass.dismissLoader();
                    } catch (NullPointerException e) {
                        CommonClass.dismissLoader();
                    } catch (JsonSyntaxException e2) {
                        e2.printStackTrace();
                        CommonClass.dismissLoader();
                    } catch (Exception e3) {
                        CommonClass.dismissLoader();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    try
                    {
                        // responseBody can be null when no response arrived; the exception from
                        // new String is caught so the loader is still dismissed.
                        Log.e("Error", new String(responseBody));
                        CommonClass.dismissLoader();
                    } catch (Exception e) {
                        CommonClass.dismissLoader();
                    }
                }
            });

        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initSwipe()
    {
        // Attached to the decor view, so a left swipe anywhere on the window starts matching. The
        // name and gender extras this activity received are forwarded under the same keys.
        getWindow().getDecorView().setOnTouchListener(new SwipeDetectHelper(this) {
            @Override
            public void onSwipeLeft()
            {
                Log.d(TAG, "User swiped left");
                Intent matchIntent=new Intent(getApplicationContext(),MatchingActivity.class);
                matchIntent.putExtra("userName",getIntent().getStringExtra("userName"));
                matchIntent.putExtra("userGnder",getIntent().getStringExtra("userGnder"));
                matchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(matchIntent);
            }
        });
    }

    /**
     * Runs once from onCreate. The EGL context and renderer set up here outlive the factories that
     * startPreview rebuilds on each resume.
     */
    private void initRTCGlobals()
    {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this)
                .setEnableVideoHwAcceleration(true)
                .createInitializationOptions());
        rootEglBase = EglBase.create();
        localRenderer.init(rootEglBase.getEglBaseContext(), null);
        // The local preview is flipped horizontally.
        localRenderer.setMirror(true);
    }

    private void startPreview()
    {
        if(cameraAttached)
            return;
        // A fresh factory is needed on every start because stopPreview disposes the previous one.
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true);
        DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());

        peerConnectionFactory = new PeerConnectionFactory(options,
                defaultVideoEncoderFactory,
                defaultVideoDecoderFactory);

        videoCapturer = MatchingActivity.createCameraCapturer(new Camera1Enumerator(false));
        // No camera leaves cameraAttached false, so stopPreview does nothing and onResume will
        // retry with a new factory; this one is disposed now.
        if(videoCapturer == null)
        {
            Log.d(TAG, "Camera capturer is null");
            peerConnectionFactory.dispose();
            return;
        }
        videoSource = peerConnectionFactory.createVideoSource(videoCapturer);

        // Each step uses the one before it: the source needs the capturer, the track needs the
        // source, and the renderer only receives frames once the track has it as a sink.
        localVideoTrack = peerConnectionFactory.createVideoTrack("100", videoSource);
        videoCapturer.startCapture(MatchingActivity.PREVIEW_WIDTH, MatchingActivity.PREVIEW_HEIGHT, MatchingActivity.PREVIEW_FPS);
        // From here on, stopPreview will tear everything down.
        cameraAttached = true;
        localVideoTrack.addSink(localRenderer);
    }

    private void stopPreview()
    {
        // Releases in reverse order of creation; the renderer and EGL context stay for the next
        // startPreview.
        if(!cameraAttached)
            return;
        if(videoCapturer!=null)
        {
            try {
                // If stopCapture is interrupted, dispose is skipped and videoCapturer keeps its
                // value. The track, source and factory are still released, and cameraAttached
                // still becomes false.
                videoCapturer.stopCapture();
                videoCapturer.dispose();
                videoCapturer = null;
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(localVideoTrack!=null)
            localVideoTrack.dispose();
        if(videoSource!=null)
            videoSource.dispose();
        if(peerConnectionFactory!=null)
            peerConnectionFactory.dispose();
        cameraAttached = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        startPreview();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The outgoing activity pauses before a newly started one is created, so after a swipe
        // this camera is already released when MatchingActivity opens its own capturer.
        stopPreview();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // stopPreview returns at once if onPause already ran; the renderer and EGL context are
        // released only here because they were set up once in onCreate.
        stopPreview();
        if(localRenderer!=null)
            localRenderer.release();
        if(rootEglBase!=null)
            rootEglBase.release();
    }

    @Override
    public void onBackPressed()
    {
        // Back opens Home without finishing this activity, so this screen stays on the back stack
        // below it.
        startActivity(new Intent(this, Home.class));
    }
}
