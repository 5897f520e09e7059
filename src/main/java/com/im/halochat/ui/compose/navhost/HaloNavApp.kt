/*
 * Hosts the app's root Compose navigation graph and turns incoming deep-link URIs into navigation.
 * HaloNavApp creates one NavController, publishes it to HaloNavControllerHolder and through
 * composition locals, consumes the launching Intent's data once, and then keeps collecting later
 * URIs from DeepLinkRepository and dapp restore events from FloatWebManager. Each URI goes to
 * handleDeepLink. It checks the parsed path against a fixed order of substring tests and either
 * pushes a route at once or resolves data on a background coroutine before switching to the main
 * dispatcher to navigate. Most destinations take their content lambdas from HaloNavAppSlots, and a
 * few read their inputs back from the shared controller with getObject.
 */
package com.im.halochat.ui.compose.navhost

import android.app.Activity
import android.net.Uri
import android.util.Log
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.zIndex
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.extension.getCurrentRoute
import com.im.halochat.extension.getObject
import com.im.halochat.extension.popTo
import com.im.halochat.ui.login.AccountSuspendedContent
import com.im.halochat.extension.push
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.chat.bean.QrCodeBeanMsg
import com.im.halochat.ui.compose.UserViewModel
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.chat.GroupsInCommonScreen
import com.im.halochat.ui.compose.compositionLocal.FontScaleManager
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalRoundedScale
import com.im.halochat.ui.compose.compositionLocal.LocalScale
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.compositionLocal.RoundedScaleManager
import com.im.halochat.ui.compose.repository.DeepLinkRepository
import com.im.halochat.ui.compose.robot.RebotHomepageScreen
import com.im.halochat.ui.compose.share.MessageShareDialog
import com.im.halochat.ui.compose.wallet.dapp.DAppConnectScreen
import com.im.halochat.ui.compose.wallet.receive.SetAmountScreen
import com.im.halochat.ui.compose.walletnew.dapp.window.DappTopGlassHost
import com.im.halochat.ui.compose.walletnew.transfer.TransferDataManager
import com.im.halochat.ui.compose.walletnew.web.TransferWebContractScreen
import com.im.halochat.ui.compose.web.WebScreen
import com.im.halochat.ui.compose.widget.floatbutton.FloatingButtonViewModel
import com.im.halochat.ui.compose.widget.floatbutton.GlobalFloatingButton
import com.im.halochat.ui.update.UpdateManager
import com.im.halochat.utils.CoroutineThreadUtils
import com.im.halochat.utils.DappInfo
import com.im.halochat.utils.FloatWebManager
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ShareManager
import com.im.halochat.utils.UrlParser
import com.im.halochat.utils.UserUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Root composable: every effect below is keyed on the single navController remembered here. The
 * floating-window restore collector, the holder cleanup and the destination logger therefore
 * restart only when that controller instance changes. The three scale and theme managers are
 * called directly in the body, so their init runs on each recomposition of HaloNavApp, before
 * their current values are read into the composition locals further down.
 */
