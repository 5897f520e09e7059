/*
 * Creates GroupManagerViewModel through its no-argument constructor. create hands back one shared
 * factory, and get still builds a new view model on every call.
 */
package com.im.halochat.ui.compose.group.groupManagement;

import dagger.internal.Factory;

public final class GroupManagerViewModel_Factory implements Factory<GroupManagerViewModel> {
  @Override
  public GroupManagerViewModel get() {
    return newInstance();
  }

  public static GroupManagerViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GroupManagerViewModel newInstance() {
    return new GroupManagerViewModel();
  }

  /**
   * Class initialisation of this holder creates the single factory only when create first runs.
   */
  private static final class InstanceHolder {
    static final GroupManagerViewModel_Factory INSTANCE = new GroupManagerViewModel_Factory();
  }
}
