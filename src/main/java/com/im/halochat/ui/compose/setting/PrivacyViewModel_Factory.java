/*
 * Supplies PrivacyViewModel objects through one shared factory. The class has no dependencies, so
 * get() constructs a new instance each time.
 */
package com.im.halochat.ui.compose.setting;

import dagger.internal.Factory;

public final class PrivacyViewModel_Factory implements Factory<PrivacyViewModel> {
  @Override
  public PrivacyViewModel get() {
    return newInstance();
  }

  public static PrivacyViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PrivacyViewModel newInstance() {
    return new PrivacyViewModel();
  }

  /**
   * Holder class: INSTANCE is created lazily, on the first access through create().
   */
  private static final class InstanceHolder {
    static final PrivacyViewModel_Factory INSTANCE = new PrivacyViewModel_Factory();
  }
}
