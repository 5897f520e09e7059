/*
 * Declares the single injection method that the application-level component implements for
 * HaloApplication.
 */
package com.im.halochat.ui;

public interface HaloApplication_GeneratedInjector {
  void injectHaloApplication(HaloApplication haloApplication);
}
