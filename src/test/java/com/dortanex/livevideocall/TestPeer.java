/*
 * Plays a second user on the signalling server: join connects and sends a join naming the given
 * profile id. The WebSocket client's own thread parses each incoming text to JSON and queues it.
 * next, on the test thread, runs the app's main looper between takes from that queue, so the app
 * can act while the peer waits.
 */
package com.dortanex.livevideocall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Another user on the signalling server, played by a test. */
class TestPeer extends WebSocketClient {
    private final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

    private TestPeer() {
        super(URI.create("wss://signal.videochat.example:9102"));
    }

    static TestPeer join(int profileId) throws InterruptedException {
        TestPeer peer = new TestPeer();
        assertTrue("not connected", peer.connectBlocking(10, TimeUnit.SECONDS));
        peer.send("{\"type\":\"join\",\"name\":\"" + profileId + "\",\"gender\":\"Female\",\"last\":\"\"}");
        return peer;
    }

    /** The next message of that type, skipping others, while the app's main looper runs. */
    JsonObject next(String type) throws InterruptedException {
        // 500 rounds of a 20 ms poll give about 10 s before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            JsonObject message = received.poll(20, TimeUnit.MILLISECONDS);
            // Messages of other types are dropped for good, and every message must carry a string
            // type.
            if (message != null && type.equals(message.get("type").getAsString())) {
                return message;
            }
        }
        assertNotNull("no " + type + " message", null);
        return null;
    }

    @Override
    public void onMessage(String message) {
        received.add(JsonParser.parseString(message).getAsJsonObject());
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
    }
}
