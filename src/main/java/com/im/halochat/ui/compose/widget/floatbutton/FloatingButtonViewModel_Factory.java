package com.im.halochat.ui.compose.widget.floatbutton;

import dagger.internal.Factory;

/**
 * Holds no state, so all callers share one factory. Each get() still returns a new
 * FloatingButtonViewModel.
 */
public final class FloatingButtonViewModel_Factory implements Factory<FloatingButtonViewModel> {
  @Override
  public FloatingButtonViewModel get() {
    return newInstance();
  }

  public static FloatingButtonViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FloatingButtonViewModel newInstance() {
    return new FloatingButtonViewModel();
  }

  /**
   * The holder delays creating the shared factory until create() first needs it.
   */
  private static final class InstanceHolder {
    static final FloatingButtonViewModel_Factory INSTANCE = new FloatingButtonViewModel_Factory();
  }
}
