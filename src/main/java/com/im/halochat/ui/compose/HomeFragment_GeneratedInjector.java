/*
 * Declares the hook through which Hilt fills a HomeFragment's injected dependencies.
 */
package com.im.halochat.ui.compose;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
