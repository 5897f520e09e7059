/*
 * Supplies IssueEscalationViewModel objects through one shared factory. The class takes no
 * constructor arguments, so each get() returns a newly constructed view model.
 */
package com.im.halochat.ui.compose.setting;

import dagger.internal.Factory;

public final class IssueEscalationViewModel_Factory implements Factory<IssueEscalationViewModel> {
  @Override
  public IssueEscalationViewModel get() {
    return newInstance();
  }

  public static IssueEscalationViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IssueEscalationViewModel newInstance() {
    return new IssueEscalationViewModel();
  }

  /**
   * Holder class: the factory is created on first access, and JVM class initialization makes that
   * thread-safe.
   */
  private static final class InstanceHolder {
    static final IssueEscalationViewModel_Factory INSTANCE = new IssueEscalationViewModel_Factory();
  }
}
