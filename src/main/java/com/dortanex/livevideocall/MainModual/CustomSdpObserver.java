/*
 * Base SdpObserver that logs each offer, answer and description callback under a tag made from the
 * given label, so that calls can be told apart in the log.
 */
package com.dortanex.livevideocall.MainModual;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Logs each SDP callback under its tag; CallingFragment overrides the ones it acts on.
 */
public class CustomSdpObserver implements SdpObserver {
    private final String tag;

    public CustomSdpObserver(String logTag) {
        // The prefix groups every line under this class, and the label separates one use from
        // another.
        tag = "CustomSdpObserver " + logTag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.d(tag, "onCreateSuccess " + sessionDescription.type);
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        Log.d(tag, "onCreateFailure " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.d(tag, "onSetFailure " + error);
    }
}
