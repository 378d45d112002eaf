// Stand-in for org.webrtc.PeerConnection of the WebRTC Android SDK (native engine, not loadable on
// the JVM). Plain engine: it writes SDP offers/answers, gathers one TCP "host" candidate, and when
// the peer's candidate arrives (added, or inside its description) opens a TCP connection to it
// that carries the data channels, the peer's video frames and ping/pong for the RTT. ICE and
// connection states follow that socket.
// Transport frames (big-endian): u8 kind | u32 length | payload; kinds: 1 HELLO (ice-ufrag),
// 2 DC_OPEN (label), 3 DC_MSG (u16 label length, label, u8 binary, bytes),
// 4 VIDEO (u16 width, u16 height, u64 sent ms, filler), 5 PING / 6 PONG (u64 nanos), 7 BYE.
package org.webrtc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class PeerConnection {
    public static final int FRAME_HELLO = 1, FRAME_DC_OPEN = 2, FRAME_DC_MSG = 3, FRAME_VIDEO = 4,
            FRAME_PING = 5, FRAME_PONG = 6, FRAME_BYE = 7;

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public static class IceServer {
        public final List<String> urls;

        public IceServer(List<String> urls) {
            this.urls = urls;
        }
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public boolean enableDtlsSrtp = true;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {}

        default void onConnectionChange(PeerConnectionState newState) {}

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {}

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}

        default void onTrack(RtpTransceiver transceiver) {}
    }

    private final Observer observer;
    /** Callbacks run here, in order, like the real signaling thread. */
    private final ExecutorService signaling = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "webrtc-signaling");
        t.setDaemon(true);
        return t;
    });
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final Map<String, DataChannel> channels = new HashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final String iceUfrag = UUID.randomUUID().toString().substring(0, 8);
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean negotiationPending;
    private volatile boolean closed;
    private volatile Socket socket;
    private DataOutputStream out;
    private final MediaStream remoteStream = new MediaStream("remote");
    // stats, counted from what really arrives on the transport
    private volatile long bytesReceived, framesDecoded, frameWidth, frameHeight;
    private volatile double jitterBufferDelay, roundTripTime;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    private void post(Runnable r) {
        try {
            signaling.execute(r);
        } catch (RejectedExecutionException closed) {
            // disposed meanwhile (on another thread): a disposed connection reports nothing
        }
    }

    private void negotiationNeeded() {
        if (negotiationPending) return;
        negotiationPending = true;
        post(() -> {
            negotiationPending = false;
            if (!closed) observer.onRenegotiationNeeded();
        });
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        MediaStreamTrack track = mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                ? new VideoTrack("remote-video") : new AudioTrack("remote-audio");
        RtpTransceiver transceiver = new RtpTransceiver(mediaType, init.getDirection(), new RtpReceiver(track));
        transceivers.add(transceiver);
        negotiationNeeded();
        return transceiver;
    }

    /**
     * Unlike WebRTC, where addTrack creates a sender and, in Unified Plan, a transceiver that
     * later offers carry, nothing is kept here, so the track never reaches the SDP or the
     * transport.
     */
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        negotiationNeeded();
        return new RtpSender(track);
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label, this);
        // Channels are keyed by label, so a second channel with the same label replaces the first
        // here, whereas WebRTC lets several channels share a label.
        channels.put(label, channel);
        negotiationNeeded();
        return channel;
    }

    private String buildSdp(String setup) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + Math.abs(iceUfrag.hashCode()) + " 2 IN IP4 localhost\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (RtpTransceiver t : transceivers) {
            String dir = t.getDirection().name().toLowerCase().replace("_", "");
            if (t.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:").append(mid++).append("\r\na=").append(dir)
                        .append("\r\na=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n");
            } else {
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:").append(mid++).append("\r\na=").append(dir)
                        .append("\r\na=rtpmap:96 H264/90000\r\n");
            }
        }
        if (!channels.isEmpty()) sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:").append(mid).append("\r\n");
        return sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\na=setup:").append(setup).append("\r\n").toString();
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp("actpass"))));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("no remote offer");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp("active")));
            }
        });
    }

    /**
     * Every description is accepted here without checks, and a PRANSWER gives STABLE. WebRTC
     * validates the SDP, can report onSetFailure, and moves to HAVE_LOCAL_PRANSWER for a
     * provisional answer.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            boolean first = localDescription == null;
            localDescription = sdp;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            if (first) {
                // one active TCP candidate: this side dials the peer's passive one (port 9 as in ICE-TCP)
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(new IceCandidate("0", 0,
                        "candidate:1 1 tcp 1518280447 localhost 9 typ host tcptype active ufrag " + iceUfrag));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            connectIfReady();
        });
    }

    /**
     * Likewise a remote PRANSWER gives STABLE here, not HAVE_REMOTE_PRANSWER. Tracks are announced
     * only on connecting, whereas WebRTC's Unified Plan fires onTrack while it applies the remote
     * description.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            remoteDescription = sdp;
            // candidates inside the description (a peer without trickle ICE) count as added ones
            for (String line : String.valueOf(sdp.description).split("\r\n")) {
                if (line.startsWith("a=candidate:")) remoteCandidates.add(new IceCandidate("0", 0, line.substring(2)));
            }
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            connectIfReady();
        });
    }

    /**
     * Always true here. WebRTC returns false when the candidate cannot be added, as before any
     * remote description is set.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        post(() -> {
            remoteCandidates.add(candidate);
            connectIfReady();
        });
        return true;
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        post(() -> {
            for (IceCandidate c : candidates) remoteCandidates.removeIf(r -> String.valueOf(r.sdp).equals(String.valueOf(c.sdp)));
        });
        return true;
    }

    /** On the signaling thread: dial the first passive TCP candidate once both descriptions are set. */
    private void connectIfReady() {
        if (closed || socket != null || localDescription == null || remoteDescription == null) return;
        for (IceCandidate c : remoteCandidates) {
            String[] f = String.valueOf(c.sdp).split(" ");
            // Only TCP candidates marked tcptype passive are dialed, at the address and port in
            // fields 4 and 5. Real ICE also checks UDP candidates and uses the configured ICE
            // servers, which this stub ignores.
            if (f.length < 8 || !"tcp".equalsIgnoreCase(f[2]) || !String.valueOf(c.sdp).contains("tcptype passive")) continue;
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            observer.onConnectionChange(PeerConnectionState.CONNECTING);
            try {
                Socket s = new Socket(f[4], Integer.parseInt(f[5]));
                s.setTcpNoDelay(true);
                out = new DataOutputStream(s.getOutputStream());
                socket = s;
                writeFrame(FRAME_HELLO, iceUfrag.getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                observer.onIceConnectionChange(IceConnectionState.FAILED);
                observer.onConnectionChange(PeerConnectionState.FAILED);
                return;
            }
            Thread reader = new Thread(this::readLoop, "webrtc-transport");
            reader.setDaemon(true);
            reader.start();
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            observer.onStandardizedIceConnectionChange(IceConnectionState.CONNECTED);
            observer.onSelectedCandidatePairChanged(new CandidatePairChangeEvent(null, c));
            observer.onConnectionChange(PeerConnectionState.CONNECTED);
            for (RtpTransceiver t : transceivers) {
                if (t.getDirection() == RtpTransceiver.RtpTransceiverDirection.SEND_ONLY) continue;
                MediaStreamTrack track = t.getReceiver().track();
                if (track instanceof VideoTrack) remoteStream.videoTracks.add((VideoTrack) track);
                if (track instanceof AudioTrack) remoteStream.audioTracks.add((AudioTrack) track);
                observer.onAddTrack(t.getReceiver(), new MediaStream[]{remoteStream});
                observer.onTrack(t);
            }
            for (DataChannel channel : channels.values()) {
                writeFrame(FRAME_DC_OPEN, channel.label().getBytes(StandardCharsets.UTF_8));
                channel.setState(DataChannel.State.OPEN);
            }
            ping();
            return;
        }
    }

    private synchronized boolean writeFrame(int kind, byte[] payload) {
        if (out == null) return false;
        try {
            out.writeByte(kind);
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void ping() {
        writeFrame(FRAME_PING, java.nio.ByteBuffer.allocate(8).putLong(System.nanoTime()).array());
    }

    boolean sendChannelMessage(String label, boolean binary, byte[] bytes) {
        byte[] name = label.getBytes(StandardCharsets.UTF_8);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(3 + name.length + bytes.length);
        b.putShort((short) name.length).put(name).put((byte) (binary ? 1 : 0)).put(bytes);
        return writeFrame(FRAME_DC_MSG, b.array());
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (!closed) {
                int kind = in.readUnsignedByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                // Counts every transport frame with its 5-byte header, pings and data channel
                // messages included, unlike WebRTC's bytesReceived, which counts only the stream's
                // RTP payload.
                bytesReceived += 5 + payload.length;
                java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(payload);
                if (kind == FRAME_DC_OPEN) {
                    DataChannel channel = new DataChannel(new String(payload, StandardCharsets.UTF_8), this);
                    channel.setState(DataChannel.State.OPEN);
                    post(() -> observer.onDataChannel(channel));
                    synchronized (channels) { channels.put(channel.label(), channel); }
                } else if (kind == FRAME_DC_MSG) {
                    byte[] name = new byte[b.getShort()];
                    b.get(name);
                    boolean binary = b.get() != 0;
                    byte[] data = new byte[b.remaining()];
                    b.get(data);
                    DataChannel channel;
                    synchronized (channels) { channel = channels.get(new String(name, StandardCharsets.UTF_8)); }
                    if (channel != null) channel.receive(binary, data);
                } else if (kind == FRAME_VIDEO) {
                    frameWidth = b.getShort() & 0xffff;
                    frameHeight = b.getShort() & 0xffff;
                    jitterBufferDelay += Math.max(0, System.currentTimeMillis() - b.getLong()) / 1000.0;
                    framesDecoded++;
                    for (VideoTrack track : remoteStream.videoTracks) {
                        track.deliver(new VideoFrame((int) frameWidth, (int) frameHeight, 0, System.nanoTime()));
                    }
                } else if (kind == FRAME_PING) {
                    writeFrame(FRAME_PONG, payload);
                } else if (kind == FRAME_PONG) {
                    // Measured over the TCP socket rather than by STUN checks. Because getStats
                    // posts its report right after sending a ping, it may report the value from an
                    // earlier ping.
                    roundTripTime = (System.nanoTime() - b.getLong()) / 1e9;
                } else if (kind == FRAME_BYE) {
                    break;
                }
            }
        } catch (IOException ignored) {
        }
        if (!closed) {
            post(() -> {
                observer.onIceConnectionChange(IceConnectionState.DISCONNECTED);
                observer.onConnectionChange(PeerConnectionState.DISCONNECTED);
                // the one candidate pair is gone and none is found again: the connection fails
                observer.onIceConnectionChange(IceConnectionState.FAILED);
                observer.onConnectionChange(PeerConnectionState.FAILED);
            });
        }
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        if (callback == null) return;
        ping();
        post(() -> {
            long now = System.currentTimeMillis() * 1000;
            Map<String, RTCStats> stats = new HashMap<>();
            Map<String, Object> track = new HashMap<>();
            track.put("kind", "video");
            track.put("frameWidth", frameWidth);
            track.put("frameHeight", frameHeight);
            track.put("jitterBufferDelay", jitterBufferDelay);
            track.put("jitterBufferEmittedCount", BigInteger.valueOf(framesDecoded));
            stats.put("T01", new RTCStats(now, "track", "T01", track));
            Map<String, Object> pair = new HashMap<>();
            pair.put("state", socket != null && !closed ? "succeeded" : "failed");
            pair.put("currentRoundTripTime", roundTripTime);
            stats.put("CP01", new RTCStats(now, "candidate-pair", "CP01", pair));
            Map<String, Object> inbound = new HashMap<>();
            inbound.put("mediaType", "video");
            // packetsLost is fixed at 0 and the ids T01, CP01 and IT01 are fixed, unlike WebRTC's
            // measured losses and generated ids.
            inbound.put("packetsLost", 0);
            inbound.put("framesDecoded", framesDecoded);
            inbound.put("bytesReceived", BigInteger.valueOf(bytesReceived));
            stats.put("IT01", new RTCStats(now, "inbound-rtp", "IT01", inbound));
            callback.onStatsDelivered(new RTCStatsReport(now, stats));
        });
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /** Frees the connection; it is closed first, as the real dispose does. */
    public void dispose() {
        close();
    }

    public void close() {
        if (closed) return;
        writeFrame(FRAME_BYE, new byte[0]);
        closed = true;
        for (DataChannel channel : channels.values()) channel.setState(DataChannel.State.CLOSED);
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        signaling.shutdown();
    }
}
