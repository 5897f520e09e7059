/*
 * Holds DeleteAccountViewModel's name as the key set's lazy map key, plus a typed static field.
 */
package com.im.halochat.ui.compose.setting;

public final class DeleteAccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.setting.DeleteAccountViewModel";

  static DeleteAccountViewModel keepFieldType;
}