@Composable
fun HaloNavApp() {
    // rememberNavController keeps the same controller across recompositions and saves and restores
    // its back stack when the activity is recreated.
    val navController = rememberNavController()
    // Resolved outside the NavHost, so this UserViewModel is not tied to any back-stack entry. It
    // is the same instance handed to every screen through LocalUserViewModel and read below for
    // the share dialog.
    val userViewModel = hiltViewModel< UserViewModel>()
    val floatingButtonViewModel: FloatingButtonViewModel = hiltViewModel()
    // 在 HaloNavApp 中添加字体缩放管理
    FontScaleManager.init()
    RoundedScaleManager.init()
    ThemeManager.init()

    val context = LocalContext.current
    // Null when LocalContext is not an Activity. In that case both the launching Intent and later
    // repository URIs are ignored, because every handleDeepLink call below sits inside
    // activity?.let.
    val activity = context as? Activity

    // 深度链接是否已处理
    var deepLinkHandled by rememberSaveable { mutableStateOf(false)
    }

    // Keyed on Unit, so this runs once each time HaloNavApp enters composition. The collect at the
    // end suspends for as long as the effect is alive, so any statement placed after it would
    // never run.
    LaunchedEffect(Unit) {
        // Requested before any deep-link handling, every time this effect starts, whether or not a
        // link is present.
        userViewModel.getUserInfo(true)
        // 只有在未处理过深度链接时才处理
        if (!deepLinkHandled) {
            // The Intent's Uri is passed as is; handleDeepLink returns immediately when
            // intent.data is null, so a plain launcher start navigates nowhere.
            activity?.let { actCtx ->
                actCtx.intent?.let { intent ->
                    handleDeepLink(intent.data, navController, actCtx)
                    // 关键：消费掉 Intent 的 Data
                    val scheme = intent.data?.scheme
                    // Only a URI with a non-empty scheme counts as consumed. Clearing intent.data
                    // stops a later read of the same Intent from navigating again, and the
                    // saveable flag stops a recreated composition from re-entering this block. A
                    // null or schemeless Uri leaves both untouched, so it would be handed to
                    // handleDeepLink again on the next start.
                    if (!scheme.isNullOrEmpty()) {
                        intent.data = null // 直接置空
                        deepLinkHandled = true
                    }

                }
            }


        }
        // 监听后续的深度链接
        DeepLinkRepository.events.collect { uri ->
            activity?.let { handleDeepLink(uri, navController, it) }
        }
    }

    // Each restore event carries a DappInfo, passed under the key "dappInfo" that the WebScreen
    // destination below reads back with getObject.
    LaunchedEffect(navController) {

        // 监听悬浮窗恢复事件，在 Compose 中导航
        FloatWebManager.restoreEvent.collect { dappInfo ->
            navController.pushWithObjects(Destinations.WebScreen.route, mapOf("dappInfo" to dappInfo))
        }
    }

    // SideEffect 会在每次成功的重组后执行。
    SideEffect {
        // Re-assigned after every successful recomposition, so code outside composition that reads
        // HaloNavControllerHolder always sees the controller currently driving the NavHost.
        HaloNavControllerHolder.navController = navController
    }

    // Keyed on the controller, so onDispose runs when HaloNavApp leaves composition or when a
    // different controller instance replaces this one.
    DisposableEffect(navController) {
        onDispose {
            // 只有当前 Holder 里的实例就是即将销毁的这个实例时，才清理
            if (HaloNavControllerHolder.navController == navController) {
                HaloNavControllerHolder.navController = null
            }
        }
    }

    // Every destination reads the user view model, controller, scales, theme and default text
    // style from these locals. The TextStyle registers five Manrope files under Normal, Medium,
    // SemiBold, Bold and ExtraBold, so text picks the file matching its FontWeight.
    CompositionLocalProvider(LocalUserViewModel provides userViewModel,
        LocalNavController provides navController,
        LocalScale provides FontScaleManager.currentScale,
        LocalRoundedScale provides RoundedScaleManager.currentScale,
        LocalTheme provides ThemeManager.currentAppThemeState,
        LocalTextStyle provides TextStyle(
            fontFamily = FontFamily(
                Font(
                    R.font.manrope_bold,
                    FontWeight.Bold
                ),
                Font(
                    R.font.manrope_extrabold,
                    FontWeight.ExtraBold
                ),
                Font(
                    R.font.manrope_semibold,
                    FontWeight.SemiBold
                ),
                Font(
                    R.font.manrope_medium,
                    FontWeight.Medium
                ),
                Font(
                    R.font.manrope_regular,
                    FontWeight.Normal
                )
            )
        )){
        // Logging-only listener, attached and removed with the controller's lifetime. Removing it
        // in onDispose stops an old controller from keeping a listener after this composition is
        // gone.
        DisposableEffect(navController) {
            // On each destination change it logs the route (or a placeholder when route is null),
            // the label when non-empty, and every key and value in the SavedStateHandle of the
            // current and previous back-stack entries.
            val listener = NavController.OnDestinationChangedListener { controller, destination, _ ->

                // 打印路由 Route（重点）
                val route =destination.route ?: "未知路由"


                // 打印参数 Label（重点）
                val label = destination.label.takeIf { !it.isNullOrEmpty() }?.let { "\nlabel: $it" } ?: ""
                //打印当前和前一个路由参数

                val currentBackStackEntry  = controller.currentBackStackEntry?.savedStateHandle?.keys()
                    ?.joinToString("\n") { key ->
                        "$key: ${controller.currentBackStackEntry?.savedStateHandle?.get<Any>(key)}"
                    }.takeIf { !it.isNullOrEmpty() }?.let { "\n参数currentBackStackEntry: \n$it" } ?: ""

                // Same formatting as the current entry: each key becomes a "key: value" line
                // joined by newlines. For example, keys chatId and groupCount give two lines. A
                // missing handle or no keys yields an empty string, so that section is left out of
                // the log.
                val previousBackStackEntry  = controller.previousBackStackEntry?.savedStateHandle?.keys()
                    ?.joinToString("\n") { key ->
                        "$key: ${controller.previousBackStackEntry?.savedStateHandle?.get<Any>(key)}"
                    }.takeIf { !it.isNullOrEmpty() }?.let { "\n参数previousBackStackEntry: \n$it" } ?: ""

                // The pieces are concatenated before trimIndent. Because the string starts with
                // the arrow and not with whitespace, trimIndent mostly affects leading and
                // trailing blank lines here.
                LogUtil.d("Destinations", "→ 导航到: $route$label$currentBackStackEntry${previousBackStackEntry}".trimIndent())

            }
            navController.addOnDestinationChangedListener(listener)
            onDispose {
                navController.removeOnDestinationChangedListener(listener)
            }
        }
        // The outer Box stacks the NavHost, the global floating button and the glass overlay in
        // declaration order. DappTopGlassHost also gets zIndex 20, so it draws above its siblings
        // regardless of that order.
        Box(modifier = Modifier.fillMaxSize()) {
            Box(modifier = Modifier.fillMaxSize()) {
                // The default transitions slide pages horizontally over 500 ms. Forward navigation
                // brings the new page in from the right and pushes the old one left; popping
                // reverses both. Several wallet destinations below override enter and exit with
                // vertical slides.
                NavHost(
                    navController = navController,
                    startDestination = "home",
                    enterTransition = { // 进入动画
                        slideInHorizontally(animationSpec = tween(500)) { it } // 从右侧滑入
                    },
                    exitTransition = {//当前目标页面进去，当前页面弹出的动画
                        val currentRouteParm = this.initialState.destination.route
                        val phoneRoutes = listOf(
                            Destinations.ChainScreen.route,
                            Destinations.SwitchWalletScreen.route,Destinations.ManageCryptoScreen.route,
                            Destinations.ReceiveSelectTokenScreen.route
                        )
                        if(phoneRoutes.contains(this.targetState.destination.route) && currentRouteParm != null && currentRouteParm.startsWith("home")){
                            // Leaving a route that starts with "home" for one of the four listed
                            // routes (chain, switch wallet, manage crypto, receive token) fades
                            // out in 0 ms. Home stays put behind the incoming vertical slide
                            // instead of sliding left. Example: home to ChainScreen takes this
                            // branch, while ChainScreen to ChainEditScreen takes the slide-left
                            // branch.
                            fadeOut(animationSpec = tween(0)) // 淡出效果
                        }else{
                            // Any other forward navigation pushes the current page out to the left
                            // by its full width over 500 ms.
                            slideOutHorizontally(animationSpec = tween(500)) { -it }  // 向左侧滑出
                        }
                    },
                    popEnterTransition = { // 返回进入时
                        val currentRouteParm =this.targetState.destination.route
                        val initialRouteParm = this.initialState.destination.route
                        val phoneRoutes = listOf(
                            Destinations.ChainScreen.route,
                            Destinations.SwitchWalletScreen.route,Destinations.ManageCryptoScreen.route,
                            Destinations.ReceiveSelectTokenScreen.route
                        )
                        if(currentRouteParm != null && currentRouteParm.startsWith("home") && phoneRoutes.contains(initialRouteParm)){
                            // Mirror of the exit rule above: popping one of those four routes back
                            // to a home route restores home instantly, since it never slid away
                            // when they opened.
                            fadeIn(animationSpec = tween(0)) // 淡入效果
                        }else{
                            // Otherwise the revealed page slides back in from the left, undoing
                            // the leftward exit it made when it was covered.
                            slideInHorizontally(animationSpec = tween(500)) { -it }  // 从左侧滑入
                        }

                    },
                    popExitTransition = { // 弹出退出时
                        slideOutHorizontally(animationSpec = tween(500)) { it }
                    }
                ) {
                    //首页
                    composable(
                        Destinations.HomeScreen.route,
                        arguments = listOf(navArgument("initialTab") {
                            // initialTab is declared as an Int with a default, so a home route
                            // built without it gives the home screen 0. The wallet-receive
                            // fallback in handleDeepLink builds the route with createRoute(1).
                            type = NavType.IntType
                            defaultValue = 0
                        }),
                        content = HaloNavAppSlots.HaloNavAppContent.homeScreenContent
                    )
                    //单聊
                    composable(Destinations.SingleChatScreen.route, content = HaloNavAppSlots.HaloNavAppContent.singleChatScreenContent)
                    //群聊
                    composable(Destinations.GroupChatScreen.route, content = HaloNavAppSlots.HaloNavAppContent.groupChatScreenContent)
                    //发送图文信息
                    composable(Destinations.SendPhotoScreen.route, content = HaloNavAppSlots.HaloNavAppContent.sendPhotoScreenContent)
                    //查看消息图片
                    composable(Destinations.ViewMsgPhotoScreen.route, content = HaloNavAppSlots.HaloNavAppContent.viewMsgPhotoScreenContent)
                    //查看图片
                    composable(Destinations.ViewPhotoScreen.route, content = HaloNavAppSlots.HaloNavAppContent.viewPhotoScreenContent)
                    //查看聊天记录
                    composable(Destinations.ChatHistoryScreen.route, content = HaloNavAppSlots.HaloNavAppContent.chatHistoryScreenContent)
                    //创建群聊
                    composable(Destinations.CreateGroupScreen.route, content = HaloNavAppSlots.HaloNavAppContent.createGroupScreenContent)
                    //个人空间
                    composable(Destinations.SettingScreen.route, content = HaloNavAppSlots.HaloNavAppContent.settingScreenContent)
                    //首页的隐私空间
                    composable(Destinations.PrivacyScreen.route, content = HaloNavAppSlots.HaloNavAppContent.privacyScreenContent)
                    //同步备份
                    composable(Destinations.SynBackUpScreen.route, content = HaloNavAppSlots.HaloNavAppContent.synBackUpScreenContent)
                    //问题求助
                    composable(Destinations.IssueEscalationScreen.route, content = HaloNavAppSlots.HaloNavAppContent.issueEscalationScreenContent)
                    //代理反馈
                    composable(Destinations.GoogleDriveErrorScreen.route, content = HaloNavAppSlots.HaloNavAppContent.googleDriveErrorScreenContent)
                    composable(Destinations.SecurityScreen.route, content = HaloNavAppSlots.HaloNavAppContent.securityScreenContent)
                    //已屏蔽用户
                    composable(Destinations.BlockedUsersScreen.route, content = HaloNavAppSlots.HaloNavAppContent.blockedUsersScreenContent)
                    //当前设置删除号码界面
                    composable(Destinations.DeleteAccountScreen.route, content = HaloNavAppSlots.HaloNavAppContent.deleteAccountScreenContent)
                    //删除账号下一步
                    composable(Destinations.DeleteAccountNextScreen.route, content = HaloNavAppSlots.HaloNavAppContent.deleteAccountNextScreenContent)
                    //账号下一步
                    composable(Destinations.DeleteAccountStepScreen.route, content = HaloNavAppSlots.HaloNavAppContent.deleteAccountStepScreenContent)
                    //首页联系人
                    composable(Destinations.ContactsScreen.route, content = HaloNavAppSlots.HaloNavAppContent.contactsScreenContent)
                    //加好友
                    composable(Destinations.SearchUserScreen.route, content = HaloNavAppSlots.HaloNavAppContent.searchUserScreenContent)
                    //朋友关注
                    composable(Destinations.AddContactScreen.route, content = HaloNavAppSlots.HaloNavAppContent.addContactScreenContent)
                    //全局搜索
                    composable(Destinations.GlobalSearchScreen.route, content = HaloNavAppSlots.HaloNavAppContent.globalSearchScreenContent)
                    //对话内搜索
                    composable(Destinations.InChatSearchScreen.route, content = HaloNavAppSlots.HaloNavAppContent.inChatSearchScreenContent)
                    //领取时拆开红包
                    composable(Destinations.LuckyBoxDetailScreen.route, content = HaloNavAppSlots.HaloNavAppContent.luckyBoxDetailScreenContent)
                    //未阅读列表
                    composable(Destinations.UnReadListScreen.route, content = HaloNavAppSlots.HaloNavAppContent.unReadListScreenContent)
                    //通用设置页
                    composable(Destinations.GeneralScreen.route, content = HaloNavAppSlots.HaloNavAppContent.generalScreenContent)
                    //单聊个人二维码
                    composable(Destinations.UserQrcodeScreen.route, content = HaloNavAppSlots.HaloNavAppContent.userQrcodeScreenContent)
                    //聊天群聊二维码
                    composable(Destinations.GroupQrcodeScreen.route, content = HaloNavAppSlots.HaloNavAppContent.groupQrcodeScreenContent)
                    //main页面和设置页面合并
                    composable(Destinations.TestScreen.route, content = HaloNavAppSlots.HaloNavAppContent.testScreenContent)
                    //个人中心合并
                    composable(Destinations.UserScreenScreen.route, content = HaloNavAppSlots.HaloNavAppContent.userScreenScreenContent)
                    //带空间的个人主页
                    composable(Destinations.PersonalHomepageScreen.route, content = HaloNavAppSlots.HaloNavAppContent.personalHomeScreenContent)
                    //带空间的个人主页编辑
                    composable(Destinations.PersonalHomepageEditScreen.route, content = HaloNavAppSlots.HaloNavAppContent.personalHomepageEditScreenContent)
                    //用户被禁用
                    composable(Destinations.AccountSuspend.route) {
                        AccountSuspendedContent("", "") { navController.popBackStack() }
                    }
                    //机器人个人主页
                    composable(Destinations.RebotHomepageScreen.route) {
                        RebotHomepageScreen(){
                            navController.popBackStack()
                        }
                    }
                    //设备列表
                    composable(Destinations.DevicesScreen.route, content = HaloNavAppSlots.HaloNavAppContent.devicesScreenContent)
                    //设置语言
                    composable(Destinations.LanguageScreen.route, content = HaloNavAppSlots.HaloNavAppContent.languageScreenContent)
                    //合并群组设置页相关
                    composable(Destinations.GroupSettingsScreen.route, content = HaloNavAppSlots.HaloNavAppContent.groupSettingsScreenContent)
                    //搜索群组成员
                    composable(Destinations.SearchGroupMemberScreen.route, content = HaloNavAppSlots.HaloNavAppContent.searchGroupMemberScreenContent)

                    composable(Destinations.GroupAdminScreen.route, content = HaloNavAppSlots.HaloNavAppContent.groupAdminScreenContent)
                    //转交群主页
                    composable(Destinations.TransferOwnerScreen.route, content = HaloNavAppSlots.HaloNavAppContent.transferOwnerScreenContent)

                    //扫码登录的扫一扫
                    composable(Destinations.ScanScreen.route, content = HaloNavAppSlots.HaloNavAppContent.scanScreenContent)
                    //PC端扫码登录
                    composable(Destinations.ScanLoginScreen.route, content = HaloNavAppSlots.HaloNavAppContent.scanLoginScreenContent)
                    //举报
                    composable(Destinations.ReportScreen.route, content = HaloNavAppSlots.HaloNavAppContent.reportScreenContent)

                    //打开asset资产页面
                    composable(Destinations.ManageCryptoScreen.route,
                        enterTransition = {
                            slideInVertically(animationSpec = tween(400)) { it } + fadeIn(
                                animationSpec = tween(400)
                            )
                        },
                        exitTransition = {
                            slideOutVertically(
                                animationSpec = tween(600)
                            ) { it }
                        }, content = HaloNavAppSlots.HaloNavAppContent.manageCryptoScreenContent)
                    //添加自定义资产
                    composable(Destinations.CustomTokenAddScreen.route, content = HaloNavAppSlots.HaloNavAppContent.customTokenAddScreenContent)
                    //打开asset交易历史列表
                    composable(Destinations.HistoryScreen.route, content = HaloNavAppSlots.HaloNavAppContent.historyScreenContent)
                    //打开asset交易历史交易详情
                    composable(Destinations.HistoryDetailScreen.route, content = HaloNavAppSlots.HaloNavAppContent.historyDetailScreenContent)
                    //打开asset钱包资产列表
                    composable(Destinations.TokenScreen.route, content = HaloNavAppSlots.HaloNavAppContent.tokenScreenContent)
                    //打开asset自定义资产详情
                    composable(Destinations.CustomTokenScreen.route, content = HaloNavAppSlots.HaloNavAppContent.customTokenScreenContent)
                    //打开asset资产详情
                    composable(Destinations.TokenDetailsScreen.route, content = HaloNavAppSlots.HaloNavAppContent.tokenDetailsScreenContent)
                    //打开asset添加新钱包
                    composable(Destinations.AddWalletScreen.route, content = HaloNavAppSlots.HaloNavAppContent.addWalletScreenContent)
                    //打开asset发送交易
                    composable(Destinations.SendScreen.route, content = HaloNavAppSlots.HaloNavAppContent.sendScreenContent)
                    //打开asset接收交易
                    composable(Destinations.ReceiveScreen.route, content = HaloNavAppSlots.HaloNavAppContent.receiveScreenContent)
                    //设置收款金额
                    composable(Destinations.SetAmountScreen.route) {
                        SetAmountScreen()
                    }
                    //DApp 连接
                    composable(Destinations.DAppConnectScreen.route) {
                        DAppConnectScreen()
                    }

                    //打开asset钱包设置
                    composable(Destinations.WalletSettingsScreen.route, content = HaloNavAppSlots.HaloNavAppContent.walletSettingsScreenContent)
                    //打开asset设置安全码
                    composable(Destinations.SetSecurityCodeScreen.route, content = HaloNavAppSlots.HaloNavAppContent.setSecurityCodeScreenContent)
                    //打开asset我的钱包安全码
                    composable(Destinations.WalletSecurityCodeScreen.route, content = HaloNavAppSlots.HaloNavAppContent.walletSecurityCodeScreenContent)
                    //打开asset节点设置
                    composable(Destinations.NodeSettingsScreen.route, content = HaloNavAppSlots.HaloNavAppContent.nodeSettingsScreenContent)
                    //打开asset切换币种
                    composable(Destinations.WalletCurrencyScreen.route, content = HaloNavAppSlots.HaloNavAppContent.walletCurrencyScreenContent)
                    //打开asset节点配置
                    composable(Destinations.NodeNetWorkSettingsScreen.route, content = HaloNavAppSlots.HaloNavAppContent.nodeNetWorkSettingsScreenContent)
                    //打开asset切换网络
                    composable(Destinations.WalletNetworkScreen.route, content = HaloNavAppSlots.HaloNavAppContent.walletNetworkScreenContent)
                    //打开asset添加自定义网络
                    composable(Destinations.WalletCustomNetworkScreen.route, content = HaloNavAppSlots.HaloNavAppContent.walletCustomNetworkScreenContent)
                    //打开asset备份钱包助记词
                    composable(Destinations.WalletBackupScreen.route, content = HaloNavAppSlots.HaloNavAppContent.walletBackupScreenContent)
                    //打开asset导入钱包
                    composable(Destinations.ImportWalletScreen.route, content = HaloNavAppSlots.HaloNavAppContent.importWalletScreenContent)
                    //打开asset根据私钥导入钱包
                    composable(Destinations.ImportKeyWalletScreen.route, content = HaloNavAppSlots.HaloNavAppContent.importKeyWalletScreenContent)
                    //打开asset钱包编辑主界面
                    composable(Destinations.WalletEditScreen.route, content = HaloNavAppSlots.HaloNavAppContent.walletEditScreenContent)
                    //打开asset账户编辑界面
                    composable(Destinations.WalletAccountEditScreen.route, content = HaloNavAppSlots.HaloNavAppContent.walletAccountEditScreenContent)
                    //打开asset钱包导出私钥
                    composable(Destinations.ViewPrivateKeyScreen.route, content = HaloNavAppSlots.HaloNavAppContent.viewPrivateKeyScreenContent)
                    //打开asset钱包备份助记词
                    composable(Destinations.ViewMnemonicScreen.route, content = HaloNavAppSlots.HaloNavAppContent.viewMnemonicScreenContent)
                    composable(Destinations.MyGroupListScreen.route, content = HaloNavAppSlots.HaloNavAppContent.myGroupListScreenContent)
                    composable(Destinations.GroupManagerScreen.route, content = HaloNavAppSlots.HaloNavAppContent.groupManagerScreenContent)
                    //群主，管理员设置入群积极通知
                    composable(Destinations.GpMemberNtfScreen.route, content = HaloNavAppSlots.HaloNavAppContent.gpMemberNtfScreenContent)
                    //群聊入群通知
                    composable(Destinations.GpMemberLeaveNtfScreen.route, content = HaloNavAppSlots.HaloNavAppContent.gpMemberLeaveNtfScreenContent)
                    //编辑群信息
                    composable(Destinations.EditGroupInfoScreen.route, content = HaloNavAppSlots.HaloNavAppContent.editGroupInfoScreenContent)
                    //群聊@全体成员
                    composable(Destinations.GpMentionAllScreen.route, content = HaloNavAppSlots.HaloNavAppContent.gpMentionAllScreenContent)
                    //群聊设置开启群聊
                    composable(Destinations.GpStartChatsScreen.route, content = HaloNavAppSlots.HaloNavAppContent.gpStartChatsScreenContent)
                    //发起群通话
                    composable(Destinations.StartingGroupCallsScreen.route, content = HaloNavAppSlots.HaloNavAppContent.startingGroupCallsScreenContent)
                    //发言权限
                    composable(Destinations.SpeakInGroupScreen.route, content = HaloNavAppSlots.HaloNavAppContent.speakInGroupScreenContent)
                    //入群审批
                    composable(Destinations.GroupApprovalScreen.route, content = HaloNavAppSlots.HaloNavAppContent.groupApprovalScreenContent)
                    //群聊是否需要申请入群
                    composable(Destinations.GroupJoinScreen.route, content = HaloNavAppSlots.HaloNavAppContent.groupJoinScreenContent)
                    //邀请用户加入群组
                    composable(Destinations.ProfileSetupScreen.route, content = HaloNavAppSlots.HaloNavAppContent.profileSetupScreenContent)
                    //聊天设置
                    composable(Destinations.PersonalChatSettingsScreen.route, content = HaloNavAppSlots.HaloNavAppContent.personalChatSettingsScreenContent)
                    //共同群组
                    composable(Destinations.GroupsInCommonScreen.route) {
                        // These inputs are read from objects pushed with the navigation call, and
                        // each is wrapped in remember so it is fetched once per composition of
                        // this entry. A missing groups list becomes an empty list, while
                        // groupCount and chatId are passed on as they are, possibly null.
                        val groupCount =
                            remember { navController.getObject<Int>("groupCount") }
                        val groups =
                            remember { navController.getObject<List<GroupInfoBean>>("groups") }
                        val chatId =
                            remember { navController.getObject<String>("chatId") }
                        GroupsInCommonScreen(
                            groupCount,groups ?: emptyList(),chatId
                        )
                    }
                    //第三方系统浏览器页
                    composable(Destinations.WebScreen.route) {
                        // Looks first in the object store that pushWithObjects fills (the
                        // FloatWebManager restore path uses it), then in the current entry's
                        // SavedStateHandle under the same key.
                        val dappInfo = remember {
                            navController.getObject<DappInfo>("dappInfo") ?: navController.currentBackStackEntry?.savedStateHandle?.get<DappInfo>("dappInfo")
                        }
                        // When neither source has a DappInfo, this destination composes nothing at
                        // all.
                        dappInfo?.let {
                            WebScreen(dappInfo = it)
                        }
                    }
                    //链切换
                    composable(Destinations.ChainScreen.route,
                        enterTransition = {
                            slideInVertically(animationSpec = tween(400)) { it } + fadeIn(
                                animationSpec = tween(400)
                            )
                        },
                        exitTransition = {
                            slideOutVertically(
                                animationSpec = tween(600)
                            ) { it }
                        }, content = HaloNavAppSlots.HaloNavAppContent.chainScreenContent)
                    //编辑链
                    composable(Destinations.ChainEditScreen.route, content = HaloNavAppSlots.HaloNavAppContent.chainEditScreenContent)
                    //新增链
                    composable(Destinations.ChainAddScreen.route, content = HaloNavAppSlots.HaloNavAppContent.chainAddScreenContent)
                    //复制钱包助记词
                    composable(Destinations.WalletCopyScreen.route, content = HaloNavAppSlots.HaloNavAppContent.walletCopyScreenContent)
                    //交易状态
                    composable(Destinations.TransferStatusScreen.route, content = HaloNavAppSlots.HaloNavAppContent.transferStatusScreenContent)
                    //交易首页
                    composable(Destinations.TransferHomeScreen.route, content = HaloNavAppSlots.HaloNavAppContent.transferHomeScreenContent)
                    //交易对方地址
                    composable(Destinations.TransferAddressScreen.route, content = HaloNavAppSlots.HaloNavAppContent.transferAddressScreenContent)
                    //交易网页
                    composable(Destinations.TransferWebScreen.route, content = HaloNavAppSlots.HaloNavAppContent.transferWebScreenContent)
                    //交易网页合约
                    composable(Destinations.TransferWebContractScreen.route) {
                        // Back from the contract page pops exactly one entry. The deep-link chat
                        // path, by contrast, first pops back to home.
                        TransferWebContractScreen(
                            onBack = {
                                navController.popBackStack()
                            }
                        )
                    }
                    //交易网页调用approve
                    composable(Destinations.TransferWebApproveScreen.route) {
                    }
                    //接收交易选择代币汇率
                    composable(Destinations.ReceiveSelectTokenScreen.route, enterTransition = {
                        slideInVertically(animationSpec = tween(400)) { it } + fadeIn(
                            animationSpec = tween(400)
                        )
                    },exitTransition = {
                        slideOutVertically(
                            animationSpec = tween(600)
                        ) { it }
                    }, content = HaloNavAppSlots.HaloNavAppContent.receiveSelectTokenScreenContent)
                    //钱包切换
                    composable(Destinations.SwitchWalletScreen.route,
                        enterTransition = {
                            slideInVertically(animationSpec = tween(400)) { it } + fadeIn(
                                animationSpec = tween(400)
                            )
                        },
                        exitTransition = {
                            slideOutVertically(
                                animationSpec = tween(600)
                            ) { it }
                        }, content = HaloNavAppSlots.HaloNavAppContent.switchWalletScreenContent)
                    //编辑或者创建钱包名称列表资产切换
                    composable(Destinations.EditWalletScreen.route, content = HaloNavAppSlots.HaloNavAppContent.editWalletScreenContent)
                }
            }
            // Drawn after the NavHost inside the same Box, so the floating button sits above every
            // screen and stays in place across navigation.
            GlobalFloatingButton(floatingButtonViewModel)

            // 顶部毛玻璃 TAB 浮层（仅用于当前全屏 web）
            DappTopGlassHost(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(20f),
            )
        }

        // The share dialog stays composed while the view model's share list is non-empty. Its
        // onDestroy callback clears that list through clearShareMsgList and also calls
        // ShareManager.onDestroy.
        if (userViewModel.shareMsgList.isNotEmpty()) {
            MessageShareDialog(selectedMsgList = userViewModel.shareMsgList,onDestroy = {
                userViewModel.clearShareMsgList()
                ShareManager.onDestroy()
            }, onDismiss = {
            })
        }
    }
}

