/*
 * Stand-in for the cloud-game host (signalling server + the remote end of the WebRTC session),
 * which cannot be reached from here. State in memory, plain JDK sockets, no framework.
 *
 * Start:   GameHost host = GameHost.start(port);   // 0 = any free port; stop() ends it
 * Session: GameHost.Session s = host.openSession(acid, gameId, platformId);
 *          -> s.hostId, s.sessionId, s.sign and host.signalAddr() ("ws://localhost:<port>/signal")
 *          are what the connect-info response (ConnectBean) hands to the client.
 * Signalling (WebSocket text frames, as SocketManager/PgVideoView use them): CLIENT_REG ->
 *   CLIENT_REG_RESP (SUCCESS for a known host_id/host_session_id, else FAIL); FORWARD of the
 *   client's offer -> FORWARD answer + one passive TCP candidate of the peer transport; client
 *   candidates are kept; {"sly_op":"reconnect"} sends a fresh frame and the game state (100).
 * Live view: host.play(acid, gameId, offerSdp) answers a viewer's offer posted over HTTP (no
 *   signalling), with the candidate inside the answer SDP; the viewer's peer end sends video too.
 * Peer transport: the framing of stubs/org/webrtc/PeerConnection.java. On connect the host opens
 *   its data channel "host dc" and sends video frames (1280x720, 10 a second). Binary data-channel
 *   messages are decoded with the layout documented in NetworkByteOrderUtils and kept in
 *   s.packets; replies use the same layout: connect -> 0x10200001 ret (0, or 1000 when acid or
 *   sign do not match the session) then 0x10200013 state 100; restart -> state 100. Text messages
 *   ({"op":..}) are kept in s.ops; "load_archive" answers state 400.
 */
