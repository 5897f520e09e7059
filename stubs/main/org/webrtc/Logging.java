// Stand-in for WebRTC (org.webrtc, native library libjingle_peerconnection_so): only the members the app calls.
package org.webrtc;

import android.util.Log;

public class Logging {
  public static void d(String tag, String message) { Log.d(tag, message); }
  public static void i(String tag, String message) { Log.i(tag, message); }
  public static void w(String tag, String message) { Log.w(tag, message); }
  public static void e(String tag, String message) { Log.e(tag, message); }
  public static void e(String tag, String message, Throwable e) { Log.e(tag, message, e); }
}
