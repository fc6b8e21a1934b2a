/*
 * Stand-in for WebRTC (org.webrtc), a camera device, renderer and native media engine that no
 * package registry serves and that cannot run on the JVM.
 * Descriptions are SDP texts naming the streams and tracks each side adds; setting the local one
 * gathers one host candidate and setting the remote one hands on the stream it names. Callbacks
 * run in order on the connection's own thread, as the engine's signalling thread does.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);
    }

    public static class IceServer {
        public final String uri;

        private IceServer(String uri) {
            this.uri = uri;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;

            private Builder(String uri) {
                this.uri = uri;
            }

            public IceServer createIceServer() {
                return new IceServer(uri);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Observer observer;
    private final ExecutorService signallingThread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "PeerConnection signalling");
        thread.setDaemon(true);
        return thread;
    });
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription remoteDescription;
    private volatile boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // The constraints are ignored here, and the offer lists only the streams added so far;
        // WebRTC reads offer constraints such as which media to receive.
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, localSdp())));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("no remote offer to answer");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, localSdp()));
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            // Succeeds for any description, which is not kept, and gathers exactly one host
            // candidate; the real engine checks the description and also gathers candidates
            // through the configured servers.
            sdpObserver.onSetSuccess();
            String host = UUID.randomUUID() + ".local";
            observer.onIceCandidate(new IceCandidate("0", 0,
                    "candidate:1 1 udp 2122260223 " + host + " " + (49152 + (host.hashCode() & 0x3fff)) + " typ host"));
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            if (!description.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("not a session description");
                return;
            }
            remoteDescription = description;
            sdpObserver.onSetSuccess();
            MediaStream stream = remoteStream(description.description);
            if (stream != null) {
                observer.onAddStream(stream);
            }
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // Candidates are only kept here; WebRTC applies them to the connection and returns false
        // when it cannot.
        return remoteCandidates.add(candidate);
    }

    public void close() {
        // Only stops later queued callbacks; WebRTC's close also ends the transport and reports
        // state changes.
        closed = true;
    }

    public void dispose() {
        closed = true;
        signallingThread.shutdown();
    }

    private void post(Runnable task) {
        if (!closed) {
            signallingThread.execute(() -> {
                if (!closed) {
                    task.run();
                }
            });
        }
    }

    /** One media section a track, each naming its stream and track: "a=msid:STREAM TRACK". */
    private String localSdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\ns=-\r\n");
        for (MediaStream stream : localStreams) {
            for (AudioTrack track : stream.audioTracks) {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
            }
            for (VideoTrack track : stream.videoTracks) {
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
            }
        }
        return sdp.toString();
    }

    private static MediaStream remoteStream(String sdp) {
        MediaStream stream = null;
        String kind = null;
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(' '));
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring("a=msid:".length()).split(" ");
                if (stream == null) {
                    stream = new MediaStream(ids[0]);
                }
                if ("video".equals(kind)) {
                    stream.addTrack(new VideoTrack(ids[1]));
                } else {
                    stream.addTrack(new AudioTrack(ids[1]));
                }
            }
        }
        return stream;
    }
}