package gamehost;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GameHost {
    private static final int FRAME_HELLO = 1, FRAME_DC_OPEN = 2, FRAME_DC_MSG = 3, FRAME_VIDEO = 4,
            FRAME_PING = 5, FRAME_PONG = 6, FRAME_BYE = 7;
    private static final String HOST_CHANNEL = "host dc";

    /** One game session the host runs for one client. */
    public static class Session {
        public final String hostId = "host-" + UUID.randomUUID().toString().substring(0, 8);
        public final String sessionId = UUID.randomUUID().toString();
        public final String sign = UUID.randomUUID().toString().replace("-", "");
        public final long acid;
        public final long gameId;
        public final int platformId;
        /** Decoded input packets, in arrival order: "type" plus the fields of its layout. */
        public final List<Map<String, Object>> packets = new CopyOnWriteArrayList<>();
        /** Text operations ({"op": ...}) received on the data channel. */
        public final List<JsonObject> ops = new CopyOnWriteArrayList<>();
        /** Client ICE candidates received over signalling. */
        public final List<String> clientCandidates = new CopyOnWriteArrayList<>();
        volatile String iceUfrag;
        volatile WsConnection signal;
        volatile Peer peer;

        Session(long acid, long gameId, int platformId) {
            this.acid = acid;
            this.gameId = gameId;
            this.platformId = platformId;
        }

        /** Sends a reply packet (NetworkByteOrderUtils layout) on the host's data channel. */
        public void reply(int type, byte[] body) {
            Peer p = peer;
            if (p != null) p.sendBinary(ByteBuffer.allocate(6 + body.length).putInt(type).putShort((short) body.length).put(body).array());
        }

        public void replyInt(int type, int value) {
            reply(type, ByteBuffer.allocate(4).putInt(value).array());
        }

        public void replyText(int type, String text) {
            reply(type, text.getBytes(StandardCharsets.UTF_8));
        }

        /** The host's end of the peer transport goes away (the client's connection is lost). */
        public void drop() {
            Peer p = peer;
            if (p != null) p.close();
        }
    }

    private final ServerSocket signalServer;
    private final ServerSocket peerServer;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    private GameHost(int port) throws IOException {
        signalServer = new ServerSocket(port);
        peerServer = new ServerSocket(0);
        daemon("gamehost-signal", () -> acceptLoop(signalServer, s -> new WsConnection(s).run()));
        daemon("gamehost-peer", () -> acceptLoop(peerServer, s -> new Peer(s).run()));
    }

    public static GameHost start(int port) throws IOException {
        return new GameHost(port);
    }

    public int port() {
        return signalServer.getLocalPort();
    }

    public String signalAddr() {
        return "ws://localhost:" + port() + "/signal";
    }

    public Session openSession(long acid, long gameId, int platformId) {
        Session s = new Session(acid, gameId, platformId);
        sessions.put(s.sessionId, s);
        return s;
    }

    public Session session(String sessionId) {
        return sessions.get(sessionId);
    }

    public void stop() {
        running = false;
        try {
            signalServer.close();
            peerServer.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions.values()) {
            if (s.peer != null) s.peer.close();
            if (s.signal != null) s.signal.close();
        }
    }

    /**
     * A viewer's play request without trickle ICE (an offer posted over HTTP, as WebrtcPlay does):
     * a new session of that game whose peer end sends the video; the answer carries the candidate.
     */
    public String play(long acid, long gameId, String offer) {
        return answer(openSession(acid, gameId, 0), offer) + "a=" + candidate() + "\r\n";
    }

    /** The host's answer to a client's offer: it sends what the client receives; its ufrag names the client. */
    private String answer(Session s, String offer) {
        int at = offer.indexOf("a=ice-ufrag:");
        s.iceUfrag = at < 0 ? "" : offer.substring(at + 12, offer.indexOf('\r', at));
        return offer.replace("a=recvonly", "a=sendonly").replace("a=setup:actpass", "a=setup:passive");
    }

    /** The one passive TCP candidate of the peer transport. */
    private String candidate() {
        return "candidate:1 1 tcp 2122260223 localhost " + peerServer.getLocalPort() + " typ host tcptype passive";
    }

    private interface Handler {
        void handle(Socket socket) throws IOException;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static String opt(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop(ServerSocket server, Handler handler) {
        while (running) {
            try {
                Socket socket = server.accept();
                daemon("gamehost-conn", () -> {
                    try {
                        handler.handle(socket);
                    } catch (IOException ignored) {
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- signalling: a minimal WebSocket server (RFC 6455, text frames) ----

    final class WsConnection {
        private final Socket socket;
        private OutputStream out;
        private Session session;

        WsConnection(Socket socket) {
            this.socket = socket;
        }

        void run() throws IOException {
            InputStream in = socket.getInputStream();
            out = socket.getOutputStream();
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            if (key == null) {
                socket.close();
                return;
            }
            String accept;
            try {
                accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            DataInputStream data = new DataInputStream(in);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = data.readUnsignedByte(), b1 = data.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) len = data.readUnsignedShort();
                else if (len == 127) len = data.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) data.readFully(mask);
                byte[] payload = new byte[(int) len];
                data.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    send(0x88, payload);
                    close();
                    return;
                } else if (opcode == 9) {
                    send(0x8A, payload);
                } else if (opcode <= 2) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        onText(message.toString(StandardCharsets.UTF_8.name()));
                        message.reset();
                    }
                }
            }
        }

        private String readLine(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') sb.append((char) c);
            return sb.toString();
        }

        synchronized void send(int first, byte[] payload) {
            try {
                out.write(first);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length & 0xff);
                }
                out.write(payload);
                out.flush();
            } catch (IOException ignored) {
            }
        }

        void sendText(JsonObject json) {
            send(0x81, json.toString().getBytes(StandardCharsets.UTF_8));
        }

        void forward(JsonObject content) {
            sendText(obj("msg_type", "FORWARD", "sender", session.sessionId, "content", content.toString()));
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void onText(String text) {
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            String type = opt(msg, "msg_type");
            if ("CLIENT_REG".equals(type)) {
                Session s = sessions.get(opt(msg, "host_session_id"));
                boolean ok = s != null && s.hostId.equals(opt(msg, "host_id"));
                if (ok) {
                    session = s;
                    s.signal = this;
                }
                sendText(obj("msg_type", "CLIENT_REG_RESP", "status", ok ? "SUCCESS" : "FAIL", "sender", ok ? s.sessionId : ""));
            } else if ("FORWARD".equals(type) && session != null && session.sessionId.equals(opt(msg, "receiver"))) {
                JsonObject content = JsonParser.parseString(opt(msg, "content")).getAsJsonObject();
                if ("offer".equals(opt(content, "type"))) {
                    forward(obj("type", "answer", "sdp", answer(session, opt(content, "sdp"))));
                    JsonObject candidate = obj("candidate", candidate(), "sdpMid", "0");
                    candidate.addProperty("sdpMLineIndex", 0);
                    forward(candidate);
                } else if (content.has("candidate")) {
                    session.clientCandidates.add(opt(content, "candidate"));
                } else if ("reconnect".equals(opt(content, "sly_op")) && session.peer != null) {
                    session.peer.sendFrame();
                    session.replyInt(0x10200013, 100);
                }
            }
        }
    }

    // ---- peer transport: data channels and video ----

    final class Peer {
        private final Socket socket;
        private DataOutputStream out;
        private Session session;
        private final AtomicLong frames = new AtomicLong();

        Peer(Socket socket) {
            this.socket = socket;
        }

        void run() throws IOException {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            try {
                while (true) {
                    int kind = in.readUnsignedByte();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    if (kind == FRAME_HELLO) {
                        String ufrag = new String(payload, StandardCharsets.UTF_8);
                        for (Session s : sessions.values()) if (ufrag.equals(s.iceUfrag)) session = s;
                        if (session == null) break;
                        session.peer = this;
                        write(FRAME_DC_OPEN, HOST_CHANNEL.getBytes(StandardCharsets.UTF_8));
                        daemon("gamehost-video", this::videoLoop);
                    } else if (kind == FRAME_DC_MSG && session != null) {
                        ByteBuffer b = ByteBuffer.wrap(payload);
                        b.position(2 + b.getShort());
                        boolean binary = b.get() != 0;
                        byte[] data = new byte[b.remaining()];
                        b.get(data);
                        if (binary) onPacket(data);
                        else onOp(JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject());
                    } else if (kind == FRAME_PING) {
                        write(FRAME_PONG, payload);
                    } else if (kind == FRAME_BYE) {
                        break;
                    }
                }
            } catch (IOException ignored) {
            }
            close();
        }

        synchronized void write(int kind, byte[] payload) {
            try {
                out.writeByte(kind);
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
            } catch (IOException ignored) {
            }
        }

        void sendBinary(byte[] data) {
            byte[] label = HOST_CHANNEL.getBytes(StandardCharsets.UTF_8);
            write(FRAME_DC_MSG, ByteBuffer.allocate(3 + label.length + data.length)
                    .putShort((short) label.length).put(label).put((byte) 1).put(data).array());
        }

        void sendFrame() {
            frames.incrementAndGet();
            write(FRAME_VIDEO, ByteBuffer.allocate(12 + 1024).putShort((short) 1280).putShort((short) 720)
                    .putLong(System.currentTimeMillis()).array());
        }

        private void videoLoop() {
            while (!socket.isClosed()) {
                sendFrame();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            if (session != null && session.peer == this) session.peer = null;
        }

        private String str(ByteBuffer b) {
            byte[] s = new byte[b.getShort() & 0xffff];
            b.get(s);
            return new String(s, StandardCharsets.UTF_8);
        }

        /** Decodes one input packet with the layout of NetworkByteOrderUtils and answers it. */
        private void onPacket(byte[] data) {
            ByteBuffer b = ByteBuffer.wrap(data);
            int type = b.getInt();
            int length = b.getShort() & 0xffff;
            if (length != data.length - 6) return;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("type", type);
            switch (type) {
                case 0x200001:
                    p.put("acid", b.getLong());
                    p.put("platformId", b.getInt());
                    p.put("gameId", b.getInt());
                    p.put("sign", str(b));
                    p.put("wallpaper", str(b));
                    break;
                case 0x200002:
                    p.put("vk", b.getInt());
                    p.put("scanCode", b.getInt());
                    p.put("state", (int) b.get());
                    p.put("flags", (int) b.get());
                    p.put("isAuto", b.get() != 0);
                    break;
                case 0x200006:
                    p.put("value", b.getInt());
                    break;
                case 0x200010:
                    p.put("padId", b.getInt());
                    p.put("button", b.getInt());
                    p.put("lx", (int) b.getShort());
                    p.put("ly", (int) b.getShort());
                    p.put("rx", (int) b.getShort());
                    p.put("ry", (int) b.getShort());
                    p.put("lt", b.get() & 0xff);
                    p.put("rt", b.get() & 0xff);
                    p.put("buttons", b.getInt());
                    p.put("isAuto", b.get() != 0);
                    break;
                case 0x200013:
                    p.put("acid", b.getLong());
                    p.put("platformId", b.getInt());
                    p.put("gameId", b.getInt());
                    break;
                case 0x20010B:
                    p.put("subType", (int) b.get());
                    p.put("button", (int) b.get());
                    p.put("x", (int) b.getShort());
                    p.put("y", (int) b.getShort());
                    p.put("aboutType", (int) b.get());
                    p.put("state", (int) b.get());
                    p.put("isAuto", b.get() != 0);
                    break;
                case 0x20010F:
                    p.put("action", (int) b.get());
                    p.put("pointerId", b.getInt());
                    p.put("x", b.getInt());
                    p.put("y", b.getInt());
                    break;
                default:
                    break;
            }
            session.packets.add(p);
            if (type == 0x200001) {
                boolean ok = ((Long) p.get("acid")) == session.acid && session.sign.equals(p.get("sign"));
                session.replyInt(0x10200001, ok ? 0 : 1000);
                if (ok) session.replyInt(0x10200013, 100);
            } else if (type == 0x200013) {
                session.replyInt(0x10200013, 100);
            }
        }

        private void onOp(JsonObject op) {
            session.ops.add(op);
            if ("load_archive".equals(opt(op, "op"))) session.replyInt(0x10200013, 400);
        }
    }
}
