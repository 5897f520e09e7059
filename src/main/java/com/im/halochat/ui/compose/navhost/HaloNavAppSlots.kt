/*
 * Holds one prebuilt composable content lambda for each navigation destination. Each lambda is an
 * AnimatedContentScope extension that receives the destination's NavBackStackEntry, which is the
 * shape Navigation Compose's composable builder takes for a destination body. The lambdas are
 * fields of a Kotlin object, so each is created once, when the object is first accessed, and every
 * later read returns that same instance instead of building a new lambda wherever a destination is
 * declared. Only the home lambda reads anything from the back stack entry. Every other lambda
 * discards the entry and calls its screen with no arguments, and one lambda composes nothing.
 */
package com.im.halochat.ui.compose.navhost

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.im.halochat.ui.compose.HomeScreen
import com.im.halochat.ui.compose.TestScreen
import com.im.halochat.ui.compose.chat.ChatHistoryScreen
import com.im.halochat.ui.compose.chat.CreateGroupScreen
import com.im.halochat.ui.compose.chat.GroupChatScreen
import com.im.halochat.ui.compose.chat.PersonalChatSettingsScreen
import com.im.halochat.ui.compose.chat.ProfileSetupScreen
import com.im.halochat.ui.compose.chat.SingleChatScreen
import com.im.halochat.ui.compose.chat.screen.SendPhotoScreen
import com.im.halochat.ui.compose.chat.screen.UnReadListScreen
import com.im.halochat.ui.compose.chat.screen.ViewMsgPhotoScreen
import com.im.halochat.ui.compose.group.general.GeneralScreen
import com.im.halochat.ui.compose.group.groupManagement.EditGroupInfoScreen
import com.im.halochat.ui.compose.group.groupManagement.GpMemberLeaveNtfScreen
import com.im.halochat.ui.compose.group.groupManagement.GpMemberNtfScreen
import com.im.halochat.ui.compose.group.groupManagement.GpMentionAllScreen
import com.im.halochat.ui.compose.group.groupManagement.GpStartChatsScreen
import com.im.halochat.ui.compose.group.groupManagement.GroupManagerScreen
import com.im.halochat.ui.compose.group.groupManagement.SpeakInGroupScreen
import com.im.halochat.ui.compose.group.groupManagement.StartingGroupCallsScreen
import com.im.halochat.ui.compose.group.groupSetting.GroupSettingsScreen
import com.im.halochat.ui.compose.group.groupSetting.SearchGroupMemberScreen
import com.im.halochat.ui.compose.group.groupSetting.groupAdmin.GroupAdminScreen
import com.im.halochat.ui.compose.group.groupSetting.groupAdmin.TransferOwnerScreen
import com.im.halochat.ui.compose.group.groupSetting.review.GroupApprovalScreen
import com.im.halochat.ui.compose.group.groupSetting.review.GroupJoinScreen
import com.im.halochat.ui.compose.group.grouplist.MyGroupListScreen
import com.im.halochat.ui.compose.luckybox.LuckyBoxDetailScreen
import com.im.halochat.ui.compose.scan.ScanScreen
import com.im.halochat.ui.compose.scan.login.ScanLoginScreen
import com.im.halochat.ui.compose.search.GlobalSearchScreen
import com.im.halochat.ui.compose.search.InChatSearchScreen
import com.im.halochat.ui.compose.setting.BlockedUsersScreen
import com.im.halochat.ui.compose.setting.DeleteAccountNextScreen
import com.im.halochat.ui.compose.setting.DeleteAccountScreen
import com.im.halochat.ui.compose.setting.DeleteAccountStepScreen
import com.im.halochat.ui.compose.setting.GoogleDriveErrorScreen
import com.im.halochat.ui.compose.setting.IssueEscalationScreen
import com.im.halochat.ui.compose.setting.PrivacyScreen
import com.im.halochat.ui.compose.setting.SecurityScreen
import com.im.halochat.ui.compose.setting.SettingScreen
import com.im.halochat.ui.compose.setting.SynBackUpScreen
import com.im.halochat.ui.compose.setting.report.ReportScreen
import com.im.halochat.ui.compose.user.AddContactScreen
import com.im.halochat.ui.compose.user.ContactsScreen
import com.im.halochat.ui.compose.user.GroupQrcodeScreen
import com.im.halochat.ui.compose.user.SearchUserScreen
import com.im.halochat.ui.compose.user.UserQrcodeScreen
import com.im.halochat.ui.compose.user.devices.DevicesScreen
import com.im.halochat.ui.compose.user.language.LanguageScreen
import com.im.halochat.ui.compose.user.profile.PersonalHomepageEditScreen
import com.im.halochat.ui.compose.user.profile.PersonalHomeScreen
import com.im.halochat.ui.compose.user.profile.UserScreenScreen
import com.im.halochat.ui.compose.user.profile.ViewPhotoScreen
import com.im.halochat.ui.compose.wallet.send.SendScreen
import com.im.halochat.ui.compose.wallet.settings.NodeNetWorkSettingsScreen
import com.im.halochat.ui.compose.wallet.settings.NodeSettingsScreen
import com.im.halochat.ui.compose.wallet.settings.WalletSettingsScreen
import com.im.halochat.ui.compose.wallet.settings.backup.WalletBackupScreen
import com.im.halochat.ui.compose.wallet.settings.currency.WalletCurrencyScreen
import com.im.halochat.ui.compose.wallet.settings.network.WalletCustomNetworkScreen
import com.im.halochat.ui.compose.wallet.settings.network.WalletNetworkScreen
import com.im.halochat.ui.compose.wallet.settings.security.SetSecurityCodeScreen
import com.im.halochat.ui.compose.wallet.settings.security.WalletSecurityCodeScreen
import com.im.halochat.ui.compose.walletnew.account.AddWalletScreen
import com.im.halochat.ui.compose.walletnew.account.EditWalletScreen
import com.im.halochat.ui.compose.walletnew.account.ImportKeyWalletScreen
import com.im.halochat.ui.compose.walletnew.account.ImportWalletScreen
import com.im.halochat.ui.compose.walletnew.account.SwitchWalletScreen
import com.im.halochat.ui.compose.walletnew.account.ViewMnemonicScreen
import com.im.halochat.ui.compose.walletnew.account.ViewPrivateKeyScreen
import com.im.halochat.ui.compose.walletnew.account.WalletAccountEditScreen
import com.im.halochat.ui.compose.walletnew.account.WalletEditScreen
import com.im.halochat.ui.compose.walletnew.chain.ChainAddScreen
import com.im.halochat.ui.compose.walletnew.chain.ChainEditScreen
import com.im.halochat.ui.compose.walletnew.chain.ChainScreen
import com.im.halochat.ui.compose.walletnew.history.HistoryDetailScreen
import com.im.halochat.ui.compose.walletnew.history.HistoryScreen
import com.im.halochat.ui.compose.walletnew.home.WalletCopyScreen
import com.im.halochat.ui.compose.walletnew.receive.ReceiveScreen
import com.im.halochat.ui.compose.walletnew.receive.ReceiveSelectTokenScreen
import com.im.halochat.ui.compose.walletnew.token.CustomTokenAddScreen
import com.im.halochat.ui.compose.walletnew.token.ManageCryptoScreen
import com.im.halochat.ui.compose.walletnew.token.TokenDetailsScreen
import com.im.halochat.ui.compose.walletnew.token.TokenScreen
import com.im.halochat.ui.compose.walletnew.transfer.TransferAddressScreen
import com.im.halochat.ui.compose.walletnew.transfer.TransferHomeScreen
import com.im.halochat.ui.compose.walletnew.transfer.TransferStatusScreen
import com.im.halochat.ui.compose.walletnew.web.TransferWebScreen

