/*
 * Runs one side of a WebRTC video call inside an Android fragment and adds profile, friend-request
 * and report actions around it. The host supplies the peer connection factory, EGL context, media
 * sources and ICE servers through CallingFragmentListener. startSession builds the local stream,
 * opens a SignallingClient and creates the peer connection. The signalling callbacks then drive
 * the offer/answer and ICE exchange, and a remote stream swaps the pre-call layout for the two
 * video views. The three HTTP calls share one AsyncHttpClient field, so starting one cancels what
 * the previous client still has pending for the activity.
 */
package com.dortanex.livevideocall.MainModual;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dortanex.livevideocall.Activity.Home;
import com.dortanex.livevideocall.Helper.CommonClass;
import com.dortanex.livevideocall.Helper.PreferenceClass;
import com.dortanex.livevideocall.R;
import com.dortanex.livevideocall.WebResponse.ProfileResponse;
import com.dortanex.livevideocall.WebResponse.SendReportResponse;
import com.dortanex.livevideocall.WebResponse.SendRequestResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Implements SignalingInterface so the SignallingClient created in startSession can call back into
 * this fragment with offers, answers, ICE candidates, peer join or leave events and remote-user
 * queries.
 */
public class CallingFragment extends Fragment implements SignallingClient.SignalingInterface {


    /**
     * Argument keys read in onViewCreated. The two strings are passed on to SignallingClient, and
     * the flag decides whether a session starts as soon as the view exists.
     */
    public static final String USER_NAME = "userName";
    public static final String USER_GENDER = "userGnder";
    public static final String IS_FIRST_PAGE = "isFirst";
    /**
     * Static, so one value is shared by every instance of this fragment. It is assigned outside
     * this class and is sent as the remote profile id by the profile lookup, the report and the
     * friend request.
     */
    public static String remoteUserId;
    private final String TAG = "CallingFragment";
    private SurfaceViewRenderer localVideoView;
    private SurfaceViewRenderer remoteVideoView;
    /**
     * Built fresh by each startSession and added to the peer connection created in the same call.
     */
    private MediaStream localMediaStream;
    private PeerConnectionFactory peerConnectionFactory;
    /**
     * Null between hangup and the next createPeerConnection; hangup checks it, so a second hangup
     * skips the close.
     */
    private PeerConnection localPeer;
    private EglBase rootEglBase;
    private CallingFragmentListener fragmentListener;
    /**
     * Fetched once in onViewCreated and reused for every peer connection that later startSession
     * calls create.
     */
    private List<PeerConnection.IceServer> peerIceServers;
    /* USER NAME AND GENDER*/
    private String userName;
    private String userGender;
    /**
     * Replaced on each startSession and set back to null by hangup.
     */
    private SignallingClient signallingClient = null;
    ImageView endCallBtn;
    CircleImageView profileImage;
    TextView nickName, location;

    ImageView btnSendRequest, btnReportUser;

    /**
     * Shown while no remote video is displayed; updateVideoViews hides it when a remote stream
     * appears and shows it again on hangup.
     */
    public RelativeLayout preCallView;
    /**
     * Holds the report dialog most recently opened; the report request's callbacks dismiss
     * whatever this field points to at that moment.
     */
    Dialog dialog;
    /**
     * Reason picked in the report dialog: 0 means none yet, and 1 to 4 map to the reason strings
     * in the submit handler.
     */
    int reasonNo = 0;

