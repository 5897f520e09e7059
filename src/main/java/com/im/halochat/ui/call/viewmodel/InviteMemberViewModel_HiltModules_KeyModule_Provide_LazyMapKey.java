package com.im.halochat.ui.call.viewmodel;

public final class InviteMemberViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Typed field ties the class to the name-string key below.
   */
  static InviteMemberViewModel keepFieldType;

  // Fully qualified name of the map key class.
  public static String lazyClassKeyName = "com.im.halochat.ui.call.viewmodel.InviteMemberViewModel";
}
