/*
 * Creates SearchGroupMemberViewModel through its no-argument constructor. create hands back one
 * shared factory, and get still builds a new view model on every call.
 */
package com.im.halochat.ui.compose.group.groupSetting;

import dagger.internal.Factory;

public final class SearchGroupMemberViewModel_Factory implements Factory<SearchGroupMemberViewModel> {
  @Override
  public SearchGroupMemberViewModel get() {
    return newInstance();
  }

  public static SearchGroupMemberViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SearchGroupMemberViewModel newInstance() {
    return new SearchGroupMemberViewModel();
  }

  /**
   * Class initialisation of this holder creates the single factory only when create first runs.
   */
  private static final class InstanceHolder {
    static final SearchGroupMemberViewModel_Factory INSTANCE = new SearchGroupMemberViewModel_Factory();
  }
}
