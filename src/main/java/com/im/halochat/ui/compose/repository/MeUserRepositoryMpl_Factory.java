/*
 * Supplies MeUserRepositoryMpl objects through one shared factory. The repository takes no
 * dependencies, so each get() simply constructs a new instance.
 */
package com.im.halochat.ui.compose.repository;

import dagger.internal.Factory;

public final class MeUserRepositoryMpl_Factory implements Factory<MeUserRepositoryMpl> {
  @Override
  public MeUserRepositoryMpl get() {
    return newInstance();
  }

  public static MeUserRepositoryMpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MeUserRepositoryMpl newInstance() {
    return new MeUserRepositoryMpl();
  }

  /**
   * Holder class: INSTANCE is built on first access through create(), and class initialization
   * makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final MeUserRepositoryMpl_Factory INSTANCE = new MeUserRepositoryMpl_Factory();
  }
}
