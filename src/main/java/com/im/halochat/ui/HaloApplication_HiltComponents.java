/*
 * Builds the dependency-injection component tree for HaloApplication: one application-wide
 * singleton component, and below it activity-retained, activity, fragment, view,
 * view-with-fragment, service and ViewModel subcomponents, each with its own scope annotation. A
 * parent learns of a child only through the small builder modules at the end of the class, whose
 * subcomponents attribute attaches the child and whose @Binds offers the child's Builder under the
 * matching Hilt builder type. Each component implements entry-point interfaces that return those
 * builders, so components are created top-down and a child exists only inside an already built
 * parent. The *_GeneratedInjector interfaces a component implements decide which app classes it
 * injects.
 */
package com.im.halochat.ui;

import com.im.halochat.ui.call.CallActivity_GeneratedInjector;
import com.im.halochat.ui.call.MeetingFragment_GeneratedInjector;
import com.im.halochat.ui.call.viewmodel.InviteMemberViewModel_HiltModules;
import com.im.halochat.ui.compose.HomeActivity_GeneratedInjector;
import com.im.halochat.ui.compose.HomeFragment_GeneratedInjector;
import com.im.halochat.ui.compose.UserViewModel_HiltModules;
import com.im.halochat.ui.compose.chat.viewmodel.GroupsInCommonViewModel_HiltModules;
import com.im.halochat.ui.compose.chat.viewmodel.PersonalChatSettingsViewModel_HiltModules;
import com.im.halochat.ui.compose.di.AppModule;
import com.im.halochat.ui.compose.drawer.DrawerViewModel_HiltModules;
import com.im.halochat.ui.compose.group.general.GeneralViewModel_HiltModules;
import com.im.halochat.ui.compose.group.groupManagement.GroupManagerViewModel_HiltModules;
import com.im.halochat.ui.compose.group.groupSetting.GroupSettingsViewModel_HiltModules;
import com.im.halochat.ui.compose.group.groupSetting.SearchGroupMemberViewModel_HiltModules;
import com.im.halochat.ui.compose.group.groupSetting.review.GroupApprovalViewModel_HiltModules;
import com.im.halochat.ui.compose.group.groupSetting.review.GroupJoinViewModel_HiltModules;
import com.im.halochat.ui.compose.group.grouplist.viewmodel.MyGroupListScreenViewModel_HiltModules;
import com.im.halochat.ui.compose.luckybox.LuckyBoxDetailViewModel_HiltModules;
import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel_HiltModules;
import com.im.halochat.ui.compose.scan.ScanViewModel_HiltModules;
import com.im.halochat.ui.compose.scan.login.ScanLoginViewModel_HiltModules;
import com.im.halochat.ui.compose.setting.DeleteAccountViewModel_HiltModules;
import com.im.halochat.ui.compose.setting.GoogleDriveErrorViewModel_HiltModules;
import com.im.halochat.ui.compose.setting.IssueEscalationViewModel_HiltModules;
import com.im.halochat.ui.compose.setting.PrivacyViewModel_HiltModules;
import com.im.halochat.ui.compose.setting.SettingViewModel_HiltModules;
import com.im.halochat.ui.compose.setting.SynBackUpViewModel_HiltModules;
import com.im.halochat.ui.compose.setting.report.ReportViewModel_HiltModules;
import com.im.halochat.ui.compose.shorts.ShortsViewModel_HiltModules;
import com.im.halochat.ui.compose.user.devices.DevicesViewModel_HiltModules;
import com.im.halochat.ui.compose.user.language.LanguageViewModel_HiltModules;
import com.im.halochat.ui.compose.user.profile.PersonalHomeViewModel_HiltModules;
import com.im.halochat.ui.compose.user.profile.UserScreenViewModel_HiltModules;
import com.im.halochat.ui.compose.user.viewmodel.AddContactsViewModel_HiltModules;
import com.im.halochat.ui.compose.user.viewmodel.GroupQrcodeViewModel_HiltModules;
import com.im.halochat.ui.compose.user.viewmodel.UserQrcodeViewModel_HiltModules;
import com.im.halochat.ui.compose.wallet.settings.currency.viewmodel.WalletCurrencyViewModel_HiltModules;
import com.im.halochat.ui.compose.wallet.settings.viewmodel.NodeSettingsViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.WalletHomeViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.receive.ReceiveViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletEditViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletKeyPasswordViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.chain.ChainViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.history.viewmodel.HistoryViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.home.WalletCopyViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenDetailsHistoryViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenHistoryViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.transfer.TransferHomeViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.transfer.TransferStatusViewModel_HiltModules;
import com.im.halochat.ui.compose.walletnew.web.TransferWebViewModel_HiltModules;
import com.im.halochat.ui.compose.web.WebViewModel_HiltModules;
import com.im.halochat.ui.compose.widget.floatbutton.FloatingButtonViewModel_HiltModules;
import com.im.halochat.ui.login.LoginActivity_GeneratedInjector;
import com.im.halochat.ui.login.viewmodel.LoginViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

