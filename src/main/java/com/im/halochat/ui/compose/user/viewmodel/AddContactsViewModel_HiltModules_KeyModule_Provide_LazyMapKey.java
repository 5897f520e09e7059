package com.im.halochat.ui.compose.user.viewmodel;

public final class AddContactsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Fully qualified name of the class to be used in the multi-binding map. Found on the @LazyClassKey
   * annotation host class.
   */
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.user.viewmodel.AddContactsViewModel";

  /**
   * The typed field ties the class name string above to the real class, so both must stay in step.
   */
  static AddContactsViewModel keepFieldType;
}
