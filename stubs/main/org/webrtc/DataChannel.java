// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A data channel. The stand-in is opened by its PeerConnection once connected; what is sent goes
 * to the channel's peer (see connectTo), if one is set.
 */
public class DataChannel {
  public static class Init {
    public boolean ordered = true;
    public int maxRetransmitTimeMs = -1;
    public int maxRetransmits = -1;
    public String protocol = "";
    public boolean negotiated;
    public int id = -1;
  }

  public static class Buffer {
    public final ByteBuffer data;
    public final boolean binary;

    public Buffer(ByteBuffer data, boolean binary) {
      this.data = data;
      this.binary = binary;
    }
  }

  public interface Observer {
    void onBufferedAmountChange(long previousAmount);
    void onStateChange();
    void onMessage(Buffer buffer);
  }

  public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

  private final String label;
  private final int id;
  private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();
  private volatile State state = State.CONNECTING;
  private volatile DataChannel remote;

  public DataChannel(String label, Init init) {
    this.label = label;
    this.id = init != null ? init.id : -1;
  }

  public String label() { return label; }

  public int id() { return id; }

  public State state() { return state; }

  public long bufferedAmount() { return 0; }

  public void registerObserver(Observer observer) { observers.add(observer); }

  public void unregisterObserver() { observers.clear(); }

  /** Links this channel to the one on the other side; both open. */
  public void connectTo(DataChannel other) {
    remote = other;
    other.remote = this;
    setState(State.OPEN);
    other.setState(State.OPEN);
  }

  void setState(State state) {
    this.state = state;
    for (Observer o : observers) o.onStateChange();
  }

  public boolean send(Buffer buffer) {
    DataChannel peer = remote;
    if (state != State.OPEN) return false;
    if (peer != null) {
      ByteBuffer copy = ByteBuffer.allocate(buffer.data.remaining());
      copy.put(buffer.data.duplicate());
      copy.flip();
      for (Observer o : peer.observers) o.onMessage(new Buffer(copy, buffer.binary));
    }
    return true;
  }

  public void close() {
    if (state == State.CLOSED) return;
    setState(State.CLOSED);
    DataChannel peer = remote;
    remote = null;
    if (peer != null && peer.state != State.CLOSED) peer.close();
  }

  public void dispose() { close(); }
}
