/*
 * Declares the hook through which Hilt fills a HomeActivity's injected dependencies.
 */
package com.im.halochat.ui.compose;

public interface HomeActivity_GeneratedInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
