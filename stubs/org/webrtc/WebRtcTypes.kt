// Stand-in for the WebRTC Android SDK (org.webrtc): the served build lacks members the code calls
// (RTCConfiguration.enableDtlsSrtp, the 2-argument codec factories) and its native engine cannot
// load on the JVM. Plain types with the members the SDK calls; the engine is in PeerConnection.java.
package org.webrtc

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import java.nio.ByteBuffer

class IceCandidate(@JvmField val sdpMid: String?, @JvmField val sdpMLineIndex: Int, @JvmField val sdp: String?) {
    override fun toString() = "$sdpMid:$sdpMLineIndex:$sdp"
}

class CandidatePairChangeEvent(@JvmField val local: IceCandidate?, @JvmField val remote: IceCandidate?)

interface SdpObserver {
    fun onCreateSuccess(sessionDescription: SessionDescription)
    fun onSetSuccess()
    fun onCreateFailure(msg: String)
    fun onSetFailure(msg: String)
}

class MediaConstraints {
    class KeyValuePair(val key: String, val value: String)

    @JvmField
    val mandatory: MutableList<KeyValuePair> = ArrayList()

    @JvmField
    val optional: MutableList<KeyValuePair> = ArrayList()
}

open class MediaStreamTrack constructor(private val id: String, private val kind: String) {
    enum class MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }

    @Volatile
    var isOn = true
        private set

    fun id() = id
    fun kind() = kind
    fun setEnabled(enable: Boolean): Boolean {
        isOn = enable
        return true
    }

    /**
     * Does nothing here. WebRTC's dispose frees the native track, after which calls on it throw.
     */
    fun dispose() {}
}

class AudioSource constructor() {
    fun dispose() {}
}

class AudioTrack constructor(id: String) : MediaStreamTrack(id, "audio")

class VideoTrack constructor(id: String) : MediaStreamTrack(id, "video") {
    private val sinks = ArrayList<VideoSink>()

    fun addSink(sink: VideoSink) {
        synchronized(sinks) { sinks.add(sink) }
    }

    fun removeSink(sink: VideoSink) {
        synchronized(sinks) { sinks.remove(sink) }
    }

    fun deliver(frame: VideoFrame) {
        if (!isOn) return
        synchronized(sinks) { sinks.toList() }.forEach { it.onFrame(frame) }
    }
}

class MediaStream constructor(private val id: String) {
    @JvmField
    val audioTracks: MutableList<AudioTrack> = ArrayList()

    @JvmField
    val videoTracks: MutableList<VideoTrack> = ArrayList()

    fun getId() = id
}

class RtpReceiver constructor(private val track: MediaStreamTrack) {
    fun track(): MediaStreamTrack = track
}

class RtpSender constructor(private val track: MediaStreamTrack?) {
    fun track(): MediaStreamTrack? = track
}

class RtpTransceiver constructor(
    private val mediaType: MediaStreamTrack.MediaType,
    private val direction: RtpTransceiverDirection,
    private val receiver: RtpReceiver
) {
    enum class RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE, STOPPED }

    class RtpTransceiverInit @JvmOverloads constructor(
        val direction: RtpTransceiverDirection = RtpTransceiverDirection.SEND_RECV
    )

    fun getMediaType() = mediaType
    fun getDirection() = direction
    fun getReceiver() = receiver
}

/** Frame handed to sinks: the stand-in carries only its size, rotation and time. */
class VideoFrame(private val width: Int, private val height: Int, private val rotation: Int, private val timestampNs: Long) {
    fun getRotatedWidth() = if (rotation % 180 == 0) width else height
    fun getRotatedHeight() = if (rotation % 180 == 0) height else width
    fun getRotation() = rotation
    fun getTimestampNs() = timestampNs
}

fun interface VideoSink {
    fun onFrame(frame: VideoFrame)
}

interface VideoEncoderFactory
interface VideoDecoderFactory

/**
 * These codec factories ignore their arguments and hold nothing, so no video is encoded or
 * decoded, unlike the SDK's factories.
 */
class DefaultVideoEncoderFactory(context: EglBase.Context?, enableH265: Boolean) : VideoEncoderFactory
class DefaultVideoDecoderFactory(context: EglBase.Context?, enableH265: Boolean) : VideoDecoderFactory
class HardwareVideoDecoderFactory(context: EglBase.Context?, enableH265: Boolean) : VideoDecoderFactory
class SoftwareVideoEncoderFactory : VideoEncoderFactory
class SoftwareVideoDecoderFactory : VideoDecoderFactory

/** No GL on the JVM: the context is a token the renderer and codec factories take. */
class EglBase private constructor() {
    interface Context

    private var released = false
    val eglBaseContext: Context = object : Context {}

    fun release() {
        released = true
    }

    companion object {
        @JvmStatic
        fun create(): EglBase = EglBase()
    }
}

class RendererCommon {
    interface RendererEvents {
        fun onFirstFrameRendered()
        fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)
    }

    enum class ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }
}

