/*
 * Declares the hook through which Hilt fills a CallActivity's injected dependencies.
 */
package com.im.halochat.ui.call;

public interface CallActivity_GeneratedInjector {
  void injectCallActivity(CallActivity callActivity);
}
