/*
 * Creates GroupSettingsViewModel through its no-argument constructor. create hands back one shared
 * factory, and get builds a new view model on every call.
 */
package com.im.halochat.ui.compose.group.groupSetting;

import dagger.internal.Factory;

public final class GroupSettingsViewModel_Factory implements Factory<GroupSettingsViewModel> {
  @Override
  public GroupSettingsViewModel get() {
    return newInstance();
  }

  public static GroupSettingsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GroupSettingsViewModel newInstance() {
    return new GroupSettingsViewModel();
  }

  /**
   * Class initialisation of this holder creates the single factory only when create first runs.
   */
  private static final class InstanceHolder {
    static final GroupSettingsViewModel_Factory INSTANCE = new GroupSettingsViewModel_Factory();
  }
}
