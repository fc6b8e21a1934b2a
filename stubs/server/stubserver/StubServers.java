/*
 * Replacement for the app's servers, which cannot be had here, keeping its state in memory:
 * - the REST backend (HTTPS, port 9101, JSON in and out): registration, profiles, friend links,
 *   reports and call history;
 * - profile pictures and the more-apps list with its icons (HTTPS, 443), served from the data
 *   folder beside this file;
 * - the signalling server (WebSocket over TLS, 9102): pairs two waiting users who are not each
 *   other's last partner, relays offer/answer/candidate between them, tells the one left behind
 *   when its partner leaves, and records each pairing in the call history.
 * The host names come to this machine through the hosts file beside this file.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
    /**
     * Resolved against the working directory unless the stubs.data property names another folder.
     */
    public static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/server/data"));

    /**
     * By profile id; entries are never removed, so ids stay unique and always name a user.
     */
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** Friend links by "low-high" profile ids: from, to and status (0 asked, 1 friends). */
    private final Map<String, JsonObject> links = new LinkedHashMap<>();
    public final List<JsonObject> reports = new ArrayList<>();
    /**
     * Profile id to the partners it was paired with, newest first; repeat pairings are kept.
     */
    private final Map<Integer, LinkedList<Integer>> history = new HashMap<>();

    private final List<HttpServer> httpServers = new ArrayList<>();
    private Signalling signalling;
    private ServerSocket signallingTls;

    public static StubServers start() throws Exception {
        StubServers servers = new StubServers();
        SSLContext ssl = sslContext();
        InetAddress local = InetAddress.getLoopbackAddress();
        // Backlog 0 leaves the queue length to the system default; every server listens on
        // loopback only.
        HttpsServer rest = HttpsServer.create(new InetSocketAddress(local, 9101), 0);
        rest.setHttpsConfigurator(new HttpsConfigurator(ssl));
        rest.createContext("/", servers::rest);
        HttpsServer media = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        media.setHttpsConfigurator(new HttpsConfigurator(ssl));
        media.createContext("/media/", StubServers::file);
        media.createContext("/admin/", StubServers::file);
        for (HttpServer server : new HttpServer[]{rest, media}) {
            server.start();
            servers.httpServers.add(server);
        }
        // Java-WebSocket's own TLS channel can leave a received record unread until more data
        // comes, so the JDK's TLS sockets take the connections on 9102 and hand their bytes on to
        // the WebSocket server on a free loopback port.
        servers.signalling = servers.new Signalling(new InetSocketAddress(local, 0));
        // Lets the address be bound again right after an earlier close.
        servers.signalling.setReuseAddr(true);
        servers.signalling.start();
        // Waits for onStart, so the socket is bound and getPort gives the picked port.
        servers.signalling.started.await();
        ServerSocket tls = ssl.getServerSocketFactory().createServerSocket(9102, 50, local);
        servers.signallingTls = tls;
        InetSocketAddress plain = new InetSocketAddress(local, servers.signalling.getPort());
        // One accept thread; each connection gets two more, one per direction, all daemons so they
        // never keep the JVM alive.
        daemon("signalling TLS", () -> {
            while (!tls.isClosed()) {
                try {
                    Socket client = tls.accept();
                    Socket server = new Socket(plain.getAddress(), plain.getPort());
                    daemon("signalling in", () -> pipe(client, server));
                    daemon("signalling out", () -> pipe(server, client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return servers;
    }

    private static void daemon(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Copies one direction of a connection until it ends, then closes both sides. */
    private static void pipe(Socket from, Socket to) {
        // Closing both sockets makes the other direction's transferTo fail and end as well.
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other direction closed the sockets, or the TLS handshake failed
        }
    }

    public void stop() throws InterruptedException, IOException {
        for (HttpServer server : httpServers) {
            server.stop(0);
        }
        // Closing the socket makes the blocked accept throw, which ends the accept loop.
        signallingTls.close();
        // Waits up to 1000 ms for the WebSocket server to close.
        signalling.stop(1000);
    }

    /** How many users wait for a partner. */
    public int waiting() {
        return signalling.waitingCount();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "stubspass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DATA.resolve("stubs.p12").toFile())) {
            keys.load(in, password);
        }
        // SunJSSE is named so that Conscrypt, which Robolectric installs, is not picked.
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        // Default trust managers and randomness; only the server side authenticates.
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // The JDK's TLS sets up its curves once, with the first EC provider; Robolectric puts
        // Conscrypt first, which refuses some of them. Set them up now with the JDK's own.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            // Creating an engine makes the JDK set up its TLS now, while Conscrypt is out of the
            // list.
            ssl.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                // Put back first, where Robolectric had it.
                Security.insertProviderAt(conscrypt, 1);
            }
        }
        return ssl;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of 0, as from an empty file, makes the JDK send the body chunked; closing the
        // stream still ends it.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Files of the data folder, by the request's path. */
    private static void file(HttpExchange exchange) throws IOException {
        // The request path names a file under the data folder: "/media/a.png" gives
        // DATA/media/a.png.
        Path path = DATA.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        // After normalize, a path with ".." that leaves the data folder gets 404, like a missing
        // file.
        if (!path.startsWith(DATA.normalize()) || !Files.isRegularFile(path)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            // Only ".png" is served as an image; everything else is sent as JSON.
            send(exchange, 200, path.toString().endsWith(".png") ? "image/png" : "application/json", Files.readAllBytes(path));
        }
    }

    private void rest(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // An empty body counts as an empty object, so every id in it reads as 0.
            JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            // Same lock as link, linkStatus and recordCall, which run on the test's and the
            // signalling threads.
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath(), request);
            }
        } catch (RuntimeException e) {
            reply = result(false, "Bad request: " + e.getMessage());
        }
        // null from answer means an unknown path.
        if (reply == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, JsonObject request) {
        switch (path) {
            case "/user/Register":
                return register(request);
            case "/user/GetProfileDetail": {
                JsonObject user = users.get(id(request, "profileid"));
                if (user == null) {
                    return result(false, "No such profile");
                }
                JsonObject reply = result(true, "Profile");
                reply.add("data", user);
                return reply;
            }
            case "/follower/GetFriends":
                return friends(id(request, "profileid"));
            case "/follower/SendFriendRequest":
                return sendFriendRequest(id(request, "sprofileid"), id(request, "rprofileid"));
            case "/follower/VerifyFriendRequest":
                return verifyFriendRequest(id(request, "sprofileid"), id(request, "rprofileid"), id(request, "status"));
            case "/user/SendReport":
                if (!users.containsKey(id(request, "whoreporter")) || !users.containsKey(id(request, "towhomreporter"))) {
                    return result(false, "No such profile");
                }
                // The whole request is kept as sent, for tests to read.
                reports.add(request);
                return result(true, "Thank you, your report has been sent");
            case "/call/GetAllVideoCallHistory":
                return callHistory(id(request, "profileid"));
            default:
                return null;
        }
    }

    private static int id(JsonObject request, String key) {
        JsonElement value = request.get(key);
        // A missing or null key gives 0, which is never a profile id since ids start at 1.
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        return reply;
    }

    private JsonObject register(JsonObject request) {
        String nickname = request.has("nickname") ? request.get("nickname").getAsString().trim() : "";
        if (nickname.isEmpty()) {
            return result(false, "Nickname is required");
        }
        JsonObject user = new JsonObject();
        // Ids run 1, 2, 3… because users are never removed: the third user registered gets 3.
        user.addProperty("profileid", users.size() + 1);
        user.addProperty("nickname", nickname);
        for (String key : new String[]{"gender", "location", "name", "email", "profilepic", "deviceid", "usertype"}) {
            JsonElement value = request.get(key);
            // Missing or null fields are stored as empty strings.
            user.addProperty(key, value == null || value.isJsonNull() ? "" : value.getAsString());
        }
        String age = request.has("age") ? request.get("age").getAsString() : "";
        // Only one to three digits count: "27" gives 27, "1000" or "x" gives 0.
        user.addProperty("age", age.matches("\\d{1,3}") ? Integer.parseInt(age) : 0);
        users.put(user.get("profileid").getAsInt(), user);
        JsonObject reply = result(true, "Registered");
        reply.add("data", user);
        return reply;
    }

    private static String linkKey(int a, int b) {
        // Order does not matter: linkKey(7, 3) and linkKey(3, 7) both give "3-7", so a pair has
        // one link whoever asked.
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    /** Puts a friend link as it is, for a test's own setup. */
    public synchronized void link(int from, int to, int status) {
        JsonObject link = new JsonObject();
        link.addProperty("from", from);
        link.addProperty("to", to);
        link.addProperty("status", status);
        links.put(linkKey(from, to), link);
    }

    public synchronized Integer linkStatus(int a, int b) {
        JsonObject link = links.get(linkKey(a, b));
        // null when the pair has no link.
        return link == null ? null : link.get("status").getAsInt();
    }

    private JsonObject friends(int profileid) {
        if (!users.containsKey(profileid)) {
            return result(false, "No such profile");
        }
        JsonArray data = new JsonArray();
        for (JsonObject link : links.values()) {
            int from = link.get("from").getAsInt();
            int to = link.get("to").getAsInt();
            if (from == profileid || to == profileid) {
                // Copied so the friendstatus added below never lands in the stored user.
                JsonObject friend = users.get(from == profileid ? to : from).deepCopy();
                friend.add("friendstatus", link.get("status"));
                data.add(friend);
            }
        }
        JsonObject reply = result(true, "Friends");
        reply.add("data", data);
        return reply;
    }

    private JsonObject sendFriendRequest(int from, int to) {
        if (!users.containsKey(from) || !users.containsKey(to) || from == to) {
            return result(false, "No such profile");
        }
        JsonObject link = links.get(linkKey(from, to));
        if (link == null) {
            // Called under the lock rest already holds; Java locks are reentrant.
            link(from, to, 0);
            return result(true, "Friend request sent");
        }
        if (link.get("status").getAsInt() == 1) {
            return result(false, "You are already friends");
        }
        // A request back from the one who was asked accepts the earlier one.
        if (link.get("from").getAsInt() == to) {
            link.addProperty("status", 1);
            return result(true, "You are now friends");
        }
        return result(false, "Friend request already sent");
    }

    /**
     * Either order of ids finds the link; -1 removes it, and any other status is stored as given.
     */
    private JsonObject verifyFriendRequest(int a, int b, int status) {
        JsonObject link = links.get(linkKey(a, b));
        if (link == null) {
            return result(false, "No such friend request");
        }
        if (status == -1) {
            links.remove(linkKey(a, b));
            return result(true, "Friend removed");
        }
        link.addProperty("status", status);
        return result(true, status == 1 ? "Friend request accepted" : "Friend request updated");
    }

    private JsonObject callHistory(int profileid) {
        if (!users.containsKey(profileid)) {
            return result(false, "No such profile");
        }
        JsonArray data = new JsonArray();
        // A user with no calls gets an empty list.
        for (int partner : history.getOrDefault(profileid, new LinkedList<>())) {
            data.add(users.get(partner));
        }
        JsonObject reply = result(true, "Call history");
        reply.add("data", data);
        return reply;
    }

    /** A pairing between two registered users goes to the front of both histories. */
    private synchronized void recordCall(String a, String b) {
        try {
            // Signalling names are profile ids as text; pairing goes ahead even when they are not,
            // with no history.
            int first = Integer.parseInt(a);
            int second = Integer.parseInt(b);
            if (users.containsKey(first) && users.containsKey(second)) {
                history.computeIfAbsent(first, k -> new LinkedList<>()).addFirst(second);
                history.computeIfAbsent(second, k -> new LinkedList<>()).addFirst(first);
            }
        } catch (NumberFormatException e) {
            // a name that is no profile id has no history
        }
    }

    private static class Peer {
        String name;
        String last;
        WebSocket partner;
    }

    private class Signalling extends WebSocketServer {
        /** Users waiting for a partner, longest waiting first. */
        private final List<WebSocket> waiting = new ArrayList<>();
        private final CountDownLatch started = new CountDownLatch(1);

        Signalling(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            // Every connection carries its Peer from the start, so onMessage finds one.
            socket.setAttachment(new Peer());
        }

        @Override
        public synchronized void onMessage(WebSocket socket, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            Peer peer = socket.getAttachment();
            // Every message other than join goes unchanged to the partner, and is dropped if there
            // is none or it has closed.
            if (!"join".equals(message.get("type").getAsString())) {
                if (peer.partner != null && peer.partner.isOpen()) {
                    peer.partner.send(text);
                }
                return;
            }
            peer.name = message.get("name").getAsString();
            // A missing last is stored as an empty string.
            peer.last = message.has("last") ? message.get("last").getAsString() : "";
            // Longest waiting first; the loop returns right after removing, so the list is never
            // changed while it is iterated.
            for (WebSocket other : waiting) {
                Peer waiter = other.getAttachment();
                // Both ways are checked: neither may be the other's last partner.
                if (!waiter.name.equals(peer.last) && !peer.name.equals(waiter.last)) {
                    waiting.remove(other);
                    waiter.partner = socket;
                    peer.partner = other;
                    recordCall(waiter.name, peer.name);
                    // The one who waited is told it is the caller; the newcomer is not.
                    other.send(matched(peer.name, true));
                    socket.send(matched(waiter.name, false));
                    return;
                }
            }
            // No fitting partner: the newcomer waits at the end of the list.
            waiting.add(socket);
        }

        private String matched(String name, boolean caller) {
            JsonObject message = new JsonObject();
            message.addProperty("type", "matched");
            message.addProperty("name", name);
            message.addProperty("caller", caller);
            return message.toString();
        }

        @Override
        public synchronized void onClose(WebSocket socket, int code, String reason, boolean remote) {
            waiting.remove(socket);
            Peer peer = socket.getAttachment();
            // The attachment is null for a connection that closed before onOpen.
            if (peer != null && peer.partner != null) {
                Peer partner = peer.partner.getAttachment();
                // The partner's later messages are then dropped instead of sent to a closed
                // socket.
                partner.partner = null;
                if (peer.partner.isOpen()) {
                    peer.partner.send("{\"type\":\"left\"}");
                }
            }
        }

        synchronized int waitingCount() {
            return waiting.size();
        }

        @Override
        public void onError(WebSocket socket, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
