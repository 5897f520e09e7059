/*
 * Supplies Dagger with NodeSettingsViewModel objects: get() and newInstance() build a new one on
 * every call, while create() shares one factory.
 */
package com.im.halochat.ui.compose.wallet.settings.viewmodel;

import dagger.internal.Factory;

public final class NodeSettingsViewModel_Factory implements Factory<NodeSettingsViewModel> {
  @Override
  public NodeSettingsViewModel get() {
    return newInstance();
  }

  public static NodeSettingsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NodeSettingsViewModel newInstance() {
    return new NodeSettingsViewModel();
  }

  /**
   * The JVM initializes this holder, and with it INSTANCE, only when create() first reads it.
   */
  private static final class InstanceHolder {
    static final NodeSettingsViewModel_Factory INSTANCE = new NodeSettingsViewModel_Factory();
  }
}
