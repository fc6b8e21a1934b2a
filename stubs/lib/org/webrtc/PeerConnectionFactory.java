/*
 * Stand-in for WebRTC (org.webrtc), a camera device, renderer and native media engine that no
 * package registry serves and that cannot run on the JVM.
 */
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {

    /**
     * Empty here; WebRTC's version loads and sets up its native library.
     */
    public static void initialize(InitializationOptions options) {
    }

    public static class InitializationOptions {
        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            public Builder setEnableVideoHwAcceleration(boolean enable) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static class Options {
    }

    public PeerConnectionFactory(Options options, DefaultVideoEncoderFactory encoderFactory, DefaultVideoDecoderFactory decoderFactory) {
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource();
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        // The configuration is ignored here, while WebRTC applies its servers and policies.
        return new PeerConnection(observer);
    }

    public void dispose() {
    }
}
