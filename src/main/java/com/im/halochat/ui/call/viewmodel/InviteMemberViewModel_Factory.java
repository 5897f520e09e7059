/*
 * Gives Dagger a stateless factory for InviteMemberViewModel; create returns one shared factory,
 * while every get builds a fresh view model through newInstance.
 */
package com.im.halochat.ui.call.viewmodel;

import dagger.internal.Factory;

public final class InviteMemberViewModel_Factory implements Factory<InviteMemberViewModel> {
  @Override
  public InviteMemberViewModel get() {
    return newInstance();
  }

  public static InviteMemberViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InviteMemberViewModel newInstance() {
    return new InviteMemberViewModel();
  }

  /**
   * This holder is loaded on the first create call, so the single factory is built lazily and only
   * once.
   */
  private static final class InstanceHolder {
    static final InviteMemberViewModel_Factory INSTANCE = new InviteMemberViewModel_Factory();
  }
}
