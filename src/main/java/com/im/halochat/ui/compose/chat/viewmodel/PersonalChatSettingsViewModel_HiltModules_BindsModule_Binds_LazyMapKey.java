package com.im.halochat.ui.compose.chat.viewmodel;

public final class PersonalChatSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Typed field ties the class to the name-string key below.
   */
  static PersonalChatSettingsViewModel keepFieldType;

  // Fully qualified name of the map key class.
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.chat.viewmodel.PersonalChatSettingsViewModel";
}
