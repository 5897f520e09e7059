/*
 * Handles taps and long presses on a rendered text message by turning the tap position into a
 * character offset through the current text layout and reading the string annotations at that
 * offset. Each annotation tag (mention_me, mention, mention_username, link) is checked on its own,
 * so one tap can trigger several actions if annotations overlap. Navigation and lookups run as
 * coroutines on the supplied scope, while link previews are fetched in GlobalScope on the IO
 * dispatcher. Taps that miss a link can toggle the message's detail time through SessionUtils.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import android.content.Context
import android.net.Uri

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.navigation.NavController

import com.im.halochat.R
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.repository.DeepLinkRepository
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.FloatWebManager
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LinkRouterUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UrlParser
import com.im.halochat.utils.UserUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Used as a pointer input handler; layoutResult and mentionUsernameLoading are MutableState, so
 * the layout is read at tap time and the loading flag is written back to shared state.
 */
class TextMessageTapHandler(
    private val onLongPress: () -> Unit,
    private val isPopup: Boolean,
    private val layoutResult: MutableState<TextLayoutResult?>,
    private val annotated: AnnotatedString,
    private val coroutineScope: CoroutineScope,
    private val navController: NavController,
    private val msg: MessageItemBean,
    private val mentionUsernameLoading: MutableState<Boolean>,
    private val context: Context,
    private val notHistory: Boolean,

    ) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Long presses are forwarded even in popup mode; taps are ignored entirely when isPopup is
        // true.
        detectTapGestures(onLongPress = {
            onLongPress()
        },
            onTap = { offset ->
                if (!isPopup) {
                    // A tap on a link consumes the event; any other tap may toggle the detail time
                    var linkTapped = false
                    // If no layout has been measured yet, no annotation is checked and linkTapped
                    // stays false, so the tap may still toggle the detail time.
                    layoutResult.value?.also {
                            val pos = it.getOffsetForPosition(offset)   // character index under the tap
                            // A mention_me hit opens the user page through the two-argument
                            // navigateToUserPage, unlike the mention branch below, and is not
                            // gated by ClickUtils.
                            val hit = annotated.getStringAnnotations("mention_me", pos, pos).firstOrNull()
                              hit?.let{
                                var mentionUser : String
                                  coroutineScope.launch {
                                      mentionUser = it.item
                                      UserUtils.navigateToUserPage(mentionUser,navController)
                                  }

                            }
                            // Tap on an @mention, "*" stands for everyone
                            val mentionHit =
                                annotated.getStringAnnotations("mention", pos, pos).firstOrNull()
                            // The negated GroupUtils.getCanSartMessage value for this chat is
                            // computed inside the coroutine, so it is read when the coroutine
                            // runs, not at tap time.
                            mentionHit?.takeIf { it.item != "*" }?.let {
                                var mentionUser: String
                                coroutineScope.launch {
                                    mentionUser = it.item
                                    UserUtils.navigateToUserPage(
                                        mentionUser, navController,     !  GroupUtils.getCanSartMessage(msg.chat_id)
                                    )
                                }
                            }
                            val usernameHit =
                                annotated.getStringAnnotations("mention_username", pos, pos).firstOrNull()
                            // isFastClick is called only when a username annotation was hit, so
                            // ordinary taps never call it.
                            usernameHit?.takeIf { !ClickUtils.isFastClick() }?.let {
                                val username = it.item
                                if (username.isNotBlank()) {
                                    // Set before launching and cleared in finally, so the flag
                                    // returns to false whether navigation succeeds or throws.
                                    mentionUsernameLoading.value = true
                                    coroutineScope.launch {
                                        try {
                                            // Robot usernames open the robot homepage with a
                                            // minimal UserInfo; other names become a deep link
                                            // handled by DeepLinkRepository.
                                            if (SessionUtils.isRebot(username)) {
                                                navController.pushWithObjects(
                                                    Destinations.RebotHomepageScreen.route,
                                                    mapOf(
                                                        Pair(
                                                            "UserInfo",
                                                            UserInfo(username = username, account_type = "robot")
                                                        )
                                                    )
                                                )
                                            } else {
                                                val webDomain = Uri.parse(HaloUtils.getUserUrl()).host ?: ""
                                                val deepLink = Uri.parse("https://$webDomain/$username")
                                                DeepLinkRepository.notifyChatUpdated(deepLink)
                                            }
                                        } catch (e: Exception) {
                                            // Any exception from either branch is reported with
                                            // the username-not-found message, whatever its cause.
                                            e.printStackTrace()
                                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_username_not_found))
                                        } finally {
                                            mentionUsernameLoading.value = false
                                        }
                                    }
                                }
                            }
                            val linkHit =
                                annotated.getStringAnnotations("link", pos, pos).firstOrNull()
                            linkHit?.let {
                                if (!ClickUtils.isFastClick()) {
                                    // User, group and chat links stay in the app through
                                    // DeepLinkRepository; everything else is treated as an
                                    // external URL.
                                    if (UrlParser.isUserOrGroup(it.item) || UrlParser.isChat(it.item)){
                                        val deepLink = Uri.parse(it.item)
                                        DeepLinkRepository.notifyChatUpdated(deepLink)
                                    }else{
                                        val url: String = it.item
                                        // A URL without a host, such as a bare path, uses the
                                        // whole URL as the page title.
                                        val title = Uri.parse(url).host ?: url
                                        // Store links are tried first; the in-app web screen opens
                                        // only when handleStoreLink returns false.
                                        val handled = LinkRouterUtils.handleStoreLink(context, url)
                                        if (!handled) {
                                            val dappInfo =
                                                FloatWebManager.makeDappInfo(url, title)
                                            navController.pushWithObjects(
                                                Destinations.WebScreen.route,
                                                mapOf(Pair("dappInfo", dappInfo))
                                            )
                                            // The preview runs in GlobalScope on the IO
                                            // dispatcher, so it is not cancelled with
                                            // coroutineScope and does not block the tap handler.
                                            GlobalScope.launch(Dispatchers.IO) {
                                                LinkPreviewParser.getLinkPreviewAsync(
                                                    url,
                                                    true,
                                                    msg.chat_id
                                                )
                                            }
                                        }
                                    }

                                }
                                // Set even when the fast-click check held back the action, so a
                                // tap on a link never toggles the detail time.
                                linkTapped = true
                            }
                        }
                    // Mention taps don't set linkTapped, so they can also toggle the detail time;
                    // when notHistory is false nothing is toggled.
                    if (!linkTapped && notHistory) {
                        SessionUtils.updateShowDetailTimeMsgId(msg.cli_msg_id)
                    }
                }
            })
    }
}