    /**
     * Shared by getDetails, reportUserApi and sendFriendRequest. Each cancels requests still
     * pending on the old client for the activity before replacing it, so a new request cuts off
     * one still in flight.
     */
    AsyncHttpClient asyncHttpClient;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calling_fragment, container, false);
    }


    /**
     * Wires the views and buttons first, so they work even if the WebRTC setup below returns
     * early. Without the listener's factory or EGL context the fragment stays on the pre-call
     * layout with no session.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //android and view initialisation
        localVideoView = view.findViewById(R.id.local_gl_surface_view);
        remoteVideoView = view.findViewById(R.id.remote_gl_surface_view);
        preCallView = view.findViewById(R.id.call_fragment_precall_lay);
        preCallView.setVisibility(View.VISIBLE);
        endCallBtn = view.findViewById(R.id.end_call);
        profileImage = view.findViewById(R.id.profileImage);
        nickName = view.findViewById(R.id.nickName);
        location = view.findViewById(R.id.location);

        btnSendRequest = view.findViewById(R.id.btnSendRequest);
        btnReportUser = view.findViewById(R.id.btnReportUser);

        // Tears the call down before finishing the activity, then opens Home; requireNonNull
        // throws if the fragment is no longer attached.
        endCallBtn.setOnClickListener(view1 -> {
            hangup();
            Objects.requireNonNull(getActivity()).finish();
            startActivity(new Intent(getActivity(), Home.class));
        });

        btnSendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFriendRequest();
            }
        });

        // Builds a new report dialog on every tap and resets reasonNo, so a choice made in an
        // earlier dialog is not carried over.
        btnReportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog = new Dialog(getActivity());
                reasonNo = 0;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_report_user);

                ImageView btnClose = dialog.findViewById(R.id.btnClose);
                LinearLayout reason1 = dialog.findViewById(R.id.reason1);
                LinearLayout reason2 = dialog.findViewById(R.id.reason2);
                LinearLayout reason3 = dialog.findViewById(R.id.reason3);
                LinearLayout reason4 = dialog.findViewById(R.id.reason4);
                ImageView reasonSelect1 = dialog.findViewById(R.id.reasonSelect1);
                ImageView reasonSelect2 = dialog.findViewById(R.id.reasonSelect2);
                ImageView reasonSelect3 = dialog.findViewById(R.id.reasonSelect3);
                ImageView reasonSelect4 = dialog.findViewById(R.id.reasonSelect4);
                TextView btnSubmit = dialog.findViewById(R.id.btnSubmit);

                // Each reason row records its number and shows only its own check mark, so after
                // any tap exactly one mark is visible.
                reason1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo = 1;
                        reasonSelect1.setVisibility(View.VISIBLE);
                        reasonSelect2.setVisibility(View.GONE);
                        reasonSelect3.setVisibility(View.GONE);
                        reasonSelect4.setVisibility(View.GONE);
                    }
                });
                reason2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo = 2;
                        reasonSelect1.setVisibility(View.GONE);
                        reasonSelect2.setVisibility(View.VISIBLE);
                        reasonSelect3.setVisibility(View.GONE);
                        reasonSelect4.setVisibility(View.GONE);
                    }
                });
                reason3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo = 3;
                        reasonSelect1.setVisibility(View.GONE);
                        reasonSelect2.setVisibility(View.GONE);
                        reasonSelect3.setVisibility(View.VISIBLE);
                        reasonSelect4.setVisibility(View.GONE);
                    }
                });
                reason4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo = 4;
                        reasonSelect1.setVisibility(View.GONE);
                        reasonSelect2.setVisibility(View.GONE);
                        reasonSelect3.setVisibility(View.GONE);
                        reasonSelect4.setVisibility(View.VISIBLE);
                    }
                });

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A reason is sent only when one has been picked in this dialog; each new
                        // dialog starts with reasonNo 0.
                        if (reasonNo == 1){
                            reportUserApi("Fake Gender");
                        } else if (reasonNo == 2){
                            reportUserApi("Pornography");
                        } else if (reasonNo == 3){
                            reportUserApi("Cheat");
                        } else if (reasonNo == 4){
                            reportUserApi("Others");
                        }

                    }
                });

                // Closing only dismisses the dialog; no report is sent.
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // get PeerConnectionFactory
        peerConnectionFactory = fragmentListener.getConnectionFactory();
        // fragmentListener must already be set through setListener, since it is used here without
        // a null check. If either host object is missing, the method returns before the renderers
        // are initialised or a session starts.
        if (peerConnectionFactory == null) {
            Log.d(TAG, "peerConnectionFactory is null");
            return;
        }

        // get rootEglBase
        rootEglBase = fragmentListener.getEGLBase();
        if (rootEglBase == null) {
            Log.d(TAG, "rootEglBase is null");
            return;
        }

        // init video views
        initVideoViews();

        // get ICE servers
        peerIceServers = fragmentListener.getIceServers();

        // Without arguments no session starts here. With isFirst false, starting is left to a
        // later startSession call, which is public.
        Bundle args = getArguments();
        if (args != null) {
            userName = args.getString(USER_NAME);
            userGender = args.getString(USER_GENDER);
            boolean isFirst = args.getBoolean(IS_FIRST_PAGE);
            if (isFirst) {
                startSession();
            }
        }
    }

    /**
     * Needs the factory, renderers and ICE servers set up by onViewCreated. The local stream must
     * exist before createPeerConnection adds it, and signallingClient must exist before the peer
     * connection's candidate callback forwards through it. onPeerDisconnected calls this again, so
     * each call builds a new stream, signalling client and peer connection.
     */
    public void startSession() {
        // init video tracks
        VideoTrack localVideoTrack =
                peerConnectionFactory.createVideoTrack("100", fragmentListener.getVideoSource());

        AudioTrack localAudioTrack =
                peerConnectionFactory.createAudioTrack("101", fragmentListener.getAudioSource());

        this.localMediaStream = peerConnectionFactory.createLocalMediaStream("102");
        // Both tracks go into one stream, which addStreamToLocalPeer hands to the peer connection
        // as a unit.
        localMediaStream.addTrack(localVideoTrack);
        localMediaStream.addTrack(localAudioTrack);

        //add video stream to video view
        localVideoTrack.addSink(localVideoView);

        // signalling handling init
        signallingClient = new SignallingClient(userName, userGender);
        // init is given this fragment as its callback target, so signalling events arrive at the
        // SignalingInterface methods below.
        signallingClient.init(this);

        // peer connection setup
        createPeerConnection();
    }

    /**
     * Must be called before the view is created. onViewCreated, startSession, setRemoteUser and
     * getLastConnectedUser all use the listener without a null check.
     */
    public void setListener(CallingFragmentListener listener) {
        fragmentListener = listener;
    }


    /**
     * Both renderers draw with the EGL context shared by the host; init must run before any track
     * adds a renderer as a sink.
     */
    private void initVideoViews() {

        // init video views
        localVideoView.init(rootEglBase.getEglBaseContext(), null);
        remoteVideoView.init(rootEglBase.getEglBaseContext(), null);

        //mirrors the video
        localVideoView.setMirror(true);
        // Both feeds are flipped horizontally. The following call places the local surface above
        // the remote one, so the small local preview that updateVideoViews sets up stays visible
        // over the full-screen remote video.
        remoteVideoView.setMirror(true);

        //make only one feed on top of other
        localVideoView.setZOrderMediaOverlay(true);
    }

    /**
     * Creates the peer with the host's ICE servers and an observer that forwards local ICE
     * candidates to signalling and routes a remote stream to gotRemoteStream. The local stream is
     * attached last.
     */
    private void createPeerConnection() {

        //create a new configuration
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(peerIceServers);
        // TCP candidates are off, all media shares one transport (max bundle) with RTCP
        // multiplexed, and certificates use ECDSA. Continual gathering means onIceCandidate can
        // fire again after the first batch when networks change, and each new candidate is sent
        // on.
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.keyType = PeerConnection.KeyType.ECDSA;

        // create peer client with configs and callback
        localPeer = peerConnectionFactory.createPeerConnection(configuration, new CustomPeerConnectionObserver("localPeerCreation") {

            //when a local ICE candidate is gathered, send it to the remote peer
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                // Candidates are sent one by one as soon as they are gathered, so the remote side
                // can start checks before gathering ends.
                signallingClient.emitIceCandidate(iceCandidate);
            }

            // when the remote peer adds a stream, it will be notified in this callback
            @Override
            public void onAddStream(MediaStream mediaStream) {
                showToast("Received Remote stream");
                super.onAddStream(mediaStream);
                // gotRemoteStream moves all view work onto the UI thread.
                gotRemoteStream(mediaStream);
            }
        });

        addStreamToLocalPeer();
    }

    private void addStreamToLocalPeer() {
        //add the local media stream to the peer
        localPeer.addStream(localMediaStream);
    }

    /**
     * Takes only the first video track; get(0) throws if the stream carries no video, before any
     * UI work is posted. Inside the UI block, an exception at any step is printed and stops the
     * remaining steps.
     */
    private void gotRemoteStream(MediaStream stream) {

        //show the first remote video track in the remote view
        VideoTrack videoTrack = stream.videoTracks.get(0);
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            try {

                // An empty id skips the profile lookup; the video is still shown.
                if (remoteUserId.length() > 0) {
                    getDetails();
                }

                remoteVideoView.setVisibility(View.VISIBLE);
                videoTrack.addSink(remoteVideoView);
                // Besides resizing the local view, this schedules the end-call button to appear
                // later; see updateVideoViews.
                updateVideoViews(true);


            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Run by the side that sees a new peer join, so that side makes the offer and the other
     * answers in onOfferReceived. The constraints ask to receive both audio and video. On success
     * the offer is set as the local description and sent; the emit does not wait for
     * setLocalDescription to report back.
     */
    private void doCall() {
        MediaConstraints sdpMediaConstraints = new MediaConstraints();

        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        localPeer.createOffer(new CustomSdpObserver("localCreateOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                Log.d("onCreateSuccess", "SignallingClient emit ");
                signallingClient.emitMessage(sessionDescription);
            }
        }, sdpMediaConstraints);
    }

    /**
     * Restores the pre-call layout, then closes and disposes the peer connection and closes
     * signalling. Nulling each field lets a repeat call, such as the end button followed by
     * onDestroy through release, skip what is already gone.
     */
    private void hangup() {
        try {
            updateVideoViews(false);
            if (localPeer != null) {
                // close ends the connection; dispose then frees its native resources, and the
                // object must not be used afterwards.
                localPeer.close();
                localPeer.dispose();
                localPeer = null;
            }
            if (signallingClient != null) {
                signallingClient.close();
                signallingClient = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // switch local stream according to connection state,
    //for remote, switch to video view if video available
    //for local, scale the video to smaller
    private void updateVideoViews(final boolean remoteVisible) {


        // Runs on the UI thread, since callers include WebRTC callbacks. With remoteVisible, the
        // local view's existing FrameLayout params are resized into a bottom-right preview;
        // otherwise a new full-screen params object replaces them.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localVideoView.getLayoutParams();

            if (remoteVisible) {

                // The preview height follows the width: if dpToPx(100) gives 200 px, the height is
                // (int)(200 × 1.4222…) = 284 px. Margins then set it 100 dp from the bottom and 20
                // dp from the right.
                params.width = dpToPx(100);
                double h = params.width;
                h *= 1.4222222222222223;
                params.height = (int) h;
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.bottomMargin = dpToPx(100);
                params.rightMargin = dpToPx(20);

                remoteVideoView.setVisibility(View.VISIBLE);
                preCallView.setVisibility(View.GONE);

                try {
                    // show the end-call button after 15 seconds
                    Handler handler = new Handler();
                    // The Handler is created inside the UI-thread block, so the delayed runnable
                    // also runs on the UI thread.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            endCallBtn.setVisibility(View.VISIBLE);
                        }
                    }, 15000);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {

                // Back to full screen: the local view fills the frame again while the remote view
                // is hidden and the pre-call layout shows.
                params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                remoteVideoView.setVisibility(View.GONE);
                preCallView.setVisibility(View.VISIBLE);

            }

            localVideoView.setLayoutParams(params);
            localVideoView.requestLayout();
        });
    }


    /**
     * Answerer path: sets the received offer as the remote description, then creates the answer,
     * both on the UI thread. A missing sdp key is printed and no answer is sent.
     */
    @Override
    public void onOfferReceived(final JSONObject data) {
        showToast("Received Offer");
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            try {
                localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemote"), new SessionDescription(SessionDescription.Type.OFFER, data.getString("sdp")));
                // doAnswer is called right after setRemoteDescription is issued, without waiting
                // for its observer.
                doAnswer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Uses empty constraints; once the answer is created it is set as the local description and
     * emitted, in the same way doCall handles the offer.
     */
    private void doAnswer() {
        localPeer.createAnswer(new CustomSdpObserver("localCreateAns") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                localPeer.setLocalDescription(new CustomSdpObserver("localSetLocal"), sessionDescription);
                signallingClient.emitMessage(sessionDescription);
            }
        }, new MediaConstraints());
    }

    /**
     * Offerer path: the type field is lowercased before parsing, so "ANSWER" or "answer" both give
     * SessionDescription.Type.ANSWER. Unlike onOfferReceived, this does not move to the UI thread.
     */
    @Override
    public void onAnswerReceived(JSONObject data) {
        showToast("Received Answer");
        try {
            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemote"),
                    new SessionDescription(
                            SessionDescription.Type.fromCanonicalForm(data.getString("type").toLowerCase()),
                            data.getString("sdp")
                    )
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the JSON fields onto IceCandidate's constructor: id is the sdpMid, label the m-line
     * index and candidate the SDP line. A missing or non-integer field is printed and the
     * candidate is dropped.
     */
    @Override
    public void onIceCandidateReceived(JSONObject data) {
        try {
            localPeer.addIceCandidate(
                    new IceCandidate(
                            data.getString("id"),
                            data.getInt("label"),
                            data.getString("candidate")
                    )
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joining peers are met with an offer from this side.
     */
    @Override
    public void onNewPeerJoined() {
        showToast("Remote Peer Joined");
        doCall();
    }


    /**
     * Tears the call down, then starts a fresh session on the UI thread, so the fragment is ready
     * for the next peer without being recreated.
     */
    @Override
    public void onPeerDisconnected() {
        hangup();

        Objects.requireNonNull(getActivity()).runOnUiThread(this::startSession);
    }

    public void showToast(final String msg) {
    }

    /**
     * Passes the remote user name reported by signalling up to the host.
     */
    @Override
    public void setRemoteUser(String userName) {
        fragmentListener.setRemoteUserName(userName);
    }

    /**
     * Lets signalling ask the host which user was connected last.
     */
    @Override
    public String getLastConnectedUser() {
        return fragmentListener.getLastRemoteUser();
    }

    /**
     * Scales by the screen's horizontal physical dpi over the 160 dpi baseline, not by the logical
     * density, and rounds. At an xdpi of 480, 100 dp gives round(100 × 3.0) = 300 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Full teardown: hangup, then releasing both renderers. The renderers are set to null, so a
     * second call leaves them alone.
     */
    public void release() {
        hangup();
        if (remoteVideoView != null) {
            remoteVideoView.release();
            remoteVideoView = null;
        }
        if (localVideoView != null) {
            localVideoView.release();
            localVideoView = null;
        }
    }

    /**
     * Calls release after the base onDestroy, so the call and the renderers are freed whenever the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Host-side provider. The fragment creates no factory, media sources, EGL context or ICE list
     * of its own, and it passes remote-user names through this interface.
     */
    public interface CallingFragmentListener {
        PeerConnectionFactory getConnectionFactory();

        VideoSource getVideoSource();

        AudioSource getAudioSource();

        EglBase getEGLBase();

        List<PeerConnection.IceServer> getIceServers();

        String getLastRemoteUser();

        void setRemoteUserName(String userName);
    }


    /**
     * Posts the remote profile id as JSON and fills the avatar, nickname and location line from
     * the reply. It is reached on the UI thread from gotRemoteStream.
     */
    private void getDetails() {

        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(getActivity(), true);
        }

        asyncHttpClient = new AsyncHttpClient();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("profileid", remoteUserId);

            try {
                StringEntity entity = new StringEntity(jsonParams.toString());
                asyncHttpClient.post(getActivity(), "https://api.videochat.example:9101/user/GetProfileDetail", entity, "application/json", new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] byteArray) {

                        String sResponseString = new String(byteArray);
                        try {

                            ProfileResponse profileResponse = new Gson().fromJson(sResponseString, ProfileResponse.class);

                            if (profileResponse.data.profilepic != null) {
                                if (profileResponse.data.profilepic.length() > 0) {

                                    // A picture value of 20 characters or fewer is treated as a
                                    // file name and prefixed with the media base path; anything
                                    // longer is used as given. For example, "a1b2.jpg" (8
                                    // characters) is prefixed, while a full address is loaded
                                    // directly. The resulting address is also stored under
                                    // personProfile.
                                    if(profileResponse.data.profilepic.length() <= 20) {
                                        String profilepic = "https://api.videochat.example/media/profile/" + profileResponse.data.profilepic;
                                        Glide.with(getActivity()).load(profilepic).into(profileImage);
                                        PreferenceClass.putString(getActivity(), "personProfile", "" + profilepic);
                                    } else {
                                        Glide.with(getActivity()).load(profileResponse.data.profilepic).into(profileImage);
                                        PreferenceClass.putString(getActivity(), "personProfile", "" + profileResponse.data.profilepic);
                                    }
                                }
                            }

                            // The nickname is cleared when absent or empty, so a previous peer's
                            // name does not stay on screen.
                            if (profileResponse.data.nickname != null && profileResponse.data.nickname.toString().length() != 0) {
                                nickName.setText("" + profileResponse.data.nickname );
                            } else {
                                nickName.setText("");
                            }

                            // The line reads age, gender, then location, for example "24 Female,
                            // Paris". It is shown only when location is set and is cleared
                            // otherwise.
                            if (profileResponse.data.location != null && profileResponse.data.location.toString().length() != 0) {
                                location.setText("" + profileResponse.data.age + " " + profileResponse.data.gender + ", " +  profileResponse.data.location  );
                            } else {
                                location.setText("");
                            }

                            // Every path through this handler dismisses the loader, including a
                            // reply with no data object, which raises NullPointerException, and
                            // malformed JSON.
                            CommonClass.dismissLoader();

                        } catch (NullPointerException e) {
                            CommonClass.dismissLoader();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            CommonClass.dismissLoader();
                        } catch (Exception e) {
                            CommonClass.dismissLoader();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            String response = new String(responseBody);
                            Log.e("Error", response);
                            CommonClass.dismissLoader();
                        } catch (Exception e) {
                        }
                    }
                });

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the reporter id from preferences, the reported id, the reason text and today's date.
     * Each branch inside the success and failure callbacks dismisses the report dialog.
     */
    private void reportUserApi(String reason) {

        // The report date uses the device's local calendar day in yyyy-MM-dd form, with Latin
        // digits.
        final String date = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US).format(new Date());

        // Cancels what the previous client still has pending for this activity, which can be a
        // profile lookup or a friend request.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(getActivity(), true);
        }

        asyncHttpClient = new AsyncHttpClient();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("whoreporter", PreferenceClass.getInt(getActivity(), "ProfileId"));
            jsonParams.put("towhomreporter", remoteUserId);
            jsonParams.put("reason", reason);
            jsonParams.put("reasondate", date);

            try {
                StringEntity entity = new StringEntity(jsonParams.toString());
                asyncHttpClient.post(getActivity(), "https://api.videochat.example:9101/user/SendReport", entity, "application/json", new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] byteArray) {

                        String sResponseString = new String(byteArray);
                        try {

                            SendReportResponse sendReportResponse = new Gson().fromJson(sResponseString, SendReportResponse.class);
                            // Both branches show the server's message, so the user sees the
                            // outcome whether or not success is set.
                            if (sendReportResponse.success) {
                                Toast.makeText(getActivity(), ""+  sendReportResponse.message, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), ""+  sendReportResponse.message, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } catch (NullPointerException e) {
                            dialog.dismiss();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        } catch (Exception e) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            String response = new String(responseBody);
                            Log.e("Error", response);
                            dialog.dismiss();
                        } catch (Exception e) {
                            dialog.dismiss();
                        }
                    }
                });

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loader first; each branch of the success and failure callbacks dismisses it. Sends
     * this user's id from preferences, the remote id and status 0.
     */
    private void sendFriendRequest() {

        CommonClass.showLoader(getActivity());
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(getActivity(), true);
        }

        asyncHttpClient = new AsyncHttpClient();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("sprofileid", PreferenceClass.getInt(getActivity(), "ProfileId"));
            jsonParams.put("rprofileid", remoteUserId);
            jsonParams.put("status", 0);

            try {
                StringEntity entity = new StringEntity(jsonParams.toString());
                asyncHttpClient.post(getActivity(), "https://api.videochat.example:9101/follower/SendFriendRequest", entity, "application/json", new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] byteArray) {

                        String sResponseString = new String(byteArray);
                        try {

                            SendRequestResponse sendRequestResponse = new Gson().fromJson(sResponseString, SendRequestResponse.class);
                            // The toast shows the server's message in both branches, so a refusal
                            // is reported the same way as an accepted request.
                            if (sendRequestResponse.success) {
                                Toast.makeText(getActivity(), "" + sendRequestResponse.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "" + sendRequestResponse.message, Toast.LENGTH_SHORT).show();
                            }

                            CommonClass.dismissLoader();

                        } catch (NullPointerException e) {
                            CommonClass.dismissLoader();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            CommonClass.dismissLoader();
                        } catch (Exception e) {
                            CommonClass.dismissLoader();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The catch also dismisses the loader, which covers a failure body that
                        // cannot be turned into text.
                        try {
                            String response = new String(responseBody);
                            Log.e("Error", response);
                            CommonClass.dismissLoader();
                        } catch (Exception e) {
                            CommonClass.dismissLoader();
                        }
                    }
                });

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
