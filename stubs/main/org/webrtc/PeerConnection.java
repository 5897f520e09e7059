// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A peer connection on the stand-in device. Descriptions are plain SDP text with one m-line per
 * transceiver (kind, mid, direction). Once both descriptions are set the connection reports ICE
 * and connection state CONNECTED to its observer, and tracks for the remote side's sending
 * m-lines; no media flows. Callbacks run on the connection's own thread, as in WebRTC.
 */
public class PeerConnection {
  public enum IceGatheringState { NEW, GATHERING, COMPLETE }

  public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

  public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

  public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

  public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

  public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

  public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

  public enum TcpCandidatePolicy { ENABLED, DISABLED }

  public enum CandidateNetworkPolicy { ALL, LOW_COST }

  public enum KeyType { RSA, ECDSA }

  public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

  public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

  public static class IceServer {
    public final List<String> urls;
    public final String username;
    public final String password;

    private IceServer(List<String> urls, String username, String password) {
      this.urls = urls;
      this.username = username;
      this.password = password;
    }

    public static Builder builder(String uri) { return new Builder(Collections.singletonList(uri)); }

    public static Builder builder(List<String> urls) { return new Builder(urls); }

    public static class Builder {
      private final List<String> urls;
      private String username = "";
      private String password = "";

      Builder(List<String> urls) { this.urls = new ArrayList<>(urls); }

      public Builder setUsername(String username) { this.username = username; return this; }

      public Builder setPassword(String password) { this.password = password; return this; }

      public IceServer createIceServer() { return new IceServer(urls, username, password); }
    }

    @Override
    public String toString() { return urls + " [" + username + ":" + password + "]"; }
  }

  public static class RTCConfiguration {
    public List<IceServer> iceServers;
    public IceTransportsType iceTransportsType = IceTransportsType.ALL;
    public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
    public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
    public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
    public CandidateNetworkPolicy candidateNetworkPolicy = CandidateNetworkPolicy.ALL;
    public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
    public KeyType keyType = KeyType.ECDSA;
    public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
    public int iceConnectionReceivingTimeout = -1;
    public int iceBackupCandidatePairPingInterval = -1;
    public int audioJitterBufferMaxPackets = 200;
    public boolean audioJitterBufferFastAccelerate;
    public int iceCandidatePoolSize;
    public boolean enableCpuOveruseDetection = true;
    public boolean enableDscp;
    public boolean suspendBelowMinBitrate;
    public Integer screencastMinBitrate;
    public boolean disableIpv6OnWifi;
    public int maxIPv6Networks = 5;

    public RTCConfiguration(List<IceServer> iceServers) { this.iceServers = iceServers; }
  }