/**
 * 处理深层链接
 */
fun handleDeepLink(
    uri: Uri?,
    navController: NavController,
    activity: Activity
) {
    // A null URI, such as an Intent started without data, is a no-op.
    uri ?: return
    // The branches below are substring tests on this parsed path, tried in order, and the first
    // match wins. For example, a path containing both "h/d/" and "w/r/" is treated as a chat link.
    // Only the last branch falls through to UrlParser.isUserOrGroup.
    val path = UrlParser.getPath(uri)
    LogUtil.d("TAG", "handleDeepLink: ++++++++++++++++++++++++ $path",true)
    // 新格式：/h/d/{token} 直接导航到聊天页面
    if (path.contains("h/d/")) {
        // 直接导航到聊天页面，通过 token 在聊天页面内获取用户信息
        val chatPathList = UrlParser.parseChatPath(path)
        // Only the first parsed segment is used as the chat id. An empty result drops the link
        // without any navigation or message.
        if (chatPathList.isNotEmpty()) {
            val chatId = chatPathList[0]
            // Group chats are opened by navigateToGroupChat on the single-thread dispatcher
            // without first popping to home, unlike the single-chat branch below.
            if (SessionUtils.isGroup(chatId)) {
                GlobalScope.launch(CoroutineThreadUtils.singleDispatcher) {
                    SessionUtils.navigateToGroupChat(navController,chatId)
                }
            } else {
                // Single chats pop the back stack to home synchronously, before the coroutine is
                // launched, so the chat opens directly above home.
                navController.popTo("home")
                GlobalScope.launch(CoroutineThreadUtils.singleDispatcher) {
                    // This Session is built with only the user id derived from the chat id, and
                    // an empty chat id.
                    val user = UserInfo(
                        user_id = SessionUtils.getSingleUerId(chatId)
                    )
                    val session = Session(
                        chat_id = "",
                        user_info = user
                    )
                    // 跳转到聊天页面
                    SessionUtils.navigateToSingleChat(navController,chatId,session)
                }
            }
        }
    } else if (path.contains("w/r/")) {// 钱包收款地址：/w/r/{address}
        //在此处理钱包地址的跳转
        val chatPathList = UrlParser.parseWalletReceivePath(path)
        // The address is checked against Tron, then Ethereum, then Solana. The first chain whose
        // checkAddress accepts it selects the chainType string passed on, and an address no check
        // accepts leaves chainType empty.
        if (chatPathList.isNotEmpty()) {
            val address = chatPathList[0]
            val chainType =
                if(HaloWalletSdk.instance.checkAddress(address,"Tron")){
                    "Tron"
                } else if(HaloWalletSdk.instance.checkAddress(address,"Ethereum")){
                    "Ethereum"
                } else if(HaloWalletSdk.instance.checkAddress(address,"Solana")){
                    "Wiko"
                }else{""}
            // When checkTransferParams returns null, the function pushes the home route with
            // initialTab 1 and returns. Otherwise the pair's first value becomes the scan chain
            // type and its second the send address.
            val result = HaloWalletSdk.instance.checkTransferParams(address,chainType) ?: return navController.push(Destinations.HomeScreen.createRoute(1))
            //设置默认选则的链
            GlobalScope.launch(Dispatchers.Main) {
                // Both values are stored before the push, in that order, inside one main-thread
                // coroutine, so they are already set when TransferHomeScreen is pushed.
                TransferDataManager.putScanChainType(result.first)
                //设置默认地址sendAddress
                TransferDataManager.putSendAddress(result.second)
                navController.push(Destinations.TransferHomeScreen.route)
            }

        }
    } else if(path.contains("h/dl")){
        // These short prefixes each map to one fixed route with no arguments: device list, wallet
        // edit, then wallet security code.
        navController.push(Destinations.DevicesScreen.route)
    }else if(path.contains("w/bk")){
        navController.push(Destinations.EditWalletScreen.route)
    }else if(path.contains("w/sc")){
        navController.push(Destinations.WalletSecurityCodeScreen.route)
    } else if(path.contains("h/up")){//检测更新
        // The update check is the only branch that uses the Activity, which is why handleDeepLink
        // takes one.
        UpdateManager.mInstance.checkVersion(activity,true)
    } else if(path.contains("/a/ql")){// 授权登录PC
        // The whole path, not a parsed token, is passed to the scan-login screen under the key
        // "code".
        navController.pushWithObjects(Destinations.ScanLoginScreen.route, mapOf("code" to path))
    } else if(UrlParser.isUserOrGroup(path)){
        //在此处理用户或群组分享链接
        val token = UrlParser.getLastPathSegment(path)
        val curCacheRoute = navController.getCurrentRoute()
        // Loading is shown only when the current route is unknown or does not start with "home". A
        // user or group link opened over home therefore resolves without the overlay, though
        // dismissLoading is still called later.
        if(curCacheRoute == null || !curCacheRoute.startsWith("home")){
            LoadingUtils.getInstance().showLoading()
        }
        // 后台解析 token
        GlobalScope.launch(CoroutineThreadUtils.singleDispatcher) {
            // The share lookup runs on the single-thread dispatcher, off the main thread. It sends
            // the last path segment as parameter "u", and the result is treated as a ReqResult.
            val connectionsManager =
                AccountHelper.getInstance(HaloUtils.getUserId())
                    .connectionsManager
            val result: Any =
                connectionsManager.haloGet(
                    "/api/v1/user/share",
                    mapOf(
                        "u" to token,
                    )
                )
            val reqResult = (result as ReqResult)
            // Two status levels are checked: the transport ReqResult must have code 0, and the
            // decoded CommonResult must have code 1 with non-null data. Any other combination ends
            // in the not-found toast.
            if (reqResult.code != 0) {
                withContext(Dispatchers.Main) {
                    showUserNotFoundToast()
                }
            } else {
                // A parse failure is logged and turned into null, so it takes the same not-found
                // path as a bad status code.
                val jsonResult: CommonResult<QrCodeBeanMsg>? = try {
                    val type = object : TypeToken<CommonResult<QrCodeBeanMsg>>() {}.type
                    JSONUtil.toBean(reqResult.data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                if (jsonResult == null || jsonResult.code != 1 || jsonResult.data == null) {
                    withContext(Dispatchers.Main) {
                        showUserNotFoundToast()
                    }

                } else {
                    val entity = jsonResult.data
                    // An empty or null user id means the token names a group. With neither a user
                    // id nor a group id there is nothing to open.
                    if (entity.user.user_id.isNullOrEmpty()) {
                        if (entity.group.gid.isNullOrEmpty()){
                            // return@launch below skips the dismissLoading at the end of the
                            // coroutine, so loading is dismissed here before returning.
                            LoadingUtils.getInstance().dismissLoading()
                            // 无 target_id 和 gid，无法跳转
                            withContext(Dispatchers.Main) {
                                showUserNotFoundToast()
                            }
                            return@launch
                        }
                        try {
                            // 直接调接口获取群信息
                            val groupInfoBean =
                                GroupUtils.getGroupInfoAsync(
                                    entity.group.gid,
                                    true
                                )
                            // A fetched group has join_mode overwritten with a fixed value and is
                            // then handed to openGroupJoin on the main thread. A null result opens
                            // nothing and shows no toast.
                            if(groupInfoBean != null){
                                groupInfoBean.join_mode =
                                    5
                                withContext(Dispatchers.Main) {
                                    openGroupJoin(navController,groupInfoBean)
                                }
                            }

                        } catch (ex: Exception) {
                            // Any exception while fetching the group shows the join-failed toast,
                            // not the not-found toast.
                            ex.printStackTrace()
                            withContext(Dispatchers.Main) {
                                showJoinGroupFailedToast()
                            }
                        }


                    } else {
                        // The share payload's avatar and username are replaced by the values from
                        // UserUtils when a record is found; otherwise the payload's own values are
                        // kept.
                        val userInfo = UserUtils.getUserInfo(entity.user.user_id ?: "")
                        userInfo?.let {
                            entity.user.avatar = it.avatar
                            entity.user.username = it.username
                        }

                        // A link to the signed-in user's own id opens the personal homepage
                        // instead of the screen for another user's entity.
                        if (entity.user.user_id ==HaloUtils.getUserId()) {
                            withContext(Dispatchers.Main) {
                                openPersonalHomepage(navController)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                openUserScreen(navController,entity)
                            }
                        }

                    }
                }
            }
            // Reached by every path except the early return above, so the loading overlay is
            // dismissed after a navigation or a toast has been dispatched. It is also called when
            // loading was never shown because the user was on home.
            LoadingUtils.getInstance().dismissLoading()

        }
    }
}
