/*
 * Runs one call's signalling over a WebSocket. init opens the socket and, once it is open, sends a
 * join message with this user's name, gender and last partner. Incoming messages are dispatched by
 * their type to the SignalingInterface callback. emitMessage and emitIceCandidate send the local
 * session and candidates through one guarded send. init must run before any send or close, because
 * the socket is created there.
 */
package com.dortanex.livevideocall.MainModual;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.net.URI;

/**
 * Talks to the signalling server for one call: joins the queue with this user's name, gender and
 * last partner, learns the partner it is matched with, and relays offer, answer and ICE
 * candidates as JSON messages.
 */
public class SignallingClient {
    private static final String SIGNALLING_URL = "wss://signal.videochat.example:9102";
    private static final String TAG = "SignallingClient";

    private final String userName;
    private final String userGender;
    private WebSocketClient socket;

    public SignallingClient(String userName, String userGender) {
        this.userName = userName;
        this.userGender = userGender;
    }

    /**
     * The socket's callbacks run on the WebSocket library's own thread, so any callback that
     * touches views has to move that work to the main thread.
     */
    public void init(SignalingInterface callback) {
        socket = new WebSocketClient(URI.create(SIGNALLING_URL)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                try {
                    // Joining waits for onOpen, because send drops anything that is written before
                    // the socket is open.
                    send(new JSONObject().put("type", "join").put("name", userName)
                            .put("gender", userGender).put("last", callback.getLastConnectedUser()).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(String message) {
                try {
                    JSONObject data = new JSONObject(message);
                    // Any type not listed is ignored. A missing field throws a JSONException,
                    // which is caught and printed.
                    switch (data.getString("type")) {
                        case "matched":
                            // The partner's name is stored both in the static field on
                            // CallingFragment and through the callback.
                            CallingFragment.remoteUserId = data.getString("name");
                            callback.setRemoteUser(data.getString("name"));
                            // Only the side that the server marks as caller starts the offer, so
                            // the two peers do not both create offers.
                            if (data.getBoolean("caller")) {
                                callback.onNewPeerJoined();
                            }
                            break;
                        case "offer":
                            callback.onOfferReceived(data);
                            break;
                        case "answer":
                            callback.onAnswerReceived(data);
                            break;
                        case "candidate":
                            callback.onIceCandidateReceived(data);
                            break;
                        case "left":
                            callback.onPeerDisconnected();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.d(TAG, "closed: " + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "signalling error", ex);
            }
        };
        socket.connect();
    }

    public void emitMessage(SessionDescription message) {
        try {
            // canonicalForm gives "offer" or "answer", which are the same type strings the
            // receiving side dispatches on.
            send(new JSONObject().put("type", message.type.canonicalForm()).put("sdp", message.description));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void emitIceCandidate(IceCandidate iceCandidate) {
        try {
            // The candidate is sent as id for sdpMid, label for sdpMLineIndex and candidate for
            // the sdp line.
            send(new JSONObject().put("type", "candidate").put("id", iceCandidate.sdpMid)
                    .put("label", iceCandidate.sdpMLineIndex).put("candidate", iceCandidate.sdp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(JSONObject message) {
        // A message sent while the socket is closed or still connecting is dropped without notice
        // and is not queued.
        if (socket.isOpen()) {
            socket.send(message.toString());
        }
    }

    public void close() {
        socket.close();
    }

    /**
     * The callback that CallingFragment-side code implements. getLastConnectedUser is asked for
     * its value at join time.
     */
    public interface SignalingInterface {
        void onOfferReceived(JSONObject data);

        void onAnswerReceived(JSONObject data);

        void onIceCandidateReceived(JSONObject data);

        void onNewPeerJoined();

        void onPeerDisconnected();

        void setRemoteUser(String userName);

        String getLastConnectedUser();
    }
}