// Shared content lambdas for the composable destinations of HaloNavApp.
internal object HaloNavAppSlots {

    /**
     * Callers reach these fields as HaloNavAppSlots.HaloNavAppContent.name, and internal limits
     * them to this module. No property refers to another, so reordering them is safe even though
     * Kotlin initializes object properties in declaration order.
     */
    internal object HaloNavAppContent {

        @JvmField
        val homeScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { backStackEntry ->
            HomeScreen(backStackEntry.arguments?.getInt("initialTab") ?: 0)
        }

        /**
         * The underscore discards the back stack entry, so this lambda forwards none of the route
         * arguments declared for its destination. The same holds for every field below this one.
         */
        @JvmField
        val singleChatScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            SingleChatScreen()
        }

        /**
         * If a screen later needs route data, name the lambda parameter in place of the underscore
         * and read entry.arguments here, as homeScreenContent does. Until then, the screen gets
         * nothing from navigation through this slot.
         */
        @JvmField
        val groupChatScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GroupChatScreen()
        }

        /**
         * SendPhotoScreen and ViewMsgPhotoScreen come from the chat screen package, while
         * ViewPhotoScreen below comes from the user profile package. The three are separate
         * fields, each bound to its own screen.
         */
        @JvmField
        val sendPhotoScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            SendPhotoScreen()
        }

        @JvmField
        val viewMsgPhotoScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ViewMsgPhotoScreen()
        }

        /**
         * This is the profile-package photo viewer, not the chat message viewer above. Choosing
         * the wrong field at a destination would compile fine, because every field here has the
         * same type.
         */
        @JvmField
        val viewPhotoScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ViewPhotoScreen()
        }

        @JvmField
        val chatHistoryScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ChatHistoryScreen()
        }

        /**
         * CreateGroupScreen is imported from the chat package rather than from any of the group
         * packages that supply the group screens further down.
         */
        @JvmField
        val createGroupScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            CreateGroupScreen()
        }

        /**
         * This field and those that follow, through deleteAccountStepScreenContent, each wrap a
         * screen from the setting package. The exception is GoogleDriveErrorScreen and the rest,
         * which also come from that same package, so this whole run shares one import root.
         */
        @JvmField
        val settingScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            SettingScreen()
        }

        @JvmField
        val privacyScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            PrivacyScreen()
        }

        @JvmField
        val synBackUpScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            SynBackUpScreen()
        }

        @JvmField
        val issueEscalationScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            IssueEscalationScreen()
        }

        /**
         * This is a destination of its own, so reaching this screen takes a navigation to whatever
         * route is bound to this field. It takes no error detail from the entry.
         */
        @JvmField
        val googleDriveErrorScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GoogleDriveErrorScreen()
        }

        @JvmField
        val securityScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            SecurityScreen()
        }

        @JvmField
        val blockedUsersScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            BlockedUsersScreen()
        }

        /**
         * The three delete-account lambdas are separate fields. Each destination in that sequence
         * therefore gets its own content, and none of them receives data from its back stack
         * entry.
         */
        @JvmField
        val deleteAccountScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            DeleteAccountScreen()
        }

        @JvmField
        val deleteAccountNextScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            DeleteAccountNextScreen()
        }

        @JvmField
        val deleteAccountStepScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            DeleteAccountStepScreen()
        }

        /**
         * Contacts, user search and add-contact come from the user package. Because their bodies
         * take no entry, they show the same starting content whatever arguments the route carries.
         */
        @JvmField
        val contactsScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ContactsScreen()
        }

        @JvmField
        val searchUserScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            SearchUserScreen()
        }

        @JvmField
        val addContactScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            AddContactScreen()
        }

        /**
         * GlobalSearchScreen and InChatSearchScreen both come from the search package. They are
         * kept as separate slots, so each route binds its own screen.
         */
        @JvmField
        val globalSearchScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GlobalSearchScreen()
        }

        @JvmField
        val inChatSearchScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            InChatSearchScreen()
        }

        /**
         * LuckyBoxDetailScreen is the only import from the luckybox package, and this field is its
         * only use in this object.
         */
        @JvmField
        val luckyBoxDetailScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            LuckyBoxDetailScreen()
        }

        @JvmField
        val unReadListScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            UnReadListScreen()
        }

        @JvmField
        val generalScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GeneralScreen()
        }

        /**
         * The user and group QR code screens both come from the user package, although the second
         * one concerns groups.
         */
        @JvmField
        val userQrcodeScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            UserQrcodeScreen()
        }

        @JvmField
        val groupQrcodeScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GroupQrcodeScreen()
        }

        /**
         * TestScreen is imported from the top-level compose package, alongside HomeScreen. It is
         * bound exactly like the other argument-free slots.
         */
        @JvmField
        val testScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            TestScreen()
        }

        /**
         * UserScreenScreen is used under its own name, as imported from the user profile package.
         */
        @JvmField
        val userScreenScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            UserScreenScreen()
        }

        @JvmField
        val personalHomeScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            PersonalHomeScreen()
        }

        @JvmField
        val personalHomepageEditScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            PersonalHomepageEditScreen()
        }

        /**
         * Devices and language screens come from subpackages of the user package: user.devices and
         * user.language.
         */
        @JvmField
        val devicesScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            DevicesScreen()
        }

        @JvmField
        val languageScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            LanguageScreen()
        }

        /**
         * Group settings, member search, admin and owner-transfer screens come from the group
         * settings package and its groupAdmin subpackage.
         */
        @JvmField
        val groupSettingsScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GroupSettingsScreen()
        }

        @JvmField
        val searchGroupMemberScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            SearchGroupMemberScreen()
        }

        @JvmField
        val groupAdminScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GroupAdminScreen()
        }

        @JvmField
        val transferOwnerScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            TransferOwnerScreen()
        }

        /**
         * ScanScreen and ScanLoginScreen come from the scan package and its login subpackage. Both
         * are called with no arguments.
         */
        @JvmField
        val scanScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ScanScreen()
        }

        @JvmField
        val scanLoginScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ScanLoginScreen()
        }

        /**
         * ReportScreen comes from the setting.report subpackage, not from the setting package used
         * above.
         */
        @JvmField
        val reportScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ReportScreen()
        }

        /**
         * The wallet lambdas below draw from two packages. SendScreen and the wallet settings,
         * node, currency, network, backup and security-code screens come from the wallet package.
         * The account, chain, history, token, receive, transfer and copy screens come from
         * walletnew.
         */
        @JvmField
        val manageCryptoScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ManageCryptoScreen()
        }

        /**
         * customTokenScreenContent below also calls CustomTokenAddScreen. Routes bound to either
         * field therefore compose the same screen.
         */
        @JvmField
        val customTokenAddScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            CustomTokenAddScreen()
        }

        @JvmField
        val historyScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            HistoryScreen()
        }

        @JvmField
        val historyDetailScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            HistoryDetailScreen()
        }

        @JvmField
        val tokenScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            TokenScreen()
        }

        /**
         * This is the second field that renders CustomTokenAddScreen. It is a separate lambda
         * instance from customTokenAddScreenContent, but it produces identical content.
         */
        @JvmField
        val customTokenScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            CustomTokenAddScreen()
        }

        /**
         * TokenDetailsScreen takes no arguments here, so which token it shows is not decided by
         * this lambda.
         */
        @JvmField
        val tokenDetailsScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            TokenDetailsScreen()
        }

        @JvmField
        val addWalletScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            AddWalletScreen()
        }

        /**
         * SendScreen comes from wallet.send, while the transfer screens near the end come from
         * walletnew.transfer. These are different screens bound to different fields.
         */
        @JvmField
        val sendScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            SendScreen()
        }

        @JvmField
        val receiveScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ReceiveScreen()
        }

        @JvmField
        val walletSettingsScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            WalletSettingsScreen()
        }

        /**
         * SetSecurityCodeScreen and WalletSecurityCodeScreen are two distinct screens from the
         * wallet settings security package, each with its own slot.
         */
        @JvmField
        val setSecurityCodeScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            SetSecurityCodeScreen()
        }

        @JvmField
        val walletSecurityCodeScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            WalletSecurityCodeScreen()
        }

        @JvmField
        val nodeSettingsScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            NodeSettingsScreen()
        }

        @JvmField
        val walletCurrencyScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            WalletCurrencyScreen()
        }

        /**
         * NodeNetWorkSettingsScreen is used under its imported name. It comes from
         * wallet.settings, the same package as NodeSettingsScreen, but from a different screen.
         */
        @JvmField
        val nodeNetWorkSettingsScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            NodeNetWorkSettingsScreen()
        }

        /**
         * WalletNetworkScreen and WalletCustomNetworkScreen come from the wallet settings network
         * subpackage.
         */
        @JvmField
        val walletNetworkScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            WalletNetworkScreen()
        }

        @JvmField
        val walletCustomNetworkScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            WalletCustomNetworkScreen()
        }

        @JvmField
        val walletBackupScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            WalletBackupScreen()
        }

        /**
         * ImportWalletScreen and ImportKeyWalletScreen are separate walletnew account screens, and
         * each destination binds one of them.
         */
        @JvmField
        val importWalletScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ImportWalletScreen()
        }

        @JvmField
        val importKeyWalletScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ImportKeyWalletScreen()
        }

        /**
         * WalletEditScreen, WalletAccountEditScreen and EditWalletScreen (near the end) are three
         * different screens from walletnew.account, each with its own field. Because the names are
         * similar, check the import when changing one of them.
         */
        @JvmField
        val walletEditScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            WalletEditScreen()
        }

        @JvmField
        val walletAccountEditScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            WalletAccountEditScreen()
        }

        /**
         * No data from the back stack entry reaches ViewPrivateKeyScreen or ViewMnemonicScreen
         * through these lambdas.
         */
        @JvmField
        val viewPrivateKeyScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ViewPrivateKeyScreen()
        }

        @JvmField
        val viewMnemonicScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ViewMnemonicScreen()
        }

        /**
         * MyGroupListScreen comes from the group.grouplist package. The group management screens
         * that follow come from group.groupManagement.
         */
        @JvmField
        val myGroupListScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            MyGroupListScreen()
        }

        @JvmField
        val groupManagerScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GroupManagerScreen()
        }

        /**
         * The Gp-prefixed screens are used under their imported names. This field and
         * gpMemberLeaveNtfScreenContent are separate slots with separate screens.
         */
        @JvmField
        val gpMemberNtfScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GpMemberNtfScreen()
        }

        @JvmField
        val gpMemberLeaveNtfScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GpMemberLeaveNtfScreen()
        }

        @JvmField
        val editGroupInfoScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            EditGroupInfoScreen()
        }

        @JvmField
        val gpMentionAllScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GpMentionAllScreen()
        }

        @JvmField
        val gpStartChatsScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GpStartChatsScreen()
        }

        /**
         * StartingGroupCallsScreen and SpeakInGroupScreen, like the others in this run, come from
         * group.groupManagement.
         */
        @JvmField
        val startingGroupCallsScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            StartingGroupCallsScreen()
        }

        @JvmField
        val speakInGroupScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            SpeakInGroupScreen()
        }

        /**
         * GroupApprovalScreen and GroupJoinScreen come from the group settings review subpackage.
         */
        @JvmField
        val groupApprovalScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GroupApprovalScreen()
        }

        @JvmField
        val groupJoinScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            GroupJoinScreen()
        }

        /**
         * ProfileSetupScreen and PersonalChatSettingsScreen are imported from the chat package.
         */
        @JvmField
        val profileSetupScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ProfileSetupScreen()
        }

        @JvmField
        val personalChatSettingsScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            PersonalChatSettingsScreen()
        }

        /**
         * ChainScreen, ChainEditScreen and ChainAddScreen come from walletnew.chain. Each is
         * called with no arguments, so this file hands them no chain identity.
         */
        @JvmField
        val chainScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ChainScreen()
        }

        @JvmField
        val chainEditScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ChainEditScreen()
        }

        @JvmField
        val chainAddScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ChainAddScreen()
        }

        /**
         * WalletCopyScreen is the only screen imported from walletnew.home.
         */
        @JvmField
        val walletCopyScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            WalletCopyScreen()
        }

        /**
         * The transfer status, home and address screens come from walletnew.transfer, and each
         * takes its own slot.
         */
        @JvmField
        val transferStatusScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            TransferStatusScreen()
        }

        @JvmField
        val transferHomeScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            TransferHomeScreen()
        }

        @JvmField
        val transferAddressScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            TransferAddressScreen()
        }

        /**
         * TransferWebScreen comes from walletnew.web rather than from the transfer package,
         * despite its name.
         */
        @JvmField
        val transferWebScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            TransferWebScreen()
        }

        /**
         * The body is empty. A destination given this lambda composes no UI of its own inside the
         * AnimatedContentScope, so its area stays blank.
         */
        @JvmField
        val emptyContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ -> }

        /**
         * This field follows emptyContent, but order has no effect here because no field reads
         * another.
         */
        @JvmField
        val receiveSelectTokenScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            ReceiveSelectTokenScreen()
        }

        /**
         * SwitchWalletScreen comes from walletnew.account, like the add, import and edit wallet
         * screens.
         */
        @JvmField
        val switchWalletScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            SwitchWalletScreen()
        }

        /**
         * EditWalletScreen is the third edit-style wallet screen in this object, separate from
         * WalletEditScreen and WalletAccountEditScreen.
         */
        @JvmField
        val editWalletScreenContent: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) = { _ ->
            EditWalletScreen()
        }
    }
}
