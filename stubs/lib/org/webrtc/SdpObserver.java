/*
 * Stand-in for WebRTC (org.webrtc), a camera device, renderer and native media engine that no
 * package registry serves and that cannot run on the JVM.
 */
package org.webrtc;

/**
 * Empty interface in this stub; WebRTC's own VideoSink declares onFrame.
 */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sessionDescription);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
