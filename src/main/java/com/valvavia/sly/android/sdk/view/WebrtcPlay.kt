/*
 * Plays a remote WebRTC stream inside a FrameLayout by acting as a receive-only peer that swaps
 * SDP with a server in one HTTP POST. The constructor only adds a renderer view. startPlay parses
 * the stream URL, then builds the EGL context, the factory and a peer connection with receive-only
 * audio and video transceivers. The offer is sent when the connection reports that renegotiation
 * is needed, and the server's reply is applied as the remote answer. Incoming video is drawn
 * through ProxyVideoSink, the audio track is kept for muting, and connection state drives observer
 * callbacks and a delayed full restart after failure.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.util.LogUtils
import http.HttpCallback
import http.HttpClient
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.CandidatePairChangeEvent
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

private const val TAG = "WebrtcPlay"

/**
 * Owns one SurfaceViewRenderer for its lifetime and at most one peer connection at a time; WebRTC
 * callbacks reach the view's thread through post.
 */
class WebrtcPlay @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * One observer is shared by every peer connection this view creates; each callback reads the
     * current fields when it fires, so after destroy and restart it acts on the new connection.
     */
    private val mPeerConnectionObserver = object : PeerConnection.Observer {
        override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
            LogUtils.i(TAG, "onSignalingChange: $signalingState")
        }

        override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
            LogUtils.i(TAG, "onIceConnectionChange: $iceConnectionState")
        }

        override fun onIceConnectionReceivingChange(b: Boolean) {
            LogUtils.i(TAG, "onIceConnectionChange: $b")
        }

        override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {
            LogUtils.i(TAG, "onIceGatheringChange: $iceGatheringState")
        }

        // Local candidates are only logged; nothing here sends them to the server.
        override fun onIceCandidate(iceCandidate: IceCandidate) {
            LogUtils.i(TAG, "onIceCandidate")

        }

        // Removed candidates are also taken off the current connection, if there is one.
        override fun onIceCandidatesRemoved(iceCandidates: Array<IceCandidate?>) {
            for (iceCandidate in iceCandidates) {
                LogUtils.i(TAG, "onIceCandidatesRemoved: $iceCandidate")
            }
            mPeerConnection?.removeIceCandidates(iceCandidates)
        }

        override fun onAddStream(mediaStream: MediaStream) {
            LogUtils.i(TAG, "addStream: " + mediaStream.videoTracks.size)
            // The first audio track, if any, is kept so that setNeedMute can enable or disable it
            // later. Under unified plan this is not called; onAddTrack keeps the track instead.
            mAudioTrack = mediaStream.audioTracks.firstOrNull()
        }

        override fun onRemoveStream(mediaStream: MediaStream) {
            LogUtils.i(TAG, "onRemoveStream")
        }

        override fun onDataChannel(dataChannel: DataChannel) {
            LogUtils.i(TAG, "onDataChannel")
        }

        // The offer is sent only from here, posted to the view's thread; startPlay never calls
        // createOffer itself.
        override fun onRenegotiationNeeded() {
            LogUtils.i(TAG, "onRenegotiationNeeded")
            post {
                createOffer(false)
            }
        }

        //核心就这里
        override fun onAddTrack(rtpReceiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
            // Each video track gets its own ProxyVideoSink forwarding frames to the single
            // renderer; audio tracks are kept for setNeedMute, and other track kinds are ignored.
            when (val track = rtpReceiver.track()) {
                is VideoTrack -> {
                    LogUtils.i(TAG, "onAddVideoTrack")
                    track.setEnabled(true)
                    track.addSink(ProxyVideoSink().apply {
                        setTarget(mRemoteSurfaceView)
                    })
                }
                // Kept for setNeedMute.
                is AudioTrack -> mAudioTrack = track
            }
        }

        override fun onTrack(transceiver: RtpTransceiver?) {
            super.onTrack(transceiver)
        }

        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) {
            super.onConnectionChange(newState)
            LogUtils.i(TAG, "onConnectionChange: ${newState?.name}")
            // The state name is stored on the callback thread so isInPlayingState can compare it
            // with CONNECTED; the reactions below are posted to the view's thread.
            mConnectionState = newState?.name
            post {
                when (newState) {
                    PeerConnection.PeerConnectionState.CONNECTED -> {
                        mEventObserver?.onStartPlayerVideo(JSONObject())
                    }

                    PeerConnection.PeerConnectionState.FAILED -> {
                        // retry the whole playback after a failed connection
                        postDelayed({
                            retryStartPlay(mEventObserver)
                        }, 5000)
                    }
                    else -> {

                    }
                }
            }
        }

        override fun onSelectedCandidatePairChanged(event: CandidatePairChangeEvent?) {
            super.onSelectedCandidatePairChanged(event)
        }

        override fun onStandardizedIceConnectionChange(state: PeerConnection.IceConnectionState?) {
            super.onStandardizedIceConnectionChange(state)
        }
    }

    /**
     * Creates the offer, posts it to the API URL and hands the reply to onRemoteAnswerReceived; a
     * connection is created first if none exists.
     */
    private fun createOffer(iceRestart: Boolean) {
        if (mPeerConnection == null) {
            mPeerConnection = createPeerConnection()
        }
        val mediaConstraints = MediaConstraints().apply {
            // An ICE restart offer carries only the IceRestart constraint; a normal offer asks to
            // receive audio and video and turns on CPU overuse detection.
            if (iceRestart) {
                mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
            } else {
                mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
                mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
                mandatory.add(MediaConstraints.KeyValuePair("googCpuOveruseDetection", "true"))
            }
        }
        mPeerConnection?.createOffer(object : SimpleSdpObserver() {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                LogUtils.i(TAG, "onCreateSuccess: ${sessionDescription.description}")
                try {
                    mPeerConnection?.setLocalDescription(SimpleSdpObserver(), sessionDescription)
                    // When the API URL equals the stream URL (an http or https stream URL, see
                    // WebrtcUri.parse) the raw SDP text is posted; otherwise the body is a JSON
                    // object with api, streamurl and sdp fields.
                    var description = if (mWebrtcUri?.apiUrl == mWebrtcUri?.streamUrl) {
                        sessionDescription.description
                    } else {
                        val jsonObject = JSONObject()
                        jsonObject.put("api", mWebrtcUri?.apiUrl)
                        jsonObject.put("streamurl", mWebrtcUri?.streamUrl)
                        jsonObject.put("sdp", sessionDescription.description)
                        jsonObject.toString()
                    }
                    HttpClient.post(mWebrtcUri?.apiUrl, description, object : HttpCallback() {
                        override fun onSuccess(response: String?) {
                            var sdpAnswer = response
                            // A JSON reply yields its sdp field, or an empty string if that field
                            // is absent; a reply that isn't JSON makes the constructor throw, and
                            // the whole response text is used as the answer.
                            try {
                                sdpAnswer = JSONObject(response).optString("sdp")
                            } catch (_: Exception) {
                            }

                            onRemoteAnswerReceived(sdpAnswer)
                        }
                    })
                    LogUtils.i(TAG, "onCreateSuccess: $description")
                } catch (e: Exception) {
                    LogUtils.i(TAG, "onCreateSuccess: ${e.message}")
                }
            }
        }, mediaConstraints)
    }

    /**
     * Builds a receive-only connection: an empty ICE server list, unified plan (needed for
     * addTransceiver), DTLS-SRTP, and one RECV_ONLY transceiver each for audio and video. Returns
     * null when the factory is missing or creation fails.
     */
    private fun createPeerConnection(): PeerConnection? {
        LogUtils.i(TAG, "createPeerConnection")
        val rtcConfiguration = PeerConnection.RTCConfiguration(ArrayList())
        rtcConfiguration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        rtcConfiguration.enableDtlsSrtp = true
        val peer = mPeerConnectionFactory?.createPeerConnection(rtcConfiguration, mPeerConnectionObserver)
        val mediaStreamInit =
            RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY)
        peer?.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, mediaStreamInit)
        peer?.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, mediaStreamInit)
        return if (peer != null) {
            peer
        } else {
            LogUtils.i(TAG, "Failed to createPeerConnection !")
            return null
        }
    }

    /**
     * Needs mAppContext, set in the constructor, and mRootEglBase, set just before this call in
     * initSurfaceView, because the encoder and decoder factories share that EGL context.
     */
    private fun createPeerConnectionFactory(): PeerConnectionFactory {
        LogUtils.i(TAG, "createPeerConnectionFactory")
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(mAppContext)
                .setEnableInternalTracer(true).createInitializationOptions()
        )
        return PeerConnectionFactory.builder()
            .setVideoEncoderFactory(
                DefaultVideoEncoderFactory(
                    mRootEglBase?.eglBaseContext, false
                )
            )
            .setVideoDecoderFactory(
                DefaultVideoDecoderFactory(
                    mRootEglBase?.eglBaseContext, false
                )
            ).createPeerConnectionFactory()
    }

    /**
     * Runs on each fresh start: a new EGL context, the renderer bound to it, then the factory,
     * which must come after the EGL context because it uses it. Resolution changes go to the
     * current observer, and aspect-fit scaling keeps the whole frame visible.
     */
    private fun initSurfaceView() {
        LogUtils.i(TAG, "initSurfaceView")
        mRootEglBase = EglBase.create()
        mRemoteSurfaceView?.let {
            it.init(mRootEglBase?.eglBaseContext, object : RendererCommon.RendererEvents {
                override fun onFirstFrameRendered() {
                    LogUtils.i(TAG, "onFirstFrameRendered")
                }

                override fun onFrameResolutionChanged(
                    videoWidth: Int,
                    videoHeight: Int,
                    rotation: Int
                ) {
                    LogUtils.i(
                        TAG,
                        "onFrameResolutionChanged videoWidth=$videoWidth, videoHeight=$videoHeight, rotation=$rotation"
                    )
                    mEventObserver?.onFrameResolutionChanged(videoWidth, videoHeight, rotation)
                }
            })
            it.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            it.setEnableHardwareScaler(true)
            it.setZOrderMediaOverlay(true)
        }
        mPeerConnectionFactory = createPeerConnectionFactory()
    }

    /**
     * Called once from the constructor; only the application context is kept, and the renderer is
     * added centered at its content size.
     */
    private fun initVideoView(context: Context) {
        LogUtils.i(TAG, "initVideoView")
        mAppContext = context.applicationContext
        mRemoteSurfaceView = SurfaceViewRenderer(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        addView(mRemoteSurfaceView, params)
    }

    /**
     * All playback state lives in these fields; destroy clears them except the context, renderer
     * and audio track, so startPlay can rebuild.
     */
    private var mAppContext: Context? = null
    private var mRemoteSurfaceView: SurfaceViewRenderer? = null
    private var mPeerConnectionFactory: PeerConnectionFactory? = null
    private var mPeerConnection: PeerConnection? = null
    private var mRootEglBase: EglBase? = null
    private var mWebrtcUri: WebrtcUri? = null
    private var mEventObserver: EventObserver? = null
    /**
     * Name of the last reported PeerConnectionState, or null before the first report and after
     * destroy.
     */
    private var mConnectionState: String? = null
    /**
     * Set from onAddTrack or onAddStream; setNeedMute does nothing while it is null.
     */
    private var mAudioTrack: AudioTrack? = null

    /**
     * The field declarations above must stay before this block: Kotlin runs property initializers
     * and init blocks in source order, so fields declared below would have their null initializers
     * erase what initVideoView stores.
     */
    init {
        initVideoView(context)
    }

    /**
     * Logs every SDP result; createOffer subclasses it to act on onCreateSuccess, while the other
     * uses rely on the logging alone.
     */
    open class SimpleSdpObserver : SdpObserver {
        override fun onCreateSuccess(sessionDescription: SessionDescription) {
            LogUtils.i(TAG, "SdpObserver: onCreateSuccess !")
        }

        override fun onSetSuccess() {
            LogUtils.i(TAG, "SdpObserver: onSetSuccess")
        }

        override fun onCreateFailure(msg: String) {
            LogUtils.i(TAG, "SdpObserver onCreateFailure: $msg")
        }

        override fun onSetFailure(msg: String) {
            LogUtils.i(TAG, "SdpObserver onSetFailure: $msg")
        }
    }

    /**
     * The reply text is wrapped as an ANSWER description; with no current connection the call is
     * skipped.
     */
    internal fun onRemoteAnswerReceived(sessionDescriptionFromServerJson: String?) {
        try {
            mPeerConnection?.setRemoteDescription(
                SimpleSdpObserver(),
                SessionDescription(SessionDescription.Type.ANSWER, sessionDescriptionFromServerJson)
            )
            LogUtils.i(TAG, "onRemoteAnswerReceived: $sessionDescriptionFromServerJson")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Pairs the stream URL with the URL the offer is posted to.
     */
    class WebrtcUri private constructor(val streamUrl: String, val apiUrl: String) {
        companion object {
            private const val DEFAULT_SCHEMA = "http"
            private const val DEFAULT_PORT = 1985
            private const val API_URI = "/rtc/v1/play/"

            /**
             * For an http or https stream URL the API URL is the same string, which makes
             * createOffer send raw SDP; any other scheme maps to the http scheme, the URL's host,
             * port 1985 and path /rtc/v1/play/, and the stream URL then travels inside the JSON
             * body.
             */
            fun parse(streamUrl: String): WebrtcUri {
                val uri = Uri.parse(streamUrl)

                val apiUrl = when (uri.scheme) {
                    "http", "https" -> streamUrl

                    else -> "$DEFAULT_SCHEMA://${uri.host}:$DEFAULT_PORT$API_URI"
                }

                return WebrtcUri(streamUrl, apiUrl)
            }
        }
    }

    /**
     * Forwards frames to a replaceable target; both methods are synchronized so a frame is never
     * delivered while the target is being swapped, and frames arriving with no target are dropped.
     */
    class ProxyVideoSink : VideoSink {
        private var mTarget: VideoSink? = null

        @Synchronized
        override fun onFrame(videoFrame: VideoFrame) {
            if (mTarget == null) {
                LogUtils.i(TAG, "Dropping frame in proxy because target is null.")
                return
            }
            mTarget?.onFrame(videoFrame)
        }

        @Synchronized
        fun setTarget(target: VideoSink?) {
            mTarget = target
        }
    }

    /**
     * The stream URL is read before destroy because destroy sets mWebrtcUri to null; the observer
     * is passed in for the same reason, since destroy also clears mEventObserver.
     */
    private fun retryStartPlay(eventObserver: EventObserver?) {
        mWebrtcUri?.let {
            val streamUrl = it.streamUrl
            destroy()
            startPlay(streamUrl, eventObserver)
        }
    }

    /**
     * Any exception during teardown is logged and the steps after it are skipped.
     */
    fun destroy() {
        try {
            LogUtils.i(TAG, "destroy")
            mRemoteSurfaceView?.let {
                it.release()
                it.setZOrderMediaOverlay(false)
            }
            // The peer connection is closed and disposed before its factory is disposed. The surface
            // view is released here and re-initialized by initSurfaceView on the next startPlay.
            mPeerConnection?.close()
            mPeerConnection?.dispose()
            mPeerConnection = null
            mPeerConnectionFactory?.dispose()
            mPeerConnectionFactory = null
            mRootEglBase?.release()
            mRootEglBase = null
            mWebrtcUri = null
            mEventObserver = null
            mConnectionState = null
        } catch (e: Exception) {
            LogUtils.i(TAG, "destroy exception:${e.message}")
        }

    }

    /**
     * True only while the last reported connection state was CONNECTED; false before the first
     * report and after destroy.
     */
    fun isInPlayingState(): Boolean {
        return mConnectionState == "CONNECTED"
    }

    /**
     * Enables or disables the received audio track; before a track arrives the call has no effect
     * and isn't remembered.
     */
    fun setNeedMute(needMute: Boolean) {
        mAudioTrack?.setEnabled(!needMute)
    }

    /**
     * Always updates the observer and URL, but builds rendering and the connection only when none
     * exists; a call while connected just changes the URL that later offers are posted to.
     */
    fun startPlay(streamUrl: String, eventObserver: EventObserver?) {
        LogUtils.i(TAG, "startPlay：$streamUrl")
        mEventObserver = eventObserver
        mWebrtcUri = WebrtcUri.parse(streamUrl)
        if (mPeerConnection == null) {
            initSurfaceView()
            mPeerConnection = createPeerConnection()
        }
    }
}
