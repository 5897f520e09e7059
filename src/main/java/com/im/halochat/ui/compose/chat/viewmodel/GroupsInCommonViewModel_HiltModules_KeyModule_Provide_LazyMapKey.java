package com.im.halochat.ui.compose.chat.viewmodel;

public final class GroupsInCommonViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Typed field ties the class to the name-string key below.
   */
  static GroupsInCommonViewModel keepFieldType;

  // Fully qualified name of the map key class.
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.chat.viewmodel.GroupsInCommonViewModel";
}
