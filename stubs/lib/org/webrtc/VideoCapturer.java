/*
 * Stand-in for WebRTC (org.webrtc), a camera device, renderer and native media engine that no
 * package registry serves and that cannot run on the JVM.
 */
package org.webrtc;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
