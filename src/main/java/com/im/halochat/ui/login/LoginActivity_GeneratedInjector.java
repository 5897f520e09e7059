package com.im.halochat.ui.login;

/**
 * Hilt's component implements this to fill LoginActivity's injected fields.
 */
public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
