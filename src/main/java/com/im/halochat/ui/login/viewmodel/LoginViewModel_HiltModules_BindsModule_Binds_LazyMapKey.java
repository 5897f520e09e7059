package com.im.halochat.ui.login.viewmodel;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Typed field ties the class to the name-string key below.
   */
  static LoginViewModel keepFieldType;

  // Fully qualified name of the map key class.
  public static String lazyClassKeyName = "com.im.halochat.ui.login.viewmodel.LoginViewModel";
}
