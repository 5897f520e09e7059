/*
 * Supplies DevicesViewModel instances for Dagger; it has no dependencies, so one shared factory
 * serves all requests.
 */
package com.im.halochat.ui.compose.user.devices;

import dagger.internal.Factory;

public final class DevicesViewModel_Factory implements Factory<DevicesViewModel> {
  @Override
  public DevicesViewModel get() {
    // Each call builds a fresh view model.
    return newInstance();
  }

  public static DevicesViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DevicesViewModel newInstance() {
    return new DevicesViewModel();
  }

  private static final class InstanceHolder {
    static final DevicesViewModel_Factory INSTANCE = new DevicesViewModel_Factory();
  }
}