  public interface Observer {
    void onSignalingChange(SignalingState newState);
    void onIceConnectionChange(IceConnectionState newState);
    default void onStandardizedIceConnectionChange(IceConnectionState newState) {}
    default void onConnectionChange(PeerConnectionState newState) {}
    void onIceConnectionReceivingChange(boolean receiving);
    void onIceGatheringChange(IceGatheringState newState);
    void onIceCandidate(IceCandidate candidate);
    default void onIceCandidateError(IceCandidateErrorEvent event) {}
    void onIceCandidatesRemoved(IceCandidate[] candidates);
    default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {}
    void onAddStream(MediaStream stream);
    void onRemoveStream(MediaStream stream);
    void onDataChannel(DataChannel dataChannel);
    void onRenegotiationNeeded();
    default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}
    default void onRemoveTrack(RtpReceiver receiver) {}
    default void onTrack(RtpTransceiver transceiver) {}
  }

  private final Observer observer;
  private final Executor signalingThread = Executors.newSingleThreadExecutor();
  private final List<RtpTransceiver> transceivers = new ArrayList<>();
  private final List<DataChannel> dataChannels = new ArrayList<>();
  private RTCConfiguration configuration;
  private SessionDescription localDescription;
  private SessionDescription remoteDescription;
  private SignalingState signalingState = SignalingState.STABLE;
  private IceConnectionState iceConnectionState = IceConnectionState.NEW;
  private PeerConnectionState connectionState = PeerConnectionState.NEW;
  private int nextMid;
  private int trackCount;
  private volatile boolean sendingAudio;

  /**
   * Built directly here; in WebRTC, connections are made through
   * PeerConnectionFactory.createPeerConnection.
   */
  public PeerConnection(RTCConfiguration configuration, Observer observer) {
    this.configuration = configuration;
    this.observer = observer;
  }

  // ------------------------------------------------------------ tracks

  public RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
    MediaStreamTrack.MediaType type = track instanceof AudioTrack
        ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
    return newTransceiver(type, track, init);
  }

  public RtpTransceiver addTransceiver(MediaStreamTrack track) {
    return addTransceiver(track, new RtpTransceiver.RtpTransceiverInit());
  }

  public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
    return newTransceiver(mediaType, null, init);
  }

  public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType) {
    return addTransceiver(mediaType, new RtpTransceiver.RtpTransceiverInit());
  }

  public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
    RtpTransceiver t = addTransceiver(track, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_RECV, streamIds));
    return t.getSender();
  }

  public RtpSender addTrack(MediaStreamTrack track) { return addTrack(track, Collections.emptyList()); }

  public synchronized boolean removeTrack(RtpSender sender) {
    for (RtpTransceiver t : transceivers) {
      if (t.getSender() == sender) {
        sender.setTrack(null, false);
        t.setDirection(t.getDirection() == RtpTransceiver.RtpTransceiverDirection.SEND_RECV
            ? RtpTransceiver.RtpTransceiverDirection.RECV_ONLY : RtpTransceiver.RtpTransceiverDirection.INACTIVE);
        return true;
      }
    }
    return false;
  }

  private synchronized RtpTransceiver newTransceiver(MediaStreamTrack.MediaType type, MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
    int n = ++trackCount;
    RtpSender sender = new RtpSender("sender" + n, track, init.getSendEncodings());
    sender.setStreams(init.getStreamIds());
    MediaStreamTrack remote = type == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
        ? new AudioTrack("remote-audio" + n) : new VideoTrack("remote-video" + n);
    RtpTransceiver t = new RtpTransceiver(type, sender, new RtpReceiver("receiver" + n, remote), init.getDirection());
    transceivers.add(t);
    return t;
  }

  public synchronized List<RtpTransceiver> getTransceivers() { return new ArrayList<>(transceivers); }

  public synchronized List<RtpSender> getSenders() {
    List<RtpSender> list = new ArrayList<>();
    for (RtpTransceiver t : transceivers) list.add(t.getSender());
    return list;
  }

  public synchronized List<RtpReceiver> getReceivers() {
    List<RtpReceiver> list = new ArrayList<>();
    for (RtpTransceiver t : transceivers) list.add(t.getReceiver());
    return list;
  }

  public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
    DataChannel channel = new DataChannel(label, init);
    dataChannels.add(channel);
    return channel;
  }

  // ------------------------------------------------------------ descriptions

  public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
    // Constraints are ignored and creation never fails; the offer carries only each transceiver's
    // kind, mid, direction and track id, without the codecs, ICE credentials and fingerprints of a
    // WebRTC offer.
    signalingThread.execute(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp(false))));
  }

  public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
    signalingThread.execute(() -> {
      if (remoteDescription == null) sdpObserver.onCreateFailure("no remote description");
      else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp(true)));
    });
  }

  public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    // Always succeeds, whatever the signaling state or SDP, where WebRTC calls onSetFailure for a
    // description that does not fit the state; setting it also starts no ICE gathering by itself,
    // since candidates appear only once the remote description is set too.
    signalingThread.execute(() -> {
      synchronized (this) {
        localDescription = sdp;
      }
      setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
      sdpObserver.onSetSuccess();
      connectIfReady();
    });
  }

  public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    signalingThread.execute(() -> {
      // Any text is accepted and only m= and a=mid: lines are read, whereas WebRTC parses the
      // whole SDP and calls onSetFailure on malformed input.
      List<RtpTransceiver> added = applyRemote(sdp.description);
      synchronized (this) {
        remoteDescription = sdp;
      }
      setSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
      sdpObserver.onSetSuccess();
      // Only onTrack is fired for new remote m-lines; WebRTC also calls onAddTrack for their
      // receivers.
      for (RtpTransceiver t : added) observer.onTrack(t);
      connectIfReady();
    });
  }

  /** SDP text: one m-line per transceiver with its mid and direction (flipped for an answer). */
  private synchronized String buildSdp(boolean answer) {
    StringBuilder sb = new StringBuilder("v=0\r\no=- 0 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
    for (RtpTransceiver t : transceivers) {
      if (t.getMid() == null) t.setMid(String.valueOf(nextMid++));
      boolean audio = t.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
      sb.append("m=").append(audio ? "audio" : "video").append(" 9 UDP/TLS/RTP/SAVPF ").append(audio ? "111" : "96").append("\r\n");
      sb.append("a=mid:").append(t.getMid()).append("\r\n");
      sb.append("a=").append(directionName(t.getCurrentDirection())).append("\r\n");
      MediaStreamTrack track = t.getSender().track();
      if (track != null) sb.append("a=msid:- ").append(track.id()).append("\r\n");
    }
    if (!dataChannels.isEmpty()) sb.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:data\r\n");
    return sb.toString();
  }

  /** Remote m-lines without a local transceiver of that mid get one (receiving). */
  private synchronized List<RtpTransceiver> applyRemote(String sdp) {
    List<RtpTransceiver> added = new ArrayList<>();
    String kind = null;
    for (String line : sdp.split("\r?\n")) {
      if (line.startsWith("m=")) {
        kind = line.substring(2, line.indexOf(' ') > 0 ? line.indexOf(' ') : line.length());
      } else if (line.startsWith("a=mid:") && kind != null && !kind.equals("application")) {
        String mid = line.substring(6).trim();
        if (findByMid(mid) == null) {
          RtpTransceiver t = newTransceiver("audio".equals(kind) ? MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO
              : MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, null,
              new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY));
          t.setMid(mid);
          added.add(t);
        }
      }
    }
    return added;
  }

  private RtpTransceiver findByMid(String mid) {
    for (RtpTransceiver t : transceivers) if (mid.equals(t.getMid())) return t;
    return null;
  }

  private static String directionName(RtpTransceiver.RtpTransceiverDirection d) {
    switch (d) {
      case SEND_ONLY: return "sendonly";
      case RECV_ONLY: return "recvonly";
      case INACTIVE:
      case STOPPED: return "inactive";
      default: return "sendrecv";
    }
  }

  private void connectIfReady() {
    boolean ready;
    synchronized (this) {
      ready = localDescription != null && remoteDescription != null && connectionState != PeerConnectionState.CONNECTED
          && connectionState != PeerConnectionState.CLOSED;
    }
    if (!ready) return;
    setConnectionState(PeerConnectionState.CONNECTING, IceConnectionState.CHECKING);
    observer.onIceGatheringChange(IceGatheringState.GATHERING);
    // One fixed loopback host candidate stands in for gathering, and the connection goes to
    // CONNECTED at once with no checks or media; WebRTC gathers real candidates after the local
    // description and connects only when checks succeed.
    observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
    observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    setConnectionState(PeerConnectionState.CONNECTED, IceConnectionState.CONNECTED);
    if (!sendingAudio && sendsAudio()) {
      sendingAudio = true;
      org.webrtc.audio.WebRtcAudioRecord.startSending();
    }
    List<DataChannel> channels;
    synchronized (this) {
      channels = new ArrayList<>(dataChannels);
    }
    for (DataChannel c : channels) if (c.state() == DataChannel.State.CONNECTING) c.setState(DataChannel.State.OPEN);
  }

  private void setSignalingState(SignalingState state) {
    signalingState = state;
    observer.onSignalingChange(state);
  }

  private void setConnectionState(PeerConnectionState state, IceConnectionState ice) {
    connectionState = state;
    iceConnectionState = ice;
    observer.onIceConnectionChange(ice);
    observer.onStandardizedIceConnectionChange(ice);
    observer.onConnectionChange(state);
  }

  // ------------------------------------------------------------ ICE and state

  public boolean addIceCandidate(IceCandidate candidate) { return candidate != null; }

  /**
   * Always reports success, even before a remote description is set; WebRTC calls onAddFailure for
   * a candidate it cannot apply.
   */
  public void addIceCandidate(IceCandidate candidate, AddIceObserver observer) {
    signalingThread.execute(observer::onAddSuccess);
  }

  /**
   * Returns true without doing anything, as setBitrate below does, and setConfiguration just
   * stores the object; in WebRTC these return the native result and can fail.
   */
  public boolean removeIceCandidates(IceCandidate[] candidates) { return true; }

  public boolean setConfiguration(RTCConfiguration config) {
    configuration = config;
    return true;
  }

  public RTCConfiguration getConfiguration() { return configuration; }

  public void restartIce() {
    signalingThread.execute(observer::onRenegotiationNeeded);
  }

  public boolean setBitrate(Integer min, Integer current, Integer max) { return true; }

  public synchronized SessionDescription getLocalDescription() { return localDescription; }

  public synchronized SessionDescription getRemoteDescription() { return remoteDescription; }

  public SignalingState signalingState() { return signalingState; }

  public IceConnectionState iceConnectionState() { return iceConnectionState; }

  public PeerConnectionState connectionState() { return connectionState; }

  public void getStats(RTCStatsCollectorCallback callback) {
    // The report always holds an empty stats map; WebRTC's report has entries for transports,
    // candidates and RTP streams.
    signalingThread.execute(() -> callback.onStatsDelivered(new RTCStatsReport(System.nanoTime() / 1000, new java.util.HashMap<>())));
  }

  /** A local audio track goes out on one of the transceivers. */
  private synchronized boolean sendsAudio() {
    for (RtpTransceiver t : transceivers) {
      RtpTransceiver.RtpTransceiverDirection d = t.getDirection();
      if (t.getSender().track() instanceof AudioTrack
          && (d == RtpTransceiver.RtpTransceiverDirection.SEND_ONLY || d == RtpTransceiver.RtpTransceiverDirection.SEND_RECV)) return true;
    }
    return false;
  }

  public void close() {
    if (connectionState == PeerConnectionState.CLOSED) return;
    if (sendingAudio) {
      sendingAudio = false;
      org.webrtc.audio.WebRtcAudioRecord.stopSending();
    }
    List<DataChannel> channels;
    synchronized (this) {
      channels = new ArrayList<>(dataChannels);
    }
    for (DataChannel c : channels) c.close();
    signalingThread.execute(() -> {
      setSignalingState(SignalingState.CLOSED);
      setConnectionState(PeerConnectionState.CLOSED, IceConnectionState.CLOSED);
    });
  }

  /**
   * Only closes; WebRTC's dispose also disposes the senders, receivers and transceivers and frees
   * the native connection.
   */
  public void dispose() { close(); }
}
