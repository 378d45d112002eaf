/*
 * Shows the video a WebRTC peer sends, in one SurfaceViewRenderer placed inside a FrameLayout,
 * with an optional local microphone track and a data channel for messages in both directions.
 * Callers set the callbacks and SocketManager, then call start with a CommonSmBean, which builds
 * the EGL context, renderer, codec factory and peer connection in that order. Signalling travels
 * as JSON through SocketManager.sendForwardMessage to the bean's receiverSessionId, and incoming
 * JSON comes back through receiveRemoteMessage, which routes offers, answers, hangups and
 * candidates. Remote video flows through a ProxyVideoSink into the renderer, and data channel
 * bytes are parsed and handed to ConnectWebrtcCallback. stop, resetSurfaceView and a remote hangup
 * tear everything down through hanup, and restart builds a new connection on the current factory.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.graphics.PixelFormat
import android.media.AudioManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.widget.FrameLayout
import com.valvavia.sly.android.sdk.bean.CommonSmBean
import com.valvavia.sly.android.sdk.manager.SocketManager
import com.valvavia.sly.android.sdk.util.LogUtils
import com.valvavia.sly.android.sdk.util.NetworkByteOrderUtils
import java.nio.ByteBuffer
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.HardwareVideoDecoderFactory
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RendererCommon
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoDecoderFactory
import org.webrtc.VideoEncoderFactory
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

class WebrtcVideoView : FrameLayout {
    /**
     * Application context taken from the constructor's context; used for the audio manager lookups
     * in onFirstFrameRendered and stop.
     */
    private var mAppContext: Context? = null
    /**
     * Built by initSurfaceView and disposed by hanup; while it is null, createPeerConnection and
     * createAudioTrack return null through their safe calls.
     */
    private var mPeerConnectionFactory: PeerConnectionFactory? = null
    /**
     * The single active connection; created on demand by start, restart, the offer and answer
     * paths and createOffer, and cleared by hanup.
     */
    private var mPeerConnection: PeerConnection? = null
    /**
     * Shared EGL context: the renderer draws with it and the non-software codec factories receive
     * its eglBaseContext, so it must exist before createPeerConnectionFactory runs.
     */
    private var mRootEglBase: EglBase? = null
    private var mRemoteSurfaceView: SurfaceViewRenderer? = null
    /**
     * Channel that this side creates in createPeerConnection; sendDcMessage writes to it, while
     * incoming messages arrive on channels the peer opens, which onDataChannel hooks up.
     */
    private var mDataChannel: DataChannel? = null
    /**
     * Sender returned when the local microphone track is added; it is set only when enableAudio
     * was true at connection time.
     */
    private var mRtpSender: RtpSender? = null
    /**
     * Remote audio track taken from onAddTrack, not the local microphone; setNeedMute switches it
     * on and off.
     */
    private var mAudioTrack: AudioTrack? = null
    // The microphone source and track of the local audio, disposed by hanup.
    private var mAudioSource: AudioSource? = null
    private var mLocalAudioTrack: AudioTrack? = null

    /**
     * Receives the renderer's events after onFirstFrameRendered has requested audio focus.
     */
    private var rendererEvents: RendererCommon.RendererEvents? = null

    private var mSocketManager: SocketManager? = null

    private var inputCallbacks: InputCallbacks? = null

    /**
     * Connection settings supplied by start. receiverSessionId addresses every outgoing signalling
     * message, and screenScaleType, decodeType and enableH265 drive the renderer and codec setup.
     */
    private var mCommonSmBean: CommonSmBean? = null

    private var connectWebrtcCallback: ConnectWebrtcCallback? = null

    /**
     * Read only when createPeerConnection runs, so it must be set before start or restart for the
     * microphone track to be added.
     */
    private var enableAudio = false
    fun setAudioEnabled(enable: Boolean) {
        enableAudio = enable
    }

    private val mPeerConnectionObserver: PeerConnection.Observer = object : PeerConnection.Observer {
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

        // Each local candidate is forwarded as JSON with no "type" field, e.g.
        // {"candidate":"...","sdpMLineIndex":0,"sdpMid":"0"}. This matches how
        // receiveRemoteMessage treats untyped messages that contain the word candidate.
        override fun onIceCandidate(iceCandidate: IceCandidate) {
            try {
                val data = JSONObject()
                data.put("candidate", iceCandidate.sdp) //转换出候选者信息
                data.put("sdpMLineIndex", iceCandidate.sdpMLineIndex) //设置候选者的媒体行（必填）
                data.put("sdpMid", iceCandidate.sdpMid) //跟mLineIndex作用一样，都是必填项
                mSocketManager?.sendForwardMessage(mCommonSmBean?.receiverSessionId, data.toString())
                LogUtils.i(TAG, "onIceCandidate: length:${data.toString().length}, data:$data")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun onIceCandidatesRemoved(iceCandidates: Array<IceCandidate>) {
            for (i in iceCandidates.indices) LogUtils.i(TAG, "onIceCandidatesRemoved: " + iceCandidates[i])
            mPeerConnection!!.removeIceCandidates(iceCandidates)
        }

        override fun onAddStream(mediaStream: MediaStream) {
            LogUtils.i(TAG, "onAddStream")
        }

        override fun onRemoveStream(mediaStream: MediaStream) {
            LogUtils.i(TAG, "onRemoveStream")
        }

        // A channel opened by the peer gets the shared data channel observer, so its messages
        // reach ConnectWebrtcCallback.onMessage.
        override fun onDataChannel(dataChannel: DataChannel) {
            LogUtils.i(TAG, "onDataChannel")
            dataChannel.registerObserver(mDataChannelObserver)
            connectWebrtcCallback?.onDataChannel()
        }

        // Posted to the view's message queue, so the offer is built on the UI thread rather than
        // inside the observer callback. iceRestart is false, so the offer asks to receive audio
        // and video.
        override fun onRenegotiationNeeded() {
            LogUtils.i(TAG, "onRenegotiationNeeded")
            post { createOffer(false) }
        }

        // Each remote video track gets its own ProxyVideoSink aimed at the renderer. Remote audio
        // starts disabled and stays silent until setNeedMute(false) turns it on.
        override fun onAddTrack(rtpReceiver: RtpReceiver, mediaStreams: Array<MediaStream>) {
            val track = rtpReceiver.track()
            if (track is VideoTrack) {
                LogUtils.i(TAG, "onAddVideoTrack")
                track.setEnabled(true)
                val proxyVideoSink = ProxyVideoSink()
                proxyVideoSink.setTarget(mRemoteSurfaceView)
                track.addSink(proxyVideoSink)
            }
            if (track is AudioTrack) {
                LogUtils.i(TAG, "onAddAudioTrack")
                track.setEnabled(false)
                mAudioTrack = track
            }
        }

        // Only the overall connection state reaches the caller; the ICE and signalling states
        // above are just logged.
        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) {
            super.onConnectionChange(newState)
            connectWebrtcCallback?.onConnectionChange(newState)
        }
    }

    /**
     * Shared by every channel the peer opens; only onMessage does any work.
     */
    private val mDataChannelObserver: DataChannel.Observer = object : DataChannel.Observer {
        override fun onBufferedAmountChange(previousAmount: Long) {
            LogUtils.i(TAG, "onBufferedAmountChange: $previousAmount")
        }

        override fun onStateChange() {
            LogUtils.i(TAG, "onStateChange")
        }

        // Copies the buffer's full capacity into a byte array (ByteBuffer.get reads from the
        // current position), then hands the parsed key/value map to the callback.
        override fun onMessage(buffer: DataChannel.Buffer) {
            val data = buffer.data
            val bytes = ByteArray(data.capacity())
            data[bytes]
            connectWebrtcCallback?.onMessage(NetworkByteOrderUtils.parseResponse(bytes))
        }
    }

    /**
     * SdpObserver that only logs. Anonymous subclasses override onCreateSuccess, and create or set
     * failures are logged without any retry.
     */
    open class SimpleSdpObserver : SdpObserver {
        override fun onCreateSuccess(sessionDescription: SessionDescription) {
            LogUtils.i(TAG, "SdpObserver: onCreateSuccess !")
        }

        override fun onSetSuccess() {
            LogUtils.i(TAG, "SdpObserver: onSetSuccess")
        }

        override fun onCreateFailure(msg: String) {
            LogUtils.e(TAG, "SdpObserver onCreateFailure: $msg")
        }

        override fun onSetFailure(msg: String) {
            LogUtils.e(TAG, "SdpObserver onSetFailure: $msg")
        }
    }

    /**
     * Every constructor ends in initVideoView, so the renderer exists as a child view before
     * start; it is not bound to EGL until initSurfaceView.
     */
    constructor(context: Context) : super(context) {
        initVideoView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initVideoView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initVideoView(context)
    }

    /**
     * Adds the renderer centred with wrap-content size as the only child this class adds.
     */
    private fun initVideoView(context: Context) {
        LogUtils.i(TAG, "initVideoView")
        mAppContext = context.applicationContext
        mRemoteSurfaceView = SurfaceViewRenderer(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        addView(mRemoteSurfaceView, layoutParams)
    }

    /**
     * The order matters: EglBase first, then the renderer is initialised with its context, then
     * scaling is applied, then the codec factory is built, which reads eglBaseContext again.
     * mCommonSmBean must already be set, or the !! on screenScaleType throws.
     */
    private fun initSurfaceView() {
        LogUtils.i(TAG, "initSurfaceView")
        mRootEglBase = EglBase.create()
        mRemoteSurfaceView?.init(
            mRootEglBase?.eglBaseContext,
            object : RendererCommon.RendererEvents {
                // Audio focus for music playback is requested when the first remote frame is
                // drawn; stop abandons it with the same null listener.
                override fun onFirstFrameRendered() {
                    val mAudioManager = mAppContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                    rendererEvents?.onFirstFrameRendered()
                }

                override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
                    rendererEvents?.onFrameResolutionChanged(videoWidth, videoHeight, rotation)
                }
            })
        setScreenScaleType(mCommonSmBean!!.screenScaleType)
        mRemoteSurfaceView?.setEnableHardwareScaler(true)
        mRemoteSurfaceView?.setZOrderMediaOverlay(true)
        // A translucent surface format with media-overlay Z order lets the video surface sit over
        // the window; stop turns the media overlay off again.
        mRemoteSurfaceView?.holder?.setFormat(PixelFormat.TRANSLUCENT)
        mPeerConnectionFactory = createPeerConnectionFactory(context)
    }

    /**
     * Sends the raw bytes as a binary message on the locally created channel. Nothing is sent
     * before createPeerConnection has made the channel, or after hanup.
     */
    fun sendDcMessage(msg: ByteArray?) {
        if (mDataChannel != null) {
            val buffer = DataChannel.Buffer(ByteBuffer.wrap(msg), true)
            mDataChannel?.send(buffer)
        }
    }

    /**
     * Key events reach the callbacks before the input method sees them, and a true return consumes
     * the key. Other actions and keys the callbacks do not handle fall through to the default
     * handling.
     */
    public override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (inputCallbacks != null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (inputCallbacks!!.handleKeyDown(event)) {
                    return true
                }
            } else if (event.action == KeyEvent.ACTION_UP) {
                if (inputCallbacks!!.handleKeyUp(event)) {
                    return true
                }
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * decodeType picks the codecs. 2 pairs the default encoder with the hardware decoder, 3 uses
     * software for both, and any other value uses the default encoder and decoder. enableH265 is
     * passed to every factory except the software ones.
     */
    private fun createPeerConnectionFactory(context: Context): PeerConnectionFactory {
        LogUtils.i(TAG, "mEventObserverFactory ...")
        val videoEncoderFactory: VideoEncoderFactory
        val videoDecoderFactory: VideoDecoderFactory
        val decodeType = mCommonSmBean?.decodeType
        if (decodeType == 2) {
            videoEncoderFactory = DefaultVideoEncoderFactory(
                mRootEglBase?.eglBaseContext, mCommonSmBean!!.enableH265
            )
            videoDecoderFactory = HardwareVideoDecoderFactory(
                mRootEglBase?.eglBaseContext, mCommonSmBean!!.enableH265
            )
        } else if (decodeType == 3) {
            videoEncoderFactory = SoftwareVideoEncoderFactory()
            videoDecoderFactory = SoftwareVideoDecoderFactory()
        } else {
            videoEncoderFactory = DefaultVideoEncoderFactory(
                mRootEglBase?.eglBaseContext, mCommonSmBean!!.enableH265
            )
            videoDecoderFactory = DefaultVideoDecoderFactory(
                mRootEglBase?.eglBaseContext, mCommonSmBean!!.enableH265
            )
        }

        // initialize runs on every factory build, including the rebuild after resetSurfaceView.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context)
                .setEnableInternalTracer(true)
                .createInitializationOptions()
        )

        // Null options leave the factory options at their defaults.
        return PeerConnectionFactory.builder()
            .setVideoEncoderFactory(videoEncoderFactory)
            .setVideoDecoderFactory(videoDecoderFactory)
            .setOptions(null).createPeerConnectionFactory()
    }

    /**
     * Builds the connection with an empty ICE server list, so only candidates from this device's
     * own interfaces are gathered. It sets up audio as send-and-receive, video as receive-only and
     * the data channel, and returns null when the factory is null.
     */
    private fun createPeerConnection(): PeerConnection? {
        LogUtils.i(TAG, "mEventObserver ...")
        val iceServers: MutableList<PeerConnection.IceServer> = ArrayList()

        val rtcConfig = PeerConnection.RTCConfiguration(iceServers)
        /**
         * 设置UNIFIED_PLAN为RtpTransceiver类定义的更模块化，面向对象的API
         */
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        /**
         * 设置ENABLED后激活DTLS-SRTP,启用RCT与其他WebRTC客户端的连接
         */
        rtcConfig.enableDtlsSrtp = true
        val peerConnection = mPeerConnectionFactory?.createPeerConnection(rtcConfig, mPeerConnectionObserver)
        // Stream label attached to the local microphone track.
        var mediaStreamLabels = listOf("ARDAMS")
        peerConnection?.addTransceiver(
                MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_RECV))
        peerConnection?.addTransceiver(
                MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY))

        // With the default Init, the channel is ordered and reliable; it exists before the first
        // offer, so it is part of that negotiation.
        mDataChannel = peerConnection?.createDataChannel("p2p msg dc", DataChannel.Init())
        if (enableAudio) {
            mRtpSender = peerConnection?.addTrack(createAudioTrack(), mediaStreamLabels)
        }

        // Checked only after the channel and track calls, which the safe calls skip when the
        // factory produced no connection.
        if (peerConnection == null) {
            LogUtils.e(TAG, "Failed to createPeerConnection !")
            return null
        }
        return peerConnection
    }

    /**
     * Builds the microphone track with echo cancellation, automatic gain control, a high-pass
     * filter and noise suppression, all requested as mandatory constraints.
     */
    private fun createAudioTrack(): AudioTrack? {
        val audioConstraints = MediaConstraints()
        audioConstraints.mandatory.add(MediaConstraints.KeyValuePair("googEchoCancellation", "true"))
        audioConstraints.mandatory.add(MediaConstraints.KeyValuePair("googAutoGainControl", "true"))
        audioConstraints.mandatory.add(MediaConstraints.KeyValuePair("googHighpassFilter", "true"))
        audioConstraints.mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "true"))
        val audioSource = mPeerConnectionFactory?.createAudioSource(audioConstraints)
        mAudioSource = audioSource
        mLocalAudioTrack = mPeerConnectionFactory?.createAudioTrack("audioTrack", audioSource)
        return mLocalAudioTrack
    }

    private fun onRemoteHangup() {
        hanup()
    }

    /**
     * If sdpMid, sdpMLineIndex or candidate is missing, the getters throw; the exception is caught
     * and logged and the candidate is skipped. Candidates that arrive before a connection exists
     * are dropped.
     */
    private fun onRemoteCandidateReceived(message: JSONObject) {
        try {
            val candidate = IceCandidate(
                message.getString("sdpMid"), message.getInt("sdpMLineIndex"), message.getString("candidate")
            )
            if (mPeerConnection != null) {
                mPeerConnection!!.addIceCandidate(candidate)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Answering side: creates the connection if needed, applies the peer's offer as the remote
     * description, then builds and sends the answer.
     */
    private fun onRemoteOfferReceived(message: JSONObject) {
        if (mPeerConnection == null) {
            mPeerConnection = createPeerConnection()
        }
        try {
            val description = message.optString("sdp")
            if (mPeerConnection != null) {
                mPeerConnection!!.setRemoteDescription(
                    SimpleSdpObserver(), SessionDescription(SessionDescription.Type.OFFER, description)
                )
            }
            // 接收方收到offer, 并用offer sdp信息创建answer sdp信息
            doAnswerCall()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Offering side: applies the peer's answer only if a connection still exists, and sends
     * nothing back.
     */
    private fun onRemoteAnswerReceived(message: JSONObject) {
        try {
            val description = message.optString("sdp")
            if (mPeerConnection != null) {
                mPeerConnection!!.setRemoteDescription(
                    SimpleSdpObserver(), SessionDescription(SessionDescription.Type.ANSWER, description)
                )
            }
            LogUtils.i(TAG, "onRemoteAnswerReceived: $description")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * createAnswer needs a remote offer to be set already. On success, the answer becomes the
     * local description and is forwarded as {"type":"answer","sdp":...} to receiverSessionId.
     */
    fun doAnswerCall() {
        if (mPeerConnection == null) {
            mPeerConnection = createPeerConnection()
        }

        // 接收方收到offer, 并用offer sdp信息创建answer sdp信息
        val constraints = MediaConstraints()
        LogUtils.i(TAG, "Create answer ...")
        mPeerConnection!!.createAnswer(object : SimpleSdpObserver() {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                LogUtils.i(TAG, "Create answer success !")
                // 创建answer成功后，调用setLocalDescription方法将answer sdp信息保存到本地，并通过socket发送给对端
                if (mPeerConnection != null) {
                    mPeerConnection!!.setLocalDescription(SimpleSdpObserver(), sessionDescription)
                }
                val message = JSONObject()
                try {
                    message.put("type", "answer")
                    message.put("sdp", sessionDescription.description)
                    mSocketManager?.sendForwardMessage(mCommonSmBean?.receiverSessionId, message.toString())
                    LogUtils.i(TAG, "onCreateSuccess: $message")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }, constraints)
    }

    /**
     * With iceRestart true, only IceRestart is requested (modifyQuality takes this path).
     * Otherwise, the offer asks to receive audio and video and turns on CPU overuse detection.
     */
    private fun createOffer(iceRestart: Boolean) {
        if (mPeerConnection == null) {
            mPeerConnection = createPeerConnection()
        }
        val constraints = MediaConstraints()
        if (iceRestart) {
            constraints.mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
        } else {
            constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
            constraints.mandatory.add(MediaConstraints.KeyValuePair("googCpuOveruseDetection", "true"))
        }
        if (mPeerConnection != null) {
            mPeerConnection!!.createOffer(object : SimpleSdpObserver() {
                override fun onCreateSuccess(sessionDescription: SessionDescription) {
                    var sdpDescription = sessionDescription.description

                    // Rewrites one exact fmtp line for payload 111 into a stereo variant with
                    // minptime 3, maxaveragebitrate 128000 and maxplaybackrate 48000. If the
                    // generated SDP lacks that exact text, including the \r\n ending, the SDP is
                    // left unchanged.
                    val rate = 128000
                    val frame = 48000
                    val firstStr = "a=fmtp:111 minptime=10;useinbandfec=1\r\n"
                    val lastStr = String.format(
                        "a=fmtp:111 minptime=3;useinbandfec=1;stereo=1;maxaveragebitrate=%d;maxplaybackrate=%d\r\n", rate, frame
                    )
                    sdpDescription = sdpDescription.replace(firstStr, lastStr, false)
                    LogUtils.i(TAG, "onCreateSuccess: $sdpDescription")

                    //将webrtc产生的offer sdp信息调用setLocalDescription方法保存到本地后，然后通过socket发送给对端
                    mPeerConnection?.setLocalDescription(SimpleSdpObserver(), sessionDescription)

                    val message = JSONObject()
                    try {
                        message.put("type", "offer")
                        message.put("sdp", sdpDescription)
                        mSocketManager?.sendForwardMessage(mCommonSmBean?.receiverSessionId, message.toString())
                        LogUtils.i(TAG, "onCreateSuccess: $message")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }, constraints)
        }
    }

    /**
     * Dispatches signalling JSON from the socket: "offer", "answer" and "hangup" go to their
     * handlers, and other types are ignored. An untyped message is treated as a candidate only if
     * its text contains "candidate" anywhere, whether as a key or in a value.
     */
    fun receiveRemoteMessage(message: JSONObject) {
        val type = message.optString("type")
        if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, "offer")) {
                onRemoteOfferReceived(message)
            } else if (TextUtils.equals(type, "answer")) {
                onRemoteAnswerReceived(message)
            } else if (TextUtils.equals(type, "hangup")) {
                onRemoteHangup()
            }
        } else {
            val jSONString = message.toString()
            // 没有type字段的消息中含有candidate时按远端IceCandidate处理
            if (jSONString.contains("candidate")) {
                onRemoteCandidateReceived(message)
            }
        }
    }

    fun setSocketManager(socketManager: SocketManager?) {
        mSocketManager = socketManager
    }

    /**
     * Stores the bean first because initSurfaceView and the codec factory read it. A later call
     * while a connection exists only replaces the bean.
     */
    fun start(commonSmBean: CommonSmBean) {
        LogUtils.i(TAG, "开始连接webrtc")
        mCommonSmBean = commonSmBean
        if (mPeerConnection == null) {
            initSurfaceView()
            mPeerConnection = createPeerConnection()
        }
    }

    /**
     * Releases the renderer before hanup frees the EglBase it was drawing with. Exceptions thrown
     * during teardown are caught and logged.
     */
    fun stop() {
        try {
            LogUtils.i(TAG, "stop")
            mRemoteSurfaceView?.release()
            mRemoteSurfaceView?.setZOrderMediaOverlay(false)
            mDataChannel?.unregisterObserver()
            hanup()
            val mAudioManager = mAppContext!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            mAudioManager.abandonAudioFocus(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends an ICE-restart offer; if hanup has cleared the connection, createOffer first builds a
     * new one.
     */
    fun modifyQuality(maxBitrate: Int) {
        createOffer(true)
    }

    fun resetSurfaceView(screenScaleType: Int, decodeType: Int, enableH265: Boolean) {
        // Requires an earlier start: with no bean these writes are skipped and initSurfaceView
        // throws when it reads screenScaleType. The new values take effect through the renderer
        // scaling and the rebuilt codec factory.
        mCommonSmBean?.screenScaleType = screenScaleType
        mCommonSmBean?.decodeType = decodeType
        mCommonSmBean?.enableH265 = enableH265
        // An initialized renderer, the connection, the old factory and EglBase are released first;
        // restart() builds the next connection.
        mRemoteSurfaceView?.release()
        hanup()
        initSurfaceView()
    }

    /**
     * 1 fits the whole frame inside the view, 3 fills the view and crops, and 2 uses the
     * renderer's balanced mode between the two. Any other value leaves the current scaling as it
     * is.
     */
    fun setScreenScaleType(screenScaleType: Int) {
        when (screenScaleType) {
            1 -> {
                mRemoteSurfaceView?.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            }
            2 -> {
                mRemoteSurfaceView?.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED)
            }
            3 -> {
                mRemoteSurfaceView?.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
            }
            else -> {}
        }
    }

    /**
     * 释放
     */
    private fun hanup() {
        // Teardown order is data channel, then connection, then the microphone track and source,
        // then factory. The factory is disposed only after the connection built from it is closed.
        if (mDataChannel != null) {
            mDataChannel?.close()
            mDataChannel = null
        }
        if (mPeerConnection != null) {
            mPeerConnection!!.close()
            mPeerConnection!!.dispose()
            mPeerConnection = null
        }
        mLocalAudioTrack?.dispose()
        mLocalAudioTrack = null
        mAudioSource?.dispose()
        mAudioSource = null
        if (mPeerConnectionFactory != null) {
            mPeerConnectionFactory!!.dispose()
            mPeerConnectionFactory = null
        }
        // The EglBase is released here and the reference dropped, so a second hangup does not
        // release it again. A later initSurfaceView creates a fresh one.
        if (mRootEglBase != null) {
            mRootEglBase?.release()
            mRootEglBase = null
        }
    }

    /**
     * Affects only the remote audio received in onAddTrack: before a remote audio track arrives it
     * does nothing, and the microphone track is never touched.
     */
    fun setNeedMute(needMute: Boolean) {
        mAudioTrack?.setEnabled(!needMute)
    }

    fun setRendererEvents(rendererEvents: RendererCommon.RendererEvents?) {
        this.rendererEvents = rendererEvents
    }

    fun requestLayoutForSurfaceView() {
        mRemoteSurfaceView?.requestLayout()
    }

    fun setInputCallbacks(callbacks: InputCallbacks?) {
        inputCallbacks = callbacks
    }

    interface InputCallbacks {
        fun handleKeyDown(event: KeyEvent): Boolean

        fun handleKeyUp(event: KeyEvent): Boolean
    }

    /**
     * Reads the renderer's laid-out size, so it is 0 before the first layout pass.
     */
    val surfaceViewWidth: Int
        get() = mRemoteSurfaceView!!.width

    val surfaceViewHeight: Int
        get() = mRemoteSurfaceView!!.height

    /**
     * With no connection, no stats are requested and the callback is never invoked.
     */
    fun getStats(callback: RTCStatsCollectorCallback?) {
        mPeerConnection?.getStats(callback)
    }

    interface ConnectWebrtcCallback {
        fun onConnectionChange(newState: PeerConnection.PeerConnectionState?)
        fun onDataChannel()

        /**
         * Receives the key/value map parsed from each incoming data channel message.
         */
        fun onMessage(response: Map<String, String>)
    }

    fun setConnectWebrtcCallback(connectWebrtcCallback: ConnectWebrtcCallback?) {
        this.connectWebrtcCallback = connectWebrtcCallback
    }

    /**
     * Needs the factory built by initSurfaceView, so it follows start or resetSurfaceView; without
     * a factory, mPeerConnection becomes null.
     */
    fun restart() {
        mPeerConnection = createPeerConnection()
    }

    /**
     * Text counterpart of the byte overload: the string's UTF-8 bytes are sent with the binary
     * flag off.
     */
    fun sendDcMessage(json: String) {
        if (mDataChannel != null) {
            val bytes = json.toByteArray(Charsets.UTF_8)
            val buffer = ByteBuffer.wrap(bytes)
            val dataBuffer = DataChannel.Buffer(buffer, false)
            mDataChannel?.send(dataBuffer)
        }
    }

    /**
     * Sits between a remote video track and the renderer. Its methods are synchronized so that a
     * target change and the decoder thread's onFrame do not interleave, and frames arriving with
     * no target are dropped.
     */
    class ProxyVideoSink : VideoSink {
        private var mTarget: VideoSink? = null

        @Synchronized
        override fun onFrame(frame: VideoFrame) {
            if (mTarget == null) {
                LogUtils.d(TAG, "Dropping frame in proxy because target is null.")
                return
            }
            mTarget!!.onFrame(frame)
        }

        @Synchronized
        fun setTarget(target: VideoSink?) {
            mTarget = target
        }
    }

    companion object {
        /**
         * Also used by the nested observer and sink classes through the companion object.
         */
        private const val TAG = "webrtc"
    }
}