/**
 * Renderer view: nothing is drawn; it reports the first frame and every size change to its
 * RendererEvents, as the real renderer does.
 */
class SurfaceViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), VideoSink {
    private var events: RendererCommon.RendererEvents? = null
    private var frameWidth = 0
    private var frameHeight = 0
    private var rotation = 0
    private var firstFrame = true
    var scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED
        private set
    var framesRendered = 0L
        private set

    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {
        events = rendererEvents
        firstFrame = true
        frameWidth = 0
        frameHeight = 0
    }

    fun setScalingType(type: RendererCommon.ScalingType) {
        scalingType = type
    }

    /**
     * Does nothing here. The real renderer sets the surface's buffer size to follow the frame
     * size.
     */
    fun setEnableHardwareScaler(enabled: Boolean) {}

    fun release() {
        events = null
    }

    override fun onFrame(frame: VideoFrame) {
        val listener = events ?: return
        framesRendered++
        if (firstFrame) {
            firstFrame = false
            listener.onFirstFrameRendered()
        }
        if (frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight || frame.getRotation() != rotation) {
            frameWidth = frame.getRotatedWidth()
            frameHeight = frame.getRotatedHeight()
            rotation = frame.getRotation()
            listener.onFrameResolutionChanged(frameWidth, frameHeight, rotation)
        }
    }
}

class RTCStats(val timestampUs: Long, val type: String, val id: String, val members: Map<String, Any>)

class RTCStatsReport(val timestampUs: Long, val statsMap: Map<String, RTCStats>)

fun interface RTCStatsCollectorCallback {
    fun onStatsDelivered(report: RTCStatsReport)
}

/**
 * A data channel of the stand-in peer connection: send() hands the bytes to the peer over the
 * connection's transport; messages from the peer reach the registered observer.
 */
class DataChannel constructor(private val label: String, private val connection: PeerConnection) {
    class Init {
        @JvmField var ordered = true
        @JvmField var negotiated = false
        @JvmField var id = -1
    }

    class Buffer(@JvmField val data: ByteBuffer, @JvmField val binary: Boolean)

    interface Observer {
        /**
         * Never called here, since send writes straight to the socket and nothing is buffered.
         * WebRTC reports changes in the buffered amount.
         */
        fun onBufferedAmountChange(previousAmount: Long)
        fun onStateChange()
        fun onMessage(buffer: Buffer)
    }

    enum class State { CONNECTING, OPEN, CLOSING, CLOSED }

    @Volatile
    private var state = State.CONNECTING
    @Volatile
    private var observer: Observer? = null

    fun label() = label
    fun state() = state

    fun registerObserver(observer: Observer) {
        this.observer = observer
    }

    fun unregisterObserver() {
        observer = null
    }

    fun send(buffer: Buffer): Boolean {
        if (state != State.OPEN) return false
        val bytes = ByteArray(buffer.data.remaining())
        buffer.data.duplicate().get(bytes)
        return connection.sendChannelMessage(label, buffer.binary, bytes)
    }

    /**
     * Closes only locally and goes straight to CLOSED without telling the peer. WebRTC passes
     * through CLOSING and closes the channel on both sides.
     */
    fun close() {
        setState(State.CLOSED)
    }

    fun setState(newState: State) {
        if (state == newState) return
        state = newState
        observer?.onStateChange()
    }

    fun receive(binary: Boolean, bytes: ByteArray) {
        observer?.onMessage(Buffer(ByteBuffer.wrap(bytes), binary))
    }
}

/** Builds the stand-in peer connections; initialize only records that it ran. */
class PeerConnectionFactory private constructor() {
    class Options

    class InitializationOptions private constructor() {
        class Builder(private val context: android.content.Context?) {
            fun setEnableInternalTracer(enable: Boolean) = this
            fun createInitializationOptions() = InitializationOptions()
        }

        companion object {
            @JvmStatic
            fun builder(context: android.content.Context?) = Builder(context)
        }
    }

    class Builder {
        fun setVideoEncoderFactory(factory: VideoEncoderFactory?) = this
        fun setVideoDecoderFactory(factory: VideoDecoderFactory?) = this
        fun setOptions(options: Options?) = this
        fun createPeerConnectionFactory(): PeerConnectionFactory {
            check(initialized) { "PeerConnectionFactory.initialize was not called" }
            return PeerConnectionFactory()
        }
    }

    private var disposed = false

    /**
     * The configuration is ignored here: ICE servers, SDP semantics and enableDtlsSrtp have no
     * effect.
     */
    fun createPeerConnection(configuration: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer): PeerConnection? =
        if (disposed) null else PeerConnection(observer)

    fun createAudioSource(constraints: MediaConstraints?) = AudioSource()

    fun createAudioTrack(id: String, source: AudioSource?) = AudioTrack(id)

    fun dispose() {
        disposed = true
    }

    companion object {
        @Volatile
        private var initialized = false

        @JvmStatic
        fun initialize(options: InitializationOptions) {
            initialized = true
        }

        @JvmStatic
        fun builder() = Builder()
    }
}
