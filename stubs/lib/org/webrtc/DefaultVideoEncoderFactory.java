/*
 * Stand-in for WebRTC (org.webrtc), a camera device, renderer and native media engine that no
 * package registry serves and that cannot run on the JVM.
 */
package org.webrtc;

public class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
