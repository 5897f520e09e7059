/*
 * Provides PersonalChatSettingsViewModel to Dagger; create returns one shared factory, and every
 * get constructs a separate view model with no arguments.
 */
package com.im.halochat.ui.compose.chat.viewmodel;

import dagger.internal.Factory;

public final class PersonalChatSettingsViewModel_Factory implements Factory<PersonalChatSettingsViewModel> {
  @Override
  public PersonalChatSettingsViewModel get() {
    return newInstance();
  }

  public static PersonalChatSettingsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PersonalChatSettingsViewModel newInstance() {
    return new PersonalChatSettingsViewModel();
  }

  /**
   * Class initialization of this holder makes the shared instance lazy and built once.
   */
  private static final class InstanceHolder {
    static final PersonalChatSettingsViewModel_Factory INSTANCE = new PersonalChatSettingsViewModel_Factory();
  }
}
