/*
 * Stand-in for WebRTC (org.webrtc), a camera device, renderer and native media engine that no
 * package registry serves and that cannot run on the JVM.
 * A sink is what a video track is shown on.
 */
package org.webrtc;

public interface VideoSink {
}
