/*
 * Holds ReceiveViewModel's class name, which is the key KeyModule's lazy map entry is matched by.
 */
package com.im.halochat.ui.compose.walletnew.receive;

public final class ReceiveViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ReceiveViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.receive.ReceiveViewModel";
}