/**
 * Hilt component hierarchy of {@link HaloApplication} and the modules that bind each
 * subcomponent's builder into its parent.
 */
public final class HaloApplication_HiltComponents {
  /**
   * The private constructor means this class is never instantiated; it only groups the nested
   * component and module types, which Dagger reads through their annotations.
   */
  private HaloApplication_HiltComponents() {
  }

  /**
   * A component whose lifetime is the life of the application.
   *
   * <p>This component exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC}
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements HaloApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * A component whose lifetime is the life of the activity retained.
   *
   * <p>This component exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityRetainedC}
   */
  @Subcomponent(
      modules = {
          ViewModelCBuilderModule.class,
          AddContactsViewModel_HiltModules.KeyModule.class,
          ChainViewModel_HiltModules.KeyModule.class,
          ChatListViewModel_HiltModules.KeyModule.class,
          DeleteAccountViewModel_HiltModules.KeyModule.class,
          DevicesViewModel_HiltModules.KeyModule.class,
          DrawerViewModel_HiltModules.KeyModule.class,
          FloatingButtonViewModel_HiltModules.KeyModule.class,
          GeneralViewModel_HiltModules.KeyModule.class,
          GoogleDriveErrorViewModel_HiltModules.KeyModule.class,
          GroupApprovalViewModel_HiltModules.KeyModule.class,
          GroupJoinViewModel_HiltModules.KeyModule.class,
          GroupManagerViewModel_HiltModules.KeyModule.class,
          GroupQrcodeViewModel_HiltModules.KeyModule.class,
          GroupSettingsViewModel_HiltModules.KeyModule.class,
          GroupsInCommonViewModel_HiltModules.KeyModule.class,
          HistoryViewModel_HiltModules.KeyModule.class,
          InviteMemberViewModel_HiltModules.KeyModule.class,
          IssueEscalationViewModel_HiltModules.KeyModule.class,
          LanguageViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          LuckyBoxDetailViewModel_HiltModules.KeyModule.class,
          MyGroupListScreenViewModel_HiltModules.KeyModule.class,
          NodeSettingsViewModel_HiltModules.KeyModule.class,
          PersonalChatSettingsViewModel_HiltModules.KeyModule.class,
          PersonalHomeViewModel_HiltModules.KeyModule.class,
          PrivacyViewModel_HiltModules.KeyModule.class,
          ReceiveViewModel_HiltModules.KeyModule.class,
          ReportViewModel_HiltModules.KeyModule.class,
          ScanLoginViewModel_HiltModules.KeyModule.class,
          ScanViewModel_HiltModules.KeyModule.class,
          SearchGroupMemberViewModel_HiltModules.KeyModule.class,
          SettingViewModel_HiltModules.KeyModule.class,
          ShortsViewModel_HiltModules.KeyModule.class,
          SynBackUpViewModel_HiltModules.KeyModule.class,
          TokenDetailsHistoryViewModel_HiltModules.KeyModule.class,
          TokenHistoryViewModel_HiltModules.KeyModule.class,
          TokenViewModel_HiltModules.KeyModule.class,
          TransferHomeViewModel_HiltModules.KeyModule.class,
          TransferStatusViewModel_HiltModules.KeyModule.class,
          TransferWebViewModel_HiltModules.KeyModule.class,
          UserQrcodeViewModel_HiltModules.KeyModule.class,
          UserScreenViewModel_HiltModules.KeyModule.class,
          UserViewModel_HiltModules.KeyModule.class,
          WalletCopyViewModel_HiltModules.KeyModule.class,
          WalletCurrencyViewModel_HiltModules.KeyModule.class,
          WalletEditViewModel_HiltModules.KeyModule.class,
          WalletHomeViewModel_HiltModules.KeyModule.class,
          WalletKeyPasswordViewModel_HiltModules.KeyModule.class,
          WalletViewModel_HiltModules.KeyModule.class,
          WebViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Empty on purpose: every method comes from ActivityRetainedComponentBuilder, and
    // ActivityRetainedCBuilderModule binds this type so the builder entry point on SingletonC can
    // return it. The component it builds installs one KeyModule per ViewModel, while ViewModelC
    // installs the matching BindsModule. Both lists name the same fifty ViewModels, so adding a
    // ViewModel means adding it to each. Because ActivityCBuilderModule and
    // ViewModelCBuilderModule are installed here, ActivityC and ViewModelC are both its children,
    // and objects scoped to ActivityRetainedScoped are shared by all of them.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the service.
   *
   * <p>This component exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ServiceC}
   */
  @Subcomponent
  @dagger.hilt.android.scopes.ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * The service instance is supplied through the inherited ServiceComponentBuilder methods
     * before build(). ServiceC is a direct child of SingletonC through ServiceCBuilderModule and
     * lists no modules of its own. A service therefore sees singleton bindings and its own
     * ServiceScoped ones, but nothing from the activity, fragment or ViewModel levels. SingletonC
     * hands this builder out through ServiceComponentManager.ServiceComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the activity.
   *
   * <p>This component exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityRetainedC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityC}
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityScoped
  public abstract static class ActivityC implements CallActivity_GeneratedInjector,
      HomeActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // The activity is passed in through the inherited ActivityComponentBuilder method before
    // build(). ActivityCBuilderModule, installed in ActivityRetainedC, binds this type so that
    // component's ActivityComponentBuilderEntryPoint can return it, which ties each ActivityC to
    // one activity-retained parent. Its injector interfaces make it the component that injects
    // CallActivity, HomeActivity and LoginActivity. FragmentCBuilderModule and ViewCBuilderModule
    // make FragmentC and ViewC its children. The DefaultViewModelFactories and
    // HiltViewModelFactory entry points let an activity reach the factory that creates ViewModels
    // through ViewModelC.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the fragment.
   *
   * <p>This component exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityRetainedC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.FragmentC}
   */
  @Subcomponent(
      modules = {
          ViewWithFragmentCBuilderModule.class
      }
  )
  @dagger.hilt.android.scopes.FragmentScoped
  public abstract static class FragmentC implements MeetingFragment_GeneratedInjector,
      HomeFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // The fragment is supplied through FragmentComponentBuilder. ActivityC reaches this builder
    // via FragmentCBuilderModule and FragmentComponentBuilderEntryPoint, so a fragment's component
    // is only ever built inside its activity's component and can use that activity's scoped
    // bindings. Its injector interfaces cover MeetingFragment and HomeFragment and no other
    // fragment. ViewWithFragmentCBuilderModule and ViewWithFragmentComponentBuilderEntryPoint open
    // the next level for views created inside a fragment.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the view with a fragment.
   *
   * <p>This component exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityRetainedC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.FragmentC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ViewWithFragmentC}
   */
  @Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * The view is supplied through ViewWithFragmentComponentBuilder. This component is a child of
     * FragmentC, while its sibling ViewC is a child of ActivityC, and both carry ViewScoped. A
     * view created under a fragment gets this one and so can also reach FragmentScoped bindings.
     * It lists no modules and injects no class.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the view.
   *
   * <p>This component exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityRetainedC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ViewC}
   */
  @Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * ViewCBuilderModule offers this builder to the ViewComponentBuilderEntryPoint on ActivityC,
     * and the view is supplied through ViewComponentBuilder. With the activity component as
     * parent, a view built here sees activity-scoped bindings but none scoped to a fragment,
     * unlike ViewWithFragmentC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the ViewModel.
   *
   * <p>This component exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityRetainedC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ViewModelC}
   */
  @Subcomponent(
      modules = {
          AddContactsViewModel_HiltModules.BindsModule.class,
          ChainViewModel_HiltModules.BindsModule.class,
          ChatListViewModel_HiltModules.BindsModule.class,
          DeleteAccountViewModel_HiltModules.BindsModule.class,
          DevicesViewModel_HiltModules.BindsModule.class,
          DrawerViewModel_HiltModules.BindsModule.class,
          FloatingButtonViewModel_HiltModules.BindsModule.class,
          GeneralViewModel_HiltModules.BindsModule.class,
          GoogleDriveErrorViewModel_HiltModules.BindsModule.class,
          GroupApprovalViewModel_HiltModules.BindsModule.class,
          GroupJoinViewModel_HiltModules.BindsModule.class,
          GroupManagerViewModel_HiltModules.BindsModule.class,
          GroupQrcodeViewModel_HiltModules.BindsModule.class,
          GroupSettingsViewModel_HiltModules.BindsModule.class,
          GroupsInCommonViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HistoryViewModel_HiltModules.BindsModule.class,
          InviteMemberViewModel_HiltModules.BindsModule.class,
          IssueEscalationViewModel_HiltModules.BindsModule.class,
          LanguageViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          LuckyBoxDetailViewModel_HiltModules.BindsModule.class,
          MyGroupListScreenViewModel_HiltModules.BindsModule.class,
          NodeSettingsViewModel_HiltModules.BindsModule.class,
          PersonalChatSettingsViewModel_HiltModules.BindsModule.class,
          PersonalHomeViewModel_HiltModules.BindsModule.class,
          PrivacyViewModel_HiltModules.BindsModule.class,
          ReceiveViewModel_HiltModules.BindsModule.class,
          ReportViewModel_HiltModules.BindsModule.class,
          ScanLoginViewModel_HiltModules.BindsModule.class,
          ScanViewModel_HiltModules.BindsModule.class,
          SearchGroupMemberViewModel_HiltModules.BindsModule.class,
          SettingViewModel_HiltModules.BindsModule.class,
          ShortsViewModel_HiltModules.BindsModule.class,
          SynBackUpViewModel_HiltModules.BindsModule.class,
          TokenDetailsHistoryViewModel_HiltModules.BindsModule.class,
          TokenHistoryViewModel_HiltModules.BindsModule.class,
          TokenViewModel_HiltModules.BindsModule.class,
          TransferHomeViewModel_HiltModules.BindsModule.class,
          TransferStatusViewModel_HiltModules.BindsModule.class,
          TransferWebViewModel_HiltModules.BindsModule.class,
          UserQrcodeViewModel_HiltModules.BindsModule.class,
          UserScreenViewModel_HiltModules.BindsModule.class,
          UserViewModel_HiltModules.BindsModule.class,
          WalletCopyViewModel_HiltModules.BindsModule.class,
          WalletCurrencyViewModel_HiltModules.BindsModule.class,
          WalletEditViewModel_HiltModules.BindsModule.class,
          WalletHomeViewModel_HiltModules.BindsModule.class,
          WalletKeyPasswordViewModel_HiltModules.BindsModule.class,
          WalletViewModel_HiltModules.BindsModule.class,
          WebViewModel_HiltModules.BindsModule.class
      }
  )
  @dagger.hilt.android.scopes.ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent, 
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Through ViewModelComponentBuilder this component receives the SavedStateHandle of the
    // ViewModel being created. ViewModelCBuilderModule installs it under ActivityRetainedC, so a
    // ViewModel's dependencies can use activity-retained and singleton bindings but none from an
    // activity or fragment. Each BindsModule listed above adds one ViewModel to what
    // HiltViewModelFactory.ViewModelFactoriesEntryPoint exposes. Hilt's ViewModel factory builds
    // one ViewModelC per ViewModel it creates, so ViewModelScoped objects are shared only inside a
    // single ViewModel.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * A module to allow the binding of the next smaller component.
   *
   * <p>This module exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC}
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * A module to allow the binding of the next smaller component.
   *
   * <p>This module exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC}
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Installed in SingletonC, so ActivityRetainedC hangs directly off the application component.
     * SingletonC installs AppModule and ApplicationContextModule, and it implements
     * HaloApplication_GeneratedInjector, so it also injects the application object. It carries
     * both the jakarta and javax Singleton annotations, so bindings scoped with either one can
     * live in it. The builder bound here is what the ActivityRetainedComponentBuilderEntryPoint
     * returns. An activity-retained component must be built from it before any ActivityC or
     * ViewModelC, because both of their builders live inside it.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * A module to allow the binding of the next smaller component.
   *
   * <p>This module exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityRetainedC}
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Installed in ActivityRetainedC rather than SingletonC, so every ActivityC hangs off an
     * activity-retained component. Activity components that share that parent also share its
     * ActivityRetainedScoped objects. Binding ActivityC.Builder as ActivityComponentBuilder is
     * what lets ActivityComponentManager.ActivityComponentBuilderEntryPoint, which
     * ActivityRetainedC implements, return it.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * A module to allow the binding of the next smaller component.
   *
   * <p>This module exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityRetainedC}
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Also installed in ActivityRetainedC, which makes ViewModelC a sibling of ActivityC rather
     * than its child. That placement is why ViewModel dependencies cannot reach activity- or
     * fragment-scoped bindings. ViewModelC.Builder is offered as ViewModelComponentBuilder, the
     * type the ViewModel factory requests. ActivityC can still see it because it is a descendant
     * of ActivityRetainedC.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * A module to allow the binding of the next smaller component.
   *
   * <p>This module exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityRetainedC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityC}
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Installed in ActivityC, so a ViewC is built for a view only inside an existing activity
     * component. The ViewComponentBuilder bound here is what the ViewComponentBuilderEntryPoint on
     * ActivityC hands to ViewComponentManager.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * A module to allow the binding of the next smaller component.
   *
   * <p>This module exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityRetainedC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityC}
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Installed in ActivityC, which makes FragmentC a child of the activity component.
     * FragmentComponentManager obtains this builder as FragmentComponentBuilder through the entry
     * point that ActivityC implements, so a fragment's component needs its activity's component to
     * exist first.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * A module to allow the binding of the next smaller component.
   *
   * <p>This module exists in the hierarchy of: {@link com.im.halochat.ui.HaloApplication_HiltComponents.SingletonC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityRetainedC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.ActivityC} -> {@link com.im.halochat.ui.HaloApplication_HiltComponents.FragmentC}
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * This is the deepest link: installed in FragmentC, so ViewWithFragmentC sits four levels
     * below SingletonC. Its builder is reached through the
     * ViewWithFragmentComponentBuilderEntryPoint on FragmentC, so the fragment's component must
     * exist before the view's.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }
}
