/*
 * Serves GroupsInCommonViewModel to Dagger through one shared factory from create; each get
 * returns a new view model, because it needs no dependencies.
 */
package com.im.halochat.ui.compose.chat.viewmodel;

import dagger.internal.Factory;

public final class GroupsInCommonViewModel_Factory implements Factory<GroupsInCommonViewModel> {
  @Override
  public GroupsInCommonViewModel get() {
    return newInstance();
  }

  public static GroupsInCommonViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GroupsInCommonViewModel newInstance() {
    return new GroupsInCommonViewModel();
  }

  /**
   * The holder class delays building the singleton until create first runs.
   */
  private static final class InstanceHolder {
    static final GroupsInCommonViewModel_Factory INSTANCE = new GroupsInCommonViewModel_Factory();
  }
}
