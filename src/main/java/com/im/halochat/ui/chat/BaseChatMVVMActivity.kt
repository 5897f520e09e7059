/*
 * Base activity for chat screens that keeps the shown chat rows in mChatList and asks the view
 * model for pages of messages, using msgDbId cursors taken from the filtered mMessageList.
 * Keyboard height comes from window insets on API 30 and up, or from SoftKeyboardGlobal below
 * that. Either way it drives ValueAnimators that raise the input bar by its bottom margin and size
 * the emoji panel, with mShowKeyboard and mShowEmoji tracking which one is open. A long press
 * draws a copy of the message row into an overlay, may slide it up, and then shows an action popup
 * that reports tag strings to the caller. Mentions in the input are HaloClickSpan objects whose
 * spanPosition indexes mSelectList. Deleting text keeps those indexes in step, and
 * checkPayLoadSpan turns the spans into a JSON payload.
 */
package com.im.halochat.ui.chat

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.drawToBitmap
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.github.boybeak.skbglobal.SoftKeyboardGlobal
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.im.halochat.R
import com.im.halochat.base.BaseMVVMActivity
import com.im.halochat.base.eventbus.Event
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.databinding.ItemChatDestroyTipsLayoutBinding
import com.im.halochat.databinding.ItemChatMeLayoutBinding
import com.im.halochat.databinding.ItemChatMeVideoBinding
import com.im.halochat.databinding.ItemChatNewMessageTipsLayoutBinding
import com.im.halochat.databinding.ItemChatOtherLayoutBinding
import com.im.halochat.databinding.ItemChatTipsLayoutBinding
import com.im.halochat.databinding.ItemCreateGroupLayoutBinding
import com.im.halochat.databinding.ItemFileChatMeLayoutBinding
import com.im.halochat.databinding.ItemFileChatOtherLayoutBinding
import com.im.halochat.databinding.ItemImageChatMeLayoutBinding
import com.im.halochat.databinding.ItemImageChatOtherLayoutBinding
import com.im.halochat.extension.dp2Px
import com.im.halochat.extension.gone
import com.im.halochat.extension.showPopWindow
import com.im.halochat.extension.visible
import com.im.halochat.pic.bean.FileInfoBean
import com.im.halochat.sdk.MessagesType
import com.im.halochat.sdk.bean.Message
import com.im.halochat.sdk.bean.MessageInfo
import com.im.halochat.sdk.bean.Messages
import com.im.halochat.sdk.bean.PackageError
import com.im.halochat.sdk.bean.PingBean
import com.im.halochat.sdk.event.ChatBaseEvent
import com.im.halochat.sdk.event.ChatConnectEvent
import com.im.halochat.sdk.event.OperationMsg
import com.im.halochat.sdk.isLocalSystemTips
import com.im.halochat.sdk.isMediaMessage
import com.im.halochat.sdk.isSystemTips
import com.im.halochat.sdk.isVideoOrAudio
import com.im.halochat.ui.ChatUserInfoHelper
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.ui.chat.adapter.ChatListAdapter
import com.im.halochat.ui.chat.bean.DelBean
import com.im.halochat.ui.chat.bean.EmojiBeanItem
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.chat.bean.PictureBean
import com.im.halochat.ui.chat.bean.SelectMemberBean
import com.im.halochat.ui.chat.bean.User
import com.im.halochat.ui.chat.callback.EmojiCallback
import com.im.halochat.ui.chat.fragment.EmojiFragment
import com.im.halochat.ui.chat.item.ChatDestroyTips
import com.im.halochat.ui.chat.item.ChatMe
import com.im.halochat.ui.chat.item.ChatMeFile
import com.im.halochat.ui.chat.item.ChatMeImage
import com.im.halochat.ui.chat.item.ChatNewMessageTips
import com.im.halochat.ui.chat.item.ChatOther
import com.im.halochat.ui.chat.item.ChatOtherFile
import com.im.halochat.ui.chat.item.ChatOtherImage
import com.im.halochat.ui.chat.item.ChatTips
import com.im.halochat.ui.chat.item.ChatVideo
import com.im.halochat.ui.chat.item.CreateGroupTips
import com.im.halochat.ui.chat.item.OnItemRemoveListener
import com.im.halochat.ui.chat.viewmodel.BaseChatViewModel
import com.im.halochat.ui.emoji.EmojiHelper
import com.im.halochat.ui.message.MessageStatus
import com.im.halochat.ui.message.bean.MessageListBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.getHeader
import com.im.halochat.widget.PieChartView

import java.io.File
import java.text.BreakIterator
import java.util.Collections

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Subclasses supply the view binding inflater through block and a BaseChatViewModel reached as the
 * nullable mModel. The class also acts as the listener for chat events, message operations,
 * connection changes, keyboard changes and item removal, so one instance receives all of these
 * callbacks.
 */
abstract class BaseChatMVVMActivity<VB : ViewBinding, VM : BaseChatViewModel>(
    override val block: (LayoutInflater) -> VB,
) :
    BaseMVVMActivity<VB, VM>(block), ChatBaseEvent, OperationMsg, ChatConnectEvent,
    SoftKeyboardGlobal.SoftKeyboardCallback, OnItemRemoveListener {

    override fun onStart() {
        super.onStart()
        EventBusUtil.register(this)
    }

    /**
     * Call once the content view exists. On API 30 and up the IME height is the IME bottom inset
     * minus ScreenUtils' bottom bar height, and it goes to the SoftKeyboardCallback methods; a
     * hidden IME goes to onClose. Below 30 the same callback methods are fed by
     * SoftKeyboardGlobal, and onDestroy removes that callback only on those versions.
     */
    fun registerKeyboard() {
        if (Build.VERSION.SDK_INT >= 30) {
            findViewById<View>(android.R.id.content).setOnApplyWindowInsetsListener { _, insets ->
                if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
                    // Keyboard is shown
                    onHeightChanged(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom - ScreenUtils.getBottomStatusBarHeight(this))
                } else {
                    // Keyboard is hidden
                    onClose()
                }
                // The insets are returned as received, not consumed.
                insets
            }
        } else {
            SoftKeyboardGlobal.addSoftKeyboardCallback(this)
        }
    }

    /**
     * Adapter for the chat RecyclerView; its positions are the indexes of mChatList, which is why
     * removeChatList and onFileEvent notify it with mChatList indexes.
     */
    var mAdapter: ChatListAdapter = ChatListAdapter(this)
    /**
     * Every row shown in the list, in display order. Collections.synchronizedList synchronizes
     * single calls such as get, add and removeAt.
     */
    val mChatList: MutableList<ChatItemBean> = Collections.synchronizedList(mutableListOf<ChatItemBean>())
    /**
     * When false, scrollToPosition ignores requests for the last row unless isSend is true; the
     * keyboard and emoji animations set it back to true.
     */
    var mCanScroller = true
    /**
     * Highest row index that mRunnable scans for read receipts; -1 means there is nothing to scan.
     */
    var mLastVisibleItemPosition: Int = -1
    /**
     * Current chat id. An id starting with "P_" changes how mRunnable builds receipt ids and makes
     * saveMemberListCache do nothing.
     */
    var mChatId: String = ""
    /**
     * Rebuilt by resetMessageList as a filtered copy of mChatList. Its first and last msgDbId are
     * the paging cursors used by onRefresh, onLoadMore and removeChatList.
     */
    var mMessageList: MutableList<ChatItemBean> = mutableListOf()
    val messageIds: MutableList<String> = mutableListOf()

    val mRemoveHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Main-thread handler that mRunnable is posted on; onDestroy removes any pending post.
     */
    val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Collects read-receipt ids for rows 0 through mLastVisibleItemPosition. Rows that need no
     * receipt are skipped, except that audio and video rows are first marked read locally. Each
     * remaining messageId is added once: as it stands for "P_" chats, otherwise as
     * messageId_clientId_uid. For example, in chat "G1" a row with messageId m7, clientId c2 and
     * uid u3 adds "m7_c2_u3". The ids end up in a map keyed by mChatId.
     */
    val mRunnable: Runnable = Runnable {
        if (mLastVisibleItemPosition != -1) {
            val ids = mutableListOf<String>()
            // Clamps a stale position after the list shrank: a recorded position of 12 with 10
            // rows becomes 9. With an empty list it becomes -1, so the loop range 0..-1 is empty.
            if (mLastVisibleItemPosition > mChatList.size - 1) {
                mLastVisibleItemPosition = mChatList.size - 1
            }
            // In the skip test, && binds tighter than ||. The first clause is therefore
            // "isCanReplayMessage is false and the row is not a system tip". A row is also skipped
            // if any of these holds: it is a local system tip, it is already READED, it is audio
            // or video, or its type is 11 or 9.
            for (i in 0..mLastVisibleItemPosition) {
                // Items that need no read receipt; audio/video calls are only marked read locally
                if (!isCanReplayMessage(mChatList[i].type) && !isSystemTips(mChatList[i].payloadType)
                    || isLocalSystemTips(mChatList[i].payloadType)
                    || mChatList[i].msgStatus == MessageStatus.READED.code
                    || isVideoOrAudio(mChatList[i].payloadType)
                    || mChatList[i].type == 11 || mChatList[i].type == 9
                ) {
                    // Among the skipped rows, only audio and video rows are changed. Each gets
                    // READED status, readAt set to now and expireDuration set to this chat's
                    // destroy time, and the view model is told to store it as read. This happens
                    // even when the row was already read.
                    if (isVideoOrAudio(mChatList[i].payloadType)) {
                        mChatList[i].msgStatus = MessageStatus.READED.code
                        mChatList[i].readAt = Tools.currentTime
                        mChatList[i].expireDuration = getDestroyTime()
                        mModel?.updateMessageToRead(mChatList[i].messageId, mChatId)
                    }
                    continue
                }
                // Rows with a null messageId add nothing, and the contains checks keep ids unique
                // when the same message appears more than once.
                mChatList[i].messageId?.let { msgId ->
                    if (!ids.contains(msgId)) {
                        if (mChatId.startsWith("P_")) {
                            ids.add(msgId)
                        } else {
                            // String templates print a null clientId or uid as the text "null", so
                            // such rows still produce an id.
                            var msgIdSign = "${msgId}_${mChatList[i].clientId}_${mChatList[i].uid}"
                            if (msgIdSign.isNotEmpty() && !ids.contains(msgIdSign)) {
                                ids.add(msgIdSign)
                            }
                        }
                    }
                }
            }
            // return@Runnable leaves only this lambda when no row qualified.
            if (ids.size == 0) {
                return@Runnable
            }
            val msgIds = hashMapOf(mChatId to ids)
        }
    }
    /**
     * Read once when the activity object is created; a missing or null stored value becomes an
     * empty string.
     */
    var mUserId: String = LocalDataHelper.getInstance(this).getString("userId", "") ?: ""
    var memberList: MutableList<MemberListBean> = mutableListOf() //群成员
    var isPullMsgByIds: Boolean = false
    var mLastVisibleClientTime: Long = 0
    var mLastVisibleMessageId: Long = -1 //the last item visible data serverId
    var mCurrentFirstVisibleItemPosition: Int = 0
    var mCurrentLastVisibleItemPosition: Int = 0
    /**
     * isPreLoadHistoryData and isPreLoadNewData mark that removeChatList has a refill request in
     * flight. While either is true, removeChatList neither takes new cursors nor starts another
     * refill.
     */
    var isPreLoadHistoryData = false
    var isPreLoadNewData = false
    var isFrefreshNoMore = false
    /**
     * msgDbId cursor of the last page request made by onRefresh or onLoadMore, with -1 when there
     * is none. locationMessage also uses it to pick a scroll target.
     */
    var curClientId = -1L
    /**
     * Page size. onRefresh passes it as is with the first row's msgDbId; onLoadMore and the
     * newer-data refill in removeChatList pass its negation, for example -10, with the last row's
     * msgDbId.
     */
    var singleLimit = 10 //单页加载数据
    /**
     * Installed by removeChatList. When it runs it clears the in-flight flags, may start a
     * follow-up request, and sets itself back to null so it runs once.
     */
    var loadDateCallback: ((Boolean) -> Unit)? = null
    val reLoadMessages = mutableListOf<MessageInfo>()
    var mEmojiList = mutableListOf<EmojiBeanItem>()
    /**
     * Filled by initEmojiInfo; the emoji ViewPager2 adapter reads its size and returns these
     * fragment instances.
     */
    var mEmojiFrags: MutableList<Fragment> = mutableListOf()
    var messageListBean: MessageListBean? = null
    var oldMessage: Message? = null
    /**
     * Members chosen for mentions, in insertion order. Each HaloClickSpan's spanPosition is an
     * index into this list, so removals must renumber the spans, as removeSelectMember does.
     */
    val mSelectList: MutableList<SelectMemberBean> = mutableListOf()

    fun initEmojiInfo(
        tab: TabLayout,
        viewPager: ViewPager2,
        callback: (contact: String) -> Unit = {}
    ) {
        // Once EmojiHelper hands over the fragment list, it is appended to mEmojiFrags, and every
        // EmojiFragment forwards the chosen emoji text to callback. Calling this method again
        // appends the fragments a second time.
        EmojiHelper.getInstance().initEmojiList {
            mEmojiFrags.addAll(it)
            for (frag in mEmojiFrags) {
                if (frag is EmojiFragment) {
                    frag.setCallback(object : EmojiCallback {
                        override fun onEmojiSelected(contact: String) {
                            callback(contact)
                        }
                    })
                }
            }
            // Keeps up to two pages on each side of the current one alive, so switching emoji
            // groups does not recreate their fragments.
            viewPager.offscreenPageLimit = 2
            viewPager.setPageTransformer(null)
            // The adapter hands out the stored fragment instances instead of creating new ones, so
            // the callbacks set above stay attached.
            viewPager.adapter = object : FragmentStateAdapter(this@BaseChatMVVMActivity) {
                override fun getItemCount(): Int {
                    return mEmojiFrags.size
                }

                override fun createFragment(position: Int): Fragment {
                    return mEmojiFrags[position]
                }
            }
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }
            })
            tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
            // One tab is made per adapter page, and its title is the char of the emoji group at
            // the same index. emojiGroupList must therefore have at least as many entries as
            // mEmojiFrags, or the lookup throws.
            TabLayoutMediator(tab, viewPager) { t, p ->
                t.setCustomView(R.layout.item_tab_emoji)
                t.customView?.apply {
                    val tv_tab_title = findViewById<TextView>(R.id.tv_tab_title)
                    tv_tab_title.text = EmojiHelper.getInstance().emojiGroupList[p].char
                }
            }.attach()
            // Starts on the first emoji group.
            tab.selectTab(tab.getTabAt(0))
        }
    }

    /**
     * After a reconnect, sendDelMsg is called for the open chat; a disconnect does nothing here.
     */
    override fun connectStatus(isConnect: Boolean) {
        if (isConnect) {
            sendDelMsg(mChatId)
        }
    }

    /**
     * Keeps 20 off-screen rows cached and turns off item animations. The pool is pre-filled only
     * after the view is attached (post) and the main queue next goes idle, so the inflation does
     * not slow the first frames.
     */
    fun initRecyclerPool(recyclerView: RecyclerView) {
        recyclerView.isDrawingCacheEnabled = true
        recyclerView.setItemViewCacheSize(20)
        recyclerView.itemAnimator = null
        // Pre-fill the pool with one holder per item type once the main thread is idle
        recyclerView.post {
            Looper.myQueue().addIdleHandler {
                val pool = recyclerView.recycledViewPool
                val inflater = LayoutInflater.from(Constance.context)
                // Eleven holders are inflated here, one for each listed row binding, and placed in
                // the shared recycled pool.
                pool.putRecycledView(ChatMe.ItemMeVH(ItemChatMeLayoutBinding.inflate(inflater, recyclerView, false)))
                pool.putRecycledView(ChatMeImage.ItemMeVH(ItemImageChatMeLayoutBinding.inflate(inflater, recyclerView, false)))
                pool.putRecycledView(ChatMeFile.ItemMeVH(ItemFileChatMeLayoutBinding.inflate(inflater, recyclerView, false)))
                pool.putRecycledView(ChatOtherImage.ItemOtherVH(ItemImageChatOtherLayoutBinding.inflate(inflater, recyclerView, false)))
                pool.putRecycledView(ChatOther.ItemOtherVH(ItemChatOtherLayoutBinding.inflate(inflater, recyclerView, false)))
                pool.putRecycledView(ChatOtherFile.ItemOtherVH(ItemFileChatOtherLayoutBinding.inflate(inflater, recyclerView, false)))
                pool.putRecycledView(ChatTips.ItemTipsVH(ItemChatTipsLayoutBinding.inflate(inflater, recyclerView, false)))
                pool.putRecycledView(ChatDestroyTips.ItemTipsVH(ItemChatDestroyTipsLayoutBinding.inflate(inflater, recyclerView, false)))
                pool.putRecycledView(ChatVideo.ItemVideoVH(ItemChatMeVideoBinding.inflate(inflater, recyclerView, false)))
                pool.putRecycledView(ChatNewMessageTips.ItemTipsVH(ItemChatNewMessageTipsLayoutBinding.inflate(inflater, recyclerView, false)))
                pool.putRecycledView(CreateGroupTips.ItemTipsVH(ItemCreateGroupLayoutBinding.inflate(inflater, recyclerView, false)))
                // Returning false removes this idle handler, so the pool is filled only once.
                false
            }
        }
    }

    /**
     * The most recent bar or panel animator; each new animation replaces it.
     */
    private var mAnim: ValueAnimator? = null
    /**
     * mShowEmoji is true while the emoji panel is open, and mShowKeyboard while the soft keyboard
     * is reported open. Each flow clears the other flag, so at most one is treated as open.
     */
    var mShowEmoji = false
    var mShowKeyboard = false
    /**
     * Pins the emoji container below the input bar (topToBottom), then over 100 ms raises the
     * bar's bottom margin and grows the container height to screenHeight together. screenHeight is
     * computed on first use as a third of the screen plus half the bar height; for a 2400 px
     * screen and a 120 px bar that is 800 + 60 = 860.
     */
    private fun showEmojiAnim(viewGroup: ViewGroup, rvChat: RecyclerView, emojiContainer: ViewGroup) {
        val params = viewGroup.layoutParams as ConstraintLayout.LayoutParams
        val emojiParams = emojiContainer.layoutParams as ConstraintLayout.LayoutParams
        emojiParams.topToBottom = viewGroup.id
        val ori = params.bottomMargin
        if (screenHeight == 0) {
            screenHeight = ScreenUtils.getScreenHeight(this) / 3 + viewGroup.height / 2
        }

        mAnim = ValueAnimator.ofFloat(
            0f, 1f
        ).apply {
            duration = 100
            // From a resting bar (margin 0), both the margin and the panel height grow from 0 to
            // screenHeight. The value is in pixels, so the value > 0.95 test passes once it passes
            // one pixel, and the list then snaps to the last row on each later frame.
            if (ori == 0) {
                addUpdateListener {
                    val value = it.animatedFraction * screenHeight
                    emojiParams.height = value.toInt()
                    params.bottomMargin = value.toInt()
                    emojiContainer.layoutParams = emojiParams
                    viewGroup.layoutParams = params
                    if (value > 0.95) {
                        mCanScroller = true
                        scrollToPosition(rvChat, mChatList.size - 1, true)
                    }
                }
            } else {
                // From a bar already raised by the keyboard, both values move from ori by diff.
                // With ori 700 and screenHeight 860, they run from 700 to 860. If ori is above
                // screenHeight, for example 900, diff is -40, the bar drops to 860, and the scroll
                // test never passes.
                val diff = screenHeight - ori
                addUpdateListener {
                    val value = it.animatedFraction * diff
                    params.bottomMargin = ori + value.toInt()
                    emojiParams.height = ori + value.toInt()
                    emojiContainer.layoutParams = emojiParams
                    viewGroup.layoutParams = params
                    if (value > 0.95) {
                        mCanScroller = true
                        scrollToPosition(rvChat, mChatList.size - 1, true)
                    }
                }
            }
        }
        mAnim?.interpolator = FastOutLinearInInterpolator()
        mAnim?.start()
    }

    /**
     * With the emoji panel open, the bar keeps its margin so the panel stays in view; otherwise
     * the bar returns to the bottom.
     */
    fun onKeyBoardClose(vg: ViewGroup) {
        mShowKeyboard = false
        if (mShowEmoji) {
            return
        }
        val params = vg.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = 0
        vg.layoutParams = params
    }

    /**
     * Pixel height of the emoji panel, which is also the bar's margin while the panel is open. It
     * stays 0 until showEmojiAnim first runs.
     */
    private var screenHeight = 0
    /**
     * A height of 0 is handled as a close. Otherwise the bar's margin is animated over 100 ms to
     * match the keyboard, starting either from the emoji panel's margin or from 0.
     */
    fun onKeyBoardHeightChanged(height: Int, viewGroup: ViewGroup, rvChat: RecyclerView) {
        if (height == 0) {
            onKeyBoardClose(viewGroup)
        } else {
            mShowKeyboard = true
            val params = viewGroup.layoutParams as ConstraintLayout.LayoutParams
            mAnim = ValueAnimator.ofFloat(
                0f, 1f
            ).apply {
                duration = 100
                if (mShowEmoji) {
                    mShowEmoji = false
                    val ori = params.bottomMargin
                    // Moving from the emoji panel to the keyboard takes the margin from ori toward
                    // ori minus (screenHeight minus height). With ori 860 and a 700 px keyboard,
                    // diff is 160 and the margin ends at 700. A 900 px keyboard gives diff -60,
                    // the margin ends at 920, and the value > 0.95 scroll never fires. The panel
                    // height itself is left as it is.
                    val diffFromEmoji = screenHeight - height
                    if (diffFromEmoji > 0) {
                        addUpdateListener {
                            val value = it.animatedFraction * diffFromEmoji
                            params.bottomMargin = ori - value.toInt()
                            viewGroup.layoutParams = params
                            if (value > 0.95) {
                                mCanScroller = true
                                scrollToPosition(rvChat, mChatList.size - 1, true)
                            }
                        }
                    } else {
                        addUpdateListener {
                            val value = it.animatedFraction * diffFromEmoji
                            params.bottomMargin = ori - value.toInt()
                            viewGroup.layoutParams = params
                            if (value > 0.95) {
                                mCanScroller = true
                                scrollToPosition(rvChat, mChatList.size - 1, true)
                            }
                        }
                    }
                } else {
                    // With no panel open, the margin rises from 0 to the keyboard height, for
                    // example 0 to 700 px.
                    addUpdateListener {
                        val value = it.animatedFraction * height
                        params.bottomMargin = value.toInt()
                        viewGroup.layoutParams = params
                        if (value > 0.95) {
                            mCanScroller = true
                            scrollToPosition(rvChat, mChatList.size - 1, true)
                        }
                    }
                }
            }
            mAnim?.interpolator = FastOutLinearInInterpolator()
            mAnim?.start()
        }
    }

    /**
     * Clears the flag and the container's own bottom margin only. The bar's margin and the
     * container height are left as they are.
     */
    fun hideEmoji(emojiContainer: ViewGroup) {
        mShowEmoji = false
        val emojiParams = emojiContainer.layoutParams as ConstraintLayout.LayoutParams
        emojiParams.bottomMargin = 0
        emojiContainer.layoutParams = emojiParams
    }

    /**
     * Does nothing if the panel is already open. If the keyboard is open, it is hidden first and
     * marked closed; when its close is later reported, onKeyBoardClose sees mShowEmoji and keeps
     * the bar raised for the panel.
     */
    fun switchEmoji(viewGroup: ViewGroup, rvChat: RecyclerView, emojiContainer: ViewGroup) {
        if (mShowEmoji) {
            return
        }
        mShowEmoji = true
        if (mShowKeyboard) {
            hideSoftInput(rvChat.windowToken)
            mShowKeyboard = false
            showEmojiAnim(viewGroup, rvChat, emojiContainer)
        } else {
            showEmojiAnim(viewGroup, rvChat, emojiContainer)
        }
    }

    /**
     * Deletes the last character as BreakIterator sees it, rather than one UTF-16 unit. An emoji
     * stored as a surrogate pair of length 2 is therefore removed in one step. For empty text,
     * last() is 0 and previous() is DONE, so nothing is deleted.
     */
    fun deleteLastGrapheme(editable: Editable) {
        val text = editable.toString()
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(text)

        val end = iterator.last()
        val start = iterator.previous()

        if (start != BreakIterator.DONE) {
            editable.delete(start, end)
        }
    }

    /**
     * Asks for every message type.
     */
    override fun canReceive(): MutableList<MessagesType> {
        return mutableListOf(MessagesType.ALL)
    }

    /**
     * Requests the page before the first filtered message, using that message's msgDbId as the
     * cursor, or -1 when mMessageList is empty.
     */
    fun onRefresh() {
        curClientId = mMessageList.firstOrNull()?.msgDbId ?: -1L
        Log.d(
            "onRefresh",
            "onRefresh+++++++++++++++++   " + curClientId + "  === " + mMessageList.firstOrNull()?.content
        )
        mModel?.getRefreshMessage(
            mChatId,
            singleLimit,
            curClientId
        )
    }

    /**
     * Requests the page after the last filtered message. If that row has no msgDbId but has a
     * messageId, the database id is looked up first and the request is made in the callback; a
     * failed lookup falls back to the cursor -1.
     */
    fun onLoadMore() {
        curClientId = mMessageList.lastOrNull()?.msgDbId ?: -1L
        if (curClientId == -1L && mMessageList.lastOrNull()?.messageId != null) {
            mModel?.getMessageDbIdByMessageId(
                mChatId,
                mMessageList.lastOrNull()?.messageId!!
            ) { messageId ->
                if (messageId == null) {
                    curClientId = -1
                } else {
                    curClientId = messageId
                }
                Log.d(
                    "TAG",
                    "setOnLoadMoreListener: +++++++++++++++++++++++ " + curClientId + " , " + mMessageList.lastOrNull()?.content
                )
                mModel?.getRefreshMessage(
                    mChatId,
                    (-singleLimit),
                    curClientId
                )
            }
        } else {
            Log.d(
                "TAG",
                "setOnLoadMoreListener: +++++++++++++++++++++++ " + curClientId + " , " + mMessageList.lastOrNull()?.content
            )
            mModel?.getRefreshMessage(
                mChatId,
                (-singleLimit),
                curClientId
            )
        }
    }

    /**
     * Returns true if [event] lies inside the visible area of [v].
     */
    fun isShouldHideInput(v: View, event: MotionEvent): Boolean {
        // Uses screen coordinates from getGlobalVisibleRect, and the comparisons are strict, so a
        // touch exactly on an edge counts as outside. A view with no visible area always gives
        // false.
        val rect = Rect()
        val isVisible = v.getGlobalVisibleRect(rect)
        if (isVisible) {
            val left = rect.left
            val top = rect.top
            val right = left + rect.width()
            val bottom = top + rect.height()
            if (event.x > left && event.y > top && event.x < right && event.y < bottom
            ) {
                return true
            }
        }
        return false
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Positions at or past the end of mChatList are ignored; otherwise the row's msgDbId is handed
     * to the view model's delete-token store.
     */
    override fun onItemRemoved(position: Int) {
        Log.e("onItemRemoved", "========" + position + "=======")
        if (mChatList.size <= position) {
            return
        }
        mModel?.addDeleteToken(mChatList[position].msgDbId)
    }

    /**
     * Requests for the last row are dropped when mCanScroller is false and isSend is false. Any
     * other position is shifted down by one; for example, 4 becomes 5, and the -1 from
     * locationMessage becomes 0. The scroll waits for the next global layout, jumps there, then
     * smooth-scrolls with the target snapped to the top, and the listener removes itself so it
     * runs once.
     */
    fun scrollToPosition(recycler: RecyclerView, position: Int, isSend: Boolean = false) {
        if (position == mChatList.size - 1 && !mCanScroller && !isSend) {
            return
        }
        val manager = recycler.layoutManager as LinearLayoutManager
        var pos = position
        if (position != mChatList.size - 1) {
            pos++
        }
        recycler.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recycler.scrollToPosition(
                    pos
                )
                manager.scrollToPosition(
                    pos
                )
                val smoothScroller = object : LinearSmoothScroller(recycler.context) {
                    override fun getVerticalSnapPreference(): Int {
                        return SNAP_TO_START
                    }
                }
                smoothScroller.targetPosition = pos
                manager.startSmoothScroll(smoothScroller)
                recycler.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * lastVisiblePosition holds childCount, the number of attached row views, and position is only
     * logged. Since && binds tighter than ||, stack-from-end is turned on when there are more rows
     * than attached views, or when some row has payloadType 2 and there are at least 5 rows.
     */
    fun checkScrollBottom(position: Int, recycler: RecyclerView) {
        recycler.post {
            val manager = recycler.layoutManager as LinearLayoutManager
            val lastVisiblePosition = manager.childCount
            Log.e(
                "checkScrollBottom",
                "=====" + lastVisiblePosition + "===" + mChatList.size + "======" + position
            )
            val filterBean = mChatList.firstOrNull { it.payloadType == 2 }

            if (lastVisiblePosition < mChatList.size || filterBean != null && mChatList.size >= 5) {
                manager.setStackFromEnd(true)
            }
        }
    }

    /**
     * Removes the row with msgDbId id and may also remove the row just before it. If the list then
     * holds 15 rows or fewer, one page is requested to refill it. The local curClientId here
     * shadows the field, so the field cursor is left unchanged. Cursors are read before the
     * removal and only when no refill is already in flight.
     */
    fun removeChatList(id: Long) {
        var curClientId = -1L
        var strId: String? = null
        var lastClientId = -1L
        if (!(isPreLoadHistoryData || isPreLoadNewData)) {
            curClientId = mMessageList.firstOrNull()?.msgDbId ?: -1L
            lastClientId = mMessageList.lastOrNull()?.msgDbId ?: -1L
            strId = mMessageList.firstOrNull()?.content
        }
        val item = mChatList.firstOrNull { it.msgDbId == id }
        var removeCount = 1
        if (item != null) {
            val index = mChatList.indexOf(item)
            if (index != mChatList.size - 1) {
                // Because the row is not last, index + 1 exists. When both neighbours have type 5,
                // the one before is removed as well. For rows [A(type 5), B, C(type 5)], removing
                // B also removes A, and the adapter is told that 2 rows starting at 0 are gone.
                if (index > 0 && mChatList[index - 1].type == 5 && mChatList[index + 1].type == 5) {
                    removeCount = 2
                    Log.e("onItemRemoved", "==removeCount======1======${mChatList[index].content}=")
                    Log.e("onItemRemoved", "==removeCount======1======${mChatList[index - 1].content}=")
                    mChatList.removeAt(index)
                    mChatList.removeAt(index - 1)
                } else {
                    Log.e("onItemRemoved", "==removeCount======1======${mChatList[index].content}=")
                    mChatList.removeAt(index)
                }
                mAdapter.notifyItemRangeRemoved(if (removeCount == 1) index else index - 1, removeCount)
            } else {
                // For the last row, only the row before it is checked; if that row has type 5 it
                // is removed together with the last row.
                if (index > 0 && mChatList[index - 1].type == 5) {
                    removeCount = 2
                    Log.e(
                        "onItemRemoved",
                        "==removeCount======1======${mChatList[index].content}="
                    )
                    Log.e(
                        "onItemRemoved",
                        "==removeCount======1======${mChatList[index - 1].content}="
                    )
                    mChatList.removeAt(index)
                    mChatList.removeAt(index - 1)
                } else {
                    Log.e("onItemRemoved", "==removeCount======1======${mChatList[index].content}=")
                    mChatList.removeAt(index)
                }
                mAdapter.notifyItemRangeRemoved(if (removeCount == 1) index else index - 1, removeCount)
            }
        }
        // Rebuilds mMessageList so the next paging cursors reflect the removal.
        resetMessageList()
        if (!(isPreLoadHistoryData || isPreLoadNewData) && mChatList.size <= 15) {
            loadDateCallback = null
            // After a newer-data refill finishes, a false result chains one older-data request
            // from the first cursor saved above. After an older-data refill, the flag is simply
            // cleared. Either way the callback then sets itself to null.
            loadDateCallback = {
                Log.d(
                    "TAG",
                    "onItemRemoved: ++++++++++++++++++++++++++++++  !!!!!!!!!!!!!!!!!!!!!! " + it + " , " + mChatList.lastOrNull()?.content + " : " + isPreLoadHistoryData + " , " + isPreLoadNewData
                )
                if (isPreLoadNewData) {
                    isPreLoadNewData = false
                    if (!it) {
                        isPreLoadHistoryData = true
                        Log.d(
                            "TAG",
                            "onItemRemoved: ++++++++++++++++++++++++++++++  ------------------ 1 " + curClientId
                        )
                        mModel?.getRefreshMessage(
                            mChatId,
                            singleLimit,
                            curClientId
                        )
                    }
                } else if (isPreLoadHistoryData) {
                    isPreLoadHistoryData = false
                }
                Log.d(
                    "TAG",
                    "onItemRemoved: ++++++++++++++++++++++++++++++  !!!!!!!!!!!!!!!!!!!!!!___________ " + " " + it + " , " + mChatList.lastOrNull()?.content + " : " + isPreLoadHistoryData + " , " + isPreLoadNewData
                )
                loadDateCallback = null
            }
            // Newer data is tried first: when isLoadNoMore() is false and a last cursor exists,
            // the request uses -singleLimit. Otherwise, when isFrefreshNotMore() is false and a
            // first cursor exists, the request uses singleLimit. The matching flag is set before
            // the request.
            if (mModel?.isLoadNoMore() == false && lastClientId != -1L) {
                isPreLoadNewData = true
                Log.d(
                    "TAG",
                    "onItemRemoved: ++++++++++++++++++++++++++++++  ------------------ 2  " + lastClientId
                )
                mModel?.getRefreshMessage(
                    mChatId,
                    (-singleLimit),
                    lastClientId
                )
            } else if (mModel?.isFrefreshNotMore() == false && curClientId != -1L) {
                isPreLoadHistoryData = true
                Log.d("onRefresh", "onRefresh+++++++++++++++++   xx   " + curClientId + "  === " + strId)
                Log.d(
                    "TAG",
                    "onItemRemoved: ++++++++++++++++++++++++++++++  ------------------ 3  " + curClientId
                )
                mModel?.getRefreshMessage(
                    mChatId,
                    singleLimit,
                    curClientId
                )
            }
        }
    }

    /**
     * Picks the scroll target in this order. First comes the new-message tip row, if curClientId
     * is not past the last msgDbId. Next is the row whose msgDbId equals curClientId. Next is the
     * first row with msgDbId at or above curClientId, if a cursor is set. Otherwise the last row
     * is used. scrollToPosition adds one to any position that is not the last index, so "index -
     * 1" snaps that row itself to the top.
     */
    fun locationMessage(recycler: RecyclerView) {
        val curMessageId = mChatList.firstOrNull { it.msgDbId == curClientId }
        val curNewMessage = mChatList.firstOrNull { it.content == getString(R.string.new_message) }
        val lastMessageId = mChatList.firstOrNull { it.msgDbId >= curClientId }
        if (curNewMessage != null && curClientId <= (mChatList.lastOrNull()?.msgDbId ?: 0L)) {
            scrollToPosition(
                recycler,
                mChatList.indexOf(curNewMessage) - 1
            )
        } else if ((curMessageId) != null) {
            scrollToPosition(
                recycler,
                mChatList.indexOf(curMessageId)
            )
        } else if (lastMessageId != null && curClientId != -1L) {
            scrollToPosition(
                recycler,
                mChatList.indexOf(lastMessageId) - 1
            )
        } else {
            scrollToPosition(recycler, mChatList.size - 1)
        }
    }

    fun resetMessageList() {
        // The result is a new list built from the filter.
        mMessageList = mChatList.filter { item -> item?.let { isFilterMessage(it) } == true }.toMutableList()
    }

    /**
     * True for rows of type 0, 1 or 6 and for system-tip, audio/video or media payloads; null
     * gives false.
     */
    fun isFilterMessage(item: ChatItemBean?): Boolean {
        item?.run {
            if (type == 0 || type == 1 || isSystemTips(payloadType) || type == 6 || isVideoOrAudio(
                    payloadType
                ) || isMediaMessage(payloadType)
            ) {
                return true
            }
        }
        return false
    }

    /***
     * 是否滑动到最底下
     */
    fun isDataBottom(recycler: RecyclerView): Boolean {
        // The last visible adapter row and the last mChatList row are compared by content text,
        // and the view model must also report isLoadNoMore() as true.
        if (mAdapter.getItems()
                .getOrNull((recycler.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())?.content == mChatList.lastOrNull()?.content && mModel?.isLoadNoMore() == true
        ) {
            return true
        }
        return false
    }

    /**
     * Category 0 maps to the signed-in user's stored id; any other category returns the uid passed
     * in.
     */
    fun getUid(category: Int, uid: String): String? {
        return if (category == 0) {
            LocalDataHelper.getInstance(Constance.context).getString("userId", "")
        } else {
            uid
        }
    }

    fun showHeader(uid: String?): Boolean {
        // Looks at the current last row. A header is shown when that row has no uid, has a
        // different uid, is a system tip, has payloadType 100001, or has type 5. For example, a
        // last row by u1 followed by u1 gives false. An empty list gives false.
        if (mChatList.isNotEmpty()) {
            val size = mChatList.size
            if (mChatList[size - 1].uid.isNullOrEmpty()) {
                return true
            } else if (
                mChatList[size - 1].uid != uid
            ) {
                return true
            } else if (isSystemTips(mChatList[size - 1].payloadType)) {
                return true
            } else if (mChatList[size - 1].payloadType == 100001) {
                return true
            } else if (mChatList[size - 1].type == 5) {
                return true
            }
        }
        return false
    }

    fun showDestroyTimePop(block: (destroyPos: Int) -> Unit) {
        getInitDestroyPos()
    }

    fun changeDestroyTime(pos: Int, ivDestroy: ImageView, ivHeaderTime: ImageView) {
        // Positions 0 to 6 each choose one pair of icons, and any other value, including
        // negatives, falls through to the year icons. The input and header icons always change
        // together.
        when (pos) {
            0 -> {
                ivDestroy.setImageResource(R.drawable.ic_et_destroy_minute_1)
                ivHeaderTime.setImageResource(R.drawable.ic_destroy_minute_1)
            }

            1 -> {
                ivDestroy.setImageResource(R.drawable.ic_et_destroy_hour_1)
                ivHeaderTime.setImageResource(R.drawable.ic_destroy_hour_1)
            }

            2 -> {
                ivDestroy.setImageResource(R.drawable.ic_et_destroy_day_1)
                ivHeaderTime.setImageResource(R.drawable.ic_destroy_day_1)
            }

            3 -> {
                ivDestroy.setImageResource(R.drawable.ic_et_destroy_week_1)
                ivHeaderTime.setImageResource(R.drawable.ic_destroy_week_1)
            }

            4 -> {
                ivDestroy.setImageResource(R.drawable.ic_et_destroy_month_1)
                ivHeaderTime.setImageResource(R.drawable.ic_destroy_month_1)
            }

            5 -> {
                ivDestroy.setImageResource(R.drawable.ic_et_destroy_month_3)
                ivHeaderTime.setImageResource(R.drawable.ic_destroy_month_3)
            }

            6 -> {
                ivDestroy.setImageResource(R.drawable.ic_et_destroy_month_11)
                ivHeaderTime.setImageResource(R.drawable.ic_destroy_month_11)
            }

            else -> {
                ivDestroy.setImageResource(R.drawable.ic_et_destroy_year_1)
                ivHeaderTime.setImageResource(R.drawable.ic_destroy_year_1)
            }
        }
    }

    fun getInitDestroyPos(): Int {
        // Always 0, which changeDestroyTime maps to its first icon pair.
        return 0
    }

    /**
     * Null entries are ignored. A row whose send failed first has its group members cached and is
     * then resent. A payloadType 5 row opens its file from filesDir once it is no longer sending;
     * files marked as apk by extension or MIME type are not opened. A payloadType 2 row opens the
     * picture preview.
     */
    fun openFile(list: List<ChatItemBean?>, position: Int, shareView: View?) {
        val chatBean = list[position]
        if (chatBean == null) {
            return
        }
        if (chatBean.msgStatus == MessageStatus.SENDFAIL.code) {
            saveMemberListCache(chatBean)
            reSendFile(chatBean, position)
        } else {
            if (chatBean.payloadType == 5) {
                if (chatBean.msgStatus == MessageStatus.SENDING.code) {
                    return
                }
                val bean = GsonTools.parseResponseBean<FileSendBean>(chatBean.content)
                if (bean != null) {
                    val file = resolveInFilesDir(bean.name)
                    if (file != null && file.exists() && bean.ext != "apk" && bean.type != "application/vnd.android.package-archive") {
                        FileUtils.openFile(this, file.absolutePath)
                    }
                }
            } else if (chatBean.payloadType == 2) {
                // Builds the preview list from every payloadType 2 row, using the local path when
                // the file exists and "" otherwise. pos is the tapped row's place in that filtered
                // list: for rows [text, img, text, img, img], position 3 gives pos 1. The return
                // inside forEachIndexed leaves openFile, so one unparsable picture stops the
                // preview.
                val filterItem = ArrayList<PictureBean>()
                var pos = 0
                list.forEachIndexed { index, itemBean ->
                    if (itemBean?.payloadType == 2) {
                        val bean = GsonTools.parseResponseBean<FileSendBean>(itemBean.content)
                        if (bean == null) {
                            return
                        }
                        val thumbnail: String? = bean.thumbnail
                        val file = resolveInFilesDir(bean.name)
                        filterItem.add(
                            PictureBean(
                                bean.name, bean.meta, thumbnail, if (file != null && file.exists()) file.absolutePath else ""
                            )
                        )
                        if (index == position) {
                            Log.e("PICTURE", "PICTURE--" + itemBean.messageId + ",------" + chatBean.messageId)
                            pos = filterItem.size - 1
                        }
                    }
                }

                openPicture(filterItem, pos, shareView)
            }
        }
    }

    /**
     * Both paths are made canonical, and the result must lie strictly below filesDir, which the
     * check on base plus separator enforces. "a/b.jpg" resolves to filesDir/a/b.jpg, while "../x"
     * and a name that resolves to filesDir itself give null. A null or empty name also gives null.
     */
    private fun resolveInFilesDir(name: String?): File? {
        if (name.isNullOrEmpty()) {
            return null
        }
        val base = Constance.context.filesDir.canonicalFile
        val file = File(base, name).canonicalFile
        return if (file.path.startsWith(base.path + File.separator)) file else null
    }

    /**
     * Only a failed row can be resent. It is switched to SENDING with fileError cleared, and its
     * adapter row is redrawn first.
     */
    fun reSendFile(item: ChatItemBean, position: Int) {
        if (item.msgStatus != MessageStatus.SENDFAIL.code) {
            return
        }
        item.msgStatus = MessageStatus.SENDING.code
        item.fileError = false
        mAdapter.notifyItemChanged(position)
        val bean = GsonTools.parseResponseBean<FileSendBean>(item.content)
        if (bean != null) {
            try {
                val length = bean.meta?.length
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * For chats whose id does not start with "P_", the current memberList is stored under this
     * chat and the row's clientId, with "" when clientId is null.
     */
    fun saveMemberListCache(chatItemBean: ChatItemBean) {
        if (!mChatId.startsWith("P_")) {
            ChatUserInfoHelper.getInstance()
                .addGroupListByClientId(memberList, mChatId, chatItemBean.clientId ?: "")
        }
    }

    fun sendImageMsg(recycler: RecyclerView) {

    }

    fun sendFileMsg(recycler: RecyclerView) {

    }

    private fun openPicture(
        item: ArrayList<PictureBean>, pos: Int, shareView: View?
    ) {
        // An empty list opens nothing.
        if (item.isNotEmpty()) {
            PreviewPictureActivity.startPreviewPictureActivity(
                this, shareView, item, pos
            )
        }
    }

    /**
     * Copies the row's current pixels into a new ImageView of the same size. drawToBitmap throws
     * if original has not been laid out yet.
     */
    private fun clonePicFile(original: View, item: ChatItemBean): ImageView {
        val location = IntArray(2)
        original.getLocationOnScreen(location)
        val shadowBuilder = View.DragShadowBuilder(original)
        val originalViewBitmap =
            Bitmap.createBitmap(original.drawToBitmap())
        val copyView = ImageView(this)
        copyView.setImageBitmap(originalViewBitmap)
        copyView.layoutParams = ViewGroup.LayoutParams(original.width, original.height)
        return copyView
    }

    private fun cloneViewWithShadowBuilder(original: View, item: ChatItemBean): View {
        val copyView: View
        // left is the time remaining before the row is destroyed: readAt 1000 plus expireDuration
        // 600 minus now 1300 gives 300, which Tools then formats.
        val left = item.readAt + item.expireDuration - Tools.currentTime
        // Type 0 rows use the outgoing layout, with the status icons and the signed-in user's
        // stored name and avatar. Every other type uses the incoming layout, with the avatar found
        // through ChatUserInfoHelper.
        if (item.type == 0) {
            copyView = LayoutInflater.from(this).inflate(R.layout.item_chat_me_layout, null, false)
            copyView.layoutParams = FrameLayout.LayoutParams(original.width, original.height)
            copyView.findViewById<TextView>(R.id.tv_content).text = ChatPayloadAnalysisHelper.analysisPayload(item.content)
            copyView.findViewById<TextView>(R.id.tv_item_mesage_time).text =
                Tools.formatDestroyTime(left)
            copyView.findViewById<LinearLayoutCompat>(R.id.linearlayout)
                .setBackgroundResource(R.drawable.shape_b1_10)
            val viewMe = copyView.findViewById<View>(R.id.view_me)
            viewMe.visible()
            val status = item.msgStatus
            val ivStatus = copyView.findViewById<ImageView>(R.id.iv_status)
            val ivGroupStatus = copyView.findViewById<PieChartView>(R.id.iv_g_status)
            setMeViewStatus(status, ivStatus, ivGroupStatus, item)
            val url =
                LocalDataHelper.getInstance(Constance.context).getString("user_avatar", "")
            val iv_me = copyView.findViewById<AppCompatImageView>(R.id.iv_me)
            val currentUserName = LocalDataHelper.getInstance(Constance.context)
                .getString("user_name", "")
            iv_me.setImageDrawable(
                getHeader(
                    currentUserName ?: "", 0, false, url ?: "", item.uid ?: ""
                )
            )
        } else {
            copyView = LayoutInflater.from(this)
                .inflate(R.layout.item_chat_other_layout, null, false)
            copyView.layoutParams = FrameLayout.LayoutParams(original.width, original.height)
            copyView.findViewById<TextView>(R.id.tv_content).text =
                ChatPayloadAnalysisHelper.analysisPayload(item.content)
            copyView.findViewById<TextView>(R.id.tv_item_mesage_time).text =
                Tools.formatDestroyTime(left)
            val iv_other = copyView.findViewById<AppCompatImageView>(R.id.iv_other)
            val userType = item.userName ?: ""
            val uriString = ChatUserInfoHelper.getInstance()
                .getUserInfo(Tools.getChatId(item.uid ?: ""))?.avatar ?: ""
            iv_other.setImageDrawable(
                getHeader(userType, 0, false, uriString, item.uid ?: "")
            )
            setOtherViewStatus(item)
        }
        return copyView
    }

    private fun setOtherViewStatus(item: ChatItemBean) {

    }

    private fun setMeViewStatus(
        status: Int, ivStatus: ImageView, ivGroupStatus: PieChartView, chatItemModel: ChatItemBean
    ) {
        // In groups, SENDSUCCESS, UNREAD, ARRIVAL and PARTUNREAD all show the pie chart at the
        // row's process value. In single chats each status maps to its own icon, and PARTUNREAD
        // leaves both views as they were. READED always hides the pie. Any status not listed gets
        // the sending icon.
        if (status == MessageStatus.SENDFAIL.code) {
            ivStatus.setImageResource(R.drawable.ic_chat_send_fail)
        } else if (status == MessageStatus.SENDING.code) {
            ivStatus.setImageResource(R.drawable.ic_chat_sending)
        } else if (status == MessageStatus.SENDSUCCESS.code || status == MessageStatus.UNREAD.code) {
            if (chatItemModel.isGroup) {
                ivGroupStatus.visible()
                ivStatus.gone()
                ivGroupStatus.setPercentage(chatItemModel.process)
            } else {
                ivGroupStatus.gone()
                ivStatus.visible()
                ivStatus.setImageResource(R.drawable.ic_chat_send_success)
            }
        } else if (status == MessageStatus.ARRIVAL.code) {
            if (chatItemModel.isGroup) {
                ivGroupStatus.visible()
                ivStatus.gone()
                ivGroupStatus.setPercentage(chatItemModel.process)
            } else {
                ivGroupStatus.gone()
                ivStatus.visible()
                ivStatus.setImageResource(R.drawable.ic_chat_delivered)
            }
        } else if (status == MessageStatus.PARTUNREAD.code) {
            if (chatItemModel.isGroup) {
                ivGroupStatus.visible()
                ivStatus.gone()
                ivGroupStatus.setPercentage(chatItemModel.process)
            }
        } else if (status == MessageStatus.READED.code) {
            ivGroupStatus.gone()
            ivStatus.visible()
            if (chatItemModel.isGroup) {
                ivStatus.setImageResource(R.drawable.ic_group_readed)
            } else {
                ivStatus.setImageResource(R.drawable.ic_chat_readed)
            }
        } else {
            ivStatus.setImageResource(R.drawable.ic_chat_sending)
        }
    }

    fun showMenuAndPop(
        original: View,
        bgView: View,
        container: NestedScrollView,
        item: ChatItemBean,
        isGroup: Boolean = false,
        isOwner: Boolean = false,
        targetName: String = "",
        block: (tag: String) -> Unit = {}
    ) {
        // Draws a snapshot of the long-pressed row into container over the now-visible bgView. The
        // snapshot is only added when container has no child yet. Its left edge matches the row's
        // screen x, and its top is the screen y minus the status bar height, or the status bar
        // height when that difference is negative.
        popupWindow = null
        val location = IntArray(2)
        original.getLocationOnScreen(location)
        val view = clonePicFile(original, item)
        bgView.visible()
        if (container.childCount < 1) {
            container.addView(view)
        }
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        val screenHeight = ScreenUtils.getScreenHeight(this)
        var measuredHeight = original.height
        val statusBarHeight = ScreenUtils.getStatusBarHeight(this)
        layoutParams.width = original.width
        layoutParams.height = measuredHeight
        layoutParams.leftMargin = location[0]
        val popHeight = 190.dp2Px(this)
        var topMargin = if (location[1] - statusBarHeight >= 0) location[1] - statusBarHeight else statusBarHeight
        // Example: a 2000 px screen, a row at y 1600 with height 200, a status bar of 80, and a
        // popHeight of 190 dp = 570 px. The space below is 2000 − 1600 − 200 = 200, which is at
        // most 570. topMargin is 1520, and animTopMargin is 1520 − (570 − 200) − 96 = 1054.
        var animTopMargin = topMargin
        // Not enough room below the message for the pop: move the copy up
        if (screenHeight - location[1] - layoutParams.height <= popHeight && measuredHeight < screenHeight) {
            animTopMargin =
                topMargin - (popHeight - (screenHeight - location[1] - layoutParams.height)) - 32.dp2Px(this)
        }
        layoutParams.topMargin = topMargin
        // A row taller than the screen puts the layout params on container instead of on the copy.
        if (measuredHeight > screenHeight) {
            container.layoutParams = layoutParams
        } else {
            view.layoutParams = layoutParams
        }

        // Rows of type 0, 9 or 11 get an x offset of the screen width minus 200 dp; all other
        // types get 16 dp.
        val offX = if (item.type != 0 && item.type != 9 && item.type != 11) {
            16.dp2Px(this)
        } else {
            ScreenUtils.getScreenWidth(this) - 200.dp2Px(this)
        }
        view.post {
            // For a row taller than the screen, container gets enough bottom padding to scroll,
            // scrolls from 0 to the row height over 600 ms, and only then shows the popup. Shorter
            // rows get the popup right away.
            if (measuredHeight > screenHeight) {
                container.setPadding(0, 0, 0, measuredHeight - (screenHeight - 260.dp2Px(this)))
                val animator = ValueAnimator.ofInt(0, measuredHeight).apply {
                    duration = 600
                }
                animator.addUpdateListener {
                    val value = it.animatedValue as Int
                    container.scrollTo(0, value)
                }
                animator.start()
                // The listener is added after start(), and it still receives onAnimationEnd
                // because the animation ends on a later frame.
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        setPop(
                            topMargin,
                            animTopMargin,
                            view,
                            offX,
                            item,
                            isGroup,
                            isOwner,
                            targetName,
                            block
                        )
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })

            } else {
                container.setPadding(0, 0, 0, 0)
                setPop(
                    topMargin, animTopMargin, view, offX, item, isGroup, isOwner, targetName, block
                )
            }
            Log.e(
                "getLocationOnScreen",
                "topMargin---$topMargin" + "--" + animTopMargin + "---" + measuredHeight
            )

        }

    }

    //设置动画
    private fun setPop(
        topMargin: Int,
        animTopMargin: Int,
        copyView: View,
        offX: Int,
        item: ChatItemBean,
        isGroup: Boolean,
        isOwner: Boolean,
        oppositeName: String,
        block: (tag: String) -> Unit = {}
    ) {
        // When the snapshot does not need to move, the popup appears at once. Otherwise the
        // snapshot's top margin slides to animTopMargin over 200 ms and the popup appears at the
        // end. In both cases the popup's tags go to block.
        if (topMargin == animTopMargin) {
            popupWindow = showPop(copyView, offX)
            popSetClickListener(
                popupWindow,
                item,
                isGroup,
                mChatId,
                isOwner,
                oppositeName
            ) {
                block(it)
            }
        } else {
            val animator = ValueAnimator.ofInt(topMargin, animTopMargin).apply {
                duration = 200
            }
            animator.duration = 200
            val layoutParams = copyView.layoutParams as FrameLayout.LayoutParams
            animator.addUpdateListener {
                val value = it.animatedValue as Int
                layoutParams.topMargin = value
                copyView.layoutParams = layoutParams
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    popupWindow = showPop(copyView, offX)
                    popSetClickListener(
                        popupWindow,
                        item,
                        isGroup,
                        mChatId,
                        isOwner,
                        oppositeName
                    ) {
                        block(it)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            animator.start()
        }
    }

    private fun showPop(copyView: View, offX: Int): PopupWindow {
        return showPopWindow(
            R.layout.popwindow_chat_action_button, copyView, 0, 182.dp2Px(this), offX
        )
    }

    /**
     * Does nothing without a popup or content view. The copy row is hidden for media payloads, and
     * the reply row for failed sends. Copy sends "item_copy" and reply sends "item_replay". The
     * delete options only get their click handlers after the delete row is tapped; they send
     * "item_del_target" and "item_del_me". Every dismissal sends "close_pop", including the
     * dismiss each action performs.
     */
    fun popSetClickListener(
        popupWindow: PopupWindow?,
        item: ChatItemBean,
        isGroup: Boolean = false,
        chatId: String,
        isOwner: Boolean = false,
        targetName: String = "",
        block: (tag: String) -> Unit
    ) {
        if (popupWindow == null) {
            return
        }
        val pop = popupWindow.contentView ?: return
        val tv_del_forever = pop.findViewById<AppCompatTextView>(R.id.tv_del_for)
        val ll_copy = pop.findViewById<LinearLayout>(R.id.ll_copy)
        val tv_del_me = pop.findViewById<AppCompatTextView>(R.id.tv_del_me)
        val tv_del_time = pop.findViewById<AppCompatTextView>(R.id.tv_del_time)
        val ll_pop_msg = pop.findViewById<LinearLayout>(R.id.ll_pop_msg)
        val ll_del_tab = pop.findViewById<ConstraintLayout>(R.id.cl_del_tab)
        val ll_replay = pop.findViewById<LinearLayout>(R.id.ll_replay)
        val v_del_line = pop.findViewById<View>(R.id.v_del_line)
        val viewLine = pop.findViewById<View>(R.id.view_line_reply)
        val viewCopyLine = pop.findViewById<View>(R.id.view_copy_line)
        val expireDuration = item.expireDuration
        tv_del_time.text =
            getString(R.string.auto_del, "")
        if (isMediaMessage(item.payloadType)) {
            ll_copy.gone()
            viewCopyLine.gone()
        } else {
            ll_copy.visible()
            viewCopyLine.visible()
        }
        if (item.msgStatus == MessageStatus.SENDFAIL.code) {
            ll_replay.gone()
            viewLine.gone()
        } else {
            ll_replay.visible()
            viewLine.visible()
        }
        pop.findViewById<LinearLayout>(R.id.ll_copy)?.setOnClickListener {
            val payLoadBean = ChatPayloadAnalysisHelper.analysisPayload(item.content).toString()
            Tools.copy(payLoadBean, this)
            popupWindow.dismiss()
            block("item_copy")
        }
        pop.findViewById<LinearLayout>(R.id.ll_replay)?.setOnClickListener {
            popupWindow.dismiss()
            block("item_replay")
        }
        // Tapping delete swaps the menu for the delete tab. In groups, owners see the
        // delete-for-everyone text; non-owners do not get that option on type 1 rows but do on
        // other rows. In single chats the option names targetName. Failed sends never get it.
        pop.findViewById<ConstraintLayout>(R.id.ll_del)?.setOnClickListener {
            ll_pop_msg?.gone()
            ll_del_tab?.visible()
            if (item.msgStatus != MessageStatus.SENDFAIL.code) {
                if (isGroup) {
                    if (isOwner) {
                        tv_del_forever?.visible()
                        tv_del_forever?.text = getString(R.string.del_every)
                    } else if (item.type == 1) {
                        tv_del_forever?.gone()
                        v_del_line?.gone()
                    } else {
                        tv_del_forever?.visible()
                        v_del_line?.visible()
                    }
                } else {
                    tv_del_forever?.visible()
                    tv_del_forever?.text = getString(R.string.del_me_and, targetName)
                }

            } else {
                tv_del_forever?.gone()
                v_del_line?.gone()
            }
            tv_del_forever?.setOnClickListener {
                popupWindow.dismiss()
                block("item_del_target")
            }
            tv_del_me?.setOnClickListener {
                popupWindow.dismiss()
                block("item_del_me")
            }
        }
        popupWindow.setOnDismissListener {
            block("close_pop")
        }
    }

    val currentChatId: String
        get() = mChatId

    /**
     * Acts only on rows of type 12. Reading file_id throws a JSONException when meta is not a JSON
     * object or has no file_id key.
     */
    fun checkFile(postion: Int) {
        val bean = GsonTools.parseResponseBean<FileSendBean>(mChatList[postion].content)
        if (mChatList[postion].type != 11 && mChatList[postion].type == 12) {
            if (!bean?.meta.isNullOrEmpty()) {
                val fileId = JSONObject(bean?.meta).getString("file_id")
                val file = resolveInFilesDir(bean?.name)
            }
        }
    }

    /**
     * Per-chat destroy duration from Tools; mRunnable stores it as the expireDuration of audio and
     * video rows it marks read.
     */
    fun getDestroyTime(): Long {
        return Tools.getDestroyTime(mChatId)
    }

    fun getSettingDetails() {
        mModel?.getChatDetails(mChatId)
    }

    fun sendDelMsg(chatId: String) {

    }

    /**
     * Undoes registerKeyboard: the SoftKeyboardGlobal callback exists only below API 30. Removing
     * mRunnable keeps a pending receipt scan from running after destroy, and the EventBus
     * unregister comes before super.onDestroy.
     */
    override fun onDestroy() {
        if (Build.VERSION.SDK_INT < 30) {
            SoftKeyboardGlobal.removeSoftKeyboardCallback(this)
        }
        mHandler.removeCallbacks(mRunnable)
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    override fun ping(pingBean: PingBean) {

    }

    override fun packageError(list: List<PackageError>) {

    }

    override fun receiveMessageStatus(
        messageStatus: MessageStatus, messageIds: HashMap<String, List<String>>
    ) {

    }

    override fun onOpen(height: Int) {

    }

    override fun sendResult(data: Any) {

    }

    override fun receiveMessage(data: Messages) {

    }

    /***
     * 筛选成员
     */
    fun selectAtMember(launcher: ActivityResultLauncher<Intent>) {

    }

    fun insertDelMsg(bean: DelBean, chatBean: ChatItemBean) {
    }

    /**
     * Runs on the main thread and handles only "upload_file" and "download_file" events. The row
     * is found by clientId. A failure sets fileError and SENDFAIL; a success changes no fields. In
     * both cases the row is redrawn through notifyItemLocalChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileEvent(event: Event<FileInfoBean>) {
        if (event.eventName == "upload_file" || event.eventName == "download_file") {
            if (event.getData() != null) {
                event.getData()?.let {
                    val indexOfItem = mChatList.firstOrNull { item ->
                        item.clientId == it.clientId
                    }
                    indexOfItem?.run {
                        val indexOf = mChatList.indexOf(this)
                        if (!it.isSuccess) {
                            fileError = true
                            msgStatus = MessageStatus.SENDFAIL.code
                        }
                        runOnUiThread {
                            mAdapter.notifyItemLocalChanged(indexOf)
                        }
                    }

                }
            }
        }
    }

    companion object {
        /**
         * The typed character that showSelectMemberInEditText removes just before inserting a
         * mention.
         */
        const val MENTION_TRIGGER = '@'
    }

    /**
     * For type 1 rows with no userName, the user is fetched by the chat id derived from the uid,
     * and the name is stored on the row. The adapter row is then redrawn if a row with the same
     * messageId is in mChatList; otherwise only the name is set.
     */
    fun checkUserIsNullInfo(chatList: List<ChatItemBean>) {
        chatList.forEach {
            if (it.userName.isNullOrEmpty()) {
                if (it.type == 1) {
                    mModel?.getUserInfoWithChatId(Tools.getChatId(it.uid ?: "")) { user ->
                        it.userName = user.name
                        val indexOfItem = mChatList.firstOrNull { item ->
                            item.messageId == it.messageId
                        }
                        indexOfItem?.run {
                            val indexOf = mChatList.indexOf(this)
                            runOnUiThread { mAdapter.notifyItemChanged(indexOf) }
                        }
                    }
                }
            }
        }
    }

    //检查安装权限
    fun checkInstallPermission(block: () -> Unit) {
        // From API 26, apps must be allowed to install packages. Without that permission, the
        // settings screen for this package is opened with request code 1001 and block does not
        // run; onActivityResult checks again when the user returns. With the permission, or below
        // API 26, block runs at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val b = this.packageManager.canRequestPackageInstalls()
            if (!b) {
                //跳转设置开启允许安装
                val uri = Uri.parse("package:" + this.packageName)
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(uri)
                @Suppress("DEPRECATION") startActivityForResult(intent, 1001)
            } else {
                block()
            }
        } else {
            block()
        }
    }

    /**
     * Row reopened by onActivityResult after the install permission is granted; nothing happens
     * while it is null.
     */
    private var chatItemBean: ChatItemBean? = null

    /**
     * For request 1001 on API 26 and up, a granted permission reopens chatItemBean as a one-item
     * list at position 0. A denial does nothing.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    val b = this.packageManager.canRequestPackageInstalls()
                    if (b) {
                        chatItemBean?.let {
                            openFile(mutableListOf(it), 0, null)
                        }
                    }
                }
            }
        }
    }

    fun showSelectMemberInEditText(et: EditText, members: List<SelectMemberBean>) {
        // Callers add each member to mSelectList first, so indexOf gives the span its index; a
        // member not found gets -1. The inserted text is "@name(userName) ", or "@name " when
        // userName is empty. The span covers the trailing space too.
        members.forEach {
            val memberIndex = mSelectList.indexOf(it)
            var userName = it.userName
            userName = if (!userName.isNullOrEmpty()) {
                "(${it.userName})"
            } else {
                ""
            }
            val spannable = SpannableString("@${it.name}$userName ")

            spannable.setSpan(
                HaloClickSpan(
                    false,
                    getColor(R.color.halo_c1),
                    memberIndex
                ), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // This return leaves the whole method, not just the forEach lambda.
            val text = et.text ?: return
            var cursorPosition = et.selectionStart
            // A just-typed '@' is replaced by the mention. For "hi @" with the cursor at 4, the
            // '@' is deleted and the cursor becomes 3; the character before it is then a space, so
            // no extra space is added, and the result is "hi @Ann ".
            if (cursorPosition > 0 && et.editableText[cursorPosition - 1] == MENTION_TRIGGER) {
                text.delete(cursorPosition - 1, cursorPosition)
                cursorPosition--
            }
            // A mention is never glued to the previous word: "hi" with the cursor at 2 becomes "hi
            // " before the mention goes in.
            if (cursorPosition > 0 && text[cursorPosition - 1] != ' ') {
                text.insert(cursorPosition, " ")
                cursorPosition++
                et.setSelection(cursorPosition)
            }
            text.insert(et.selectionStart, spannable)
        }
    }

    fun handleDelete(et: EditText): Boolean {
        val text = et.text ?: return false
        val cursorPosition = et.selectionStart
        val selectionEnd = et.selectionEnd

        if (cursorPosition != selectionEnd) {
            deleteSelectedMentions(et, cursorPosition, selectionEnd)
            return true
        }

        if (cursorPosition != selectionEnd) {
            deleteSelectedMentions(et, cursorPosition, selectionEnd)
            return true
        }

        val mentionSpans = text.getSpans(
            cursorPosition - 1, cursorPosition, HaloClickSpan::class.java
        )

        if (mentionSpans.isNotEmpty()) {
            val lastMentionSpan = mentionSpans[0] as HaloClickSpan
            deleteMentionSpan(et, lastMentionSpan)
            return true
        }

        // If a space comes right after a mention, only that space is deleted, so the next delete
        // reaches the mention.
        if (cursorPosition > 0 && text[cursorPosition - 1] == ' ') {
            val mentionSpansBeforeSpace = text.getSpans(
                cursorPosition - 2, cursorPosition - 1, HaloClickSpan::class.java
            )
            if (mentionSpansBeforeSpace.isNotEmpty()) {
                text.delete(cursorPosition - 1, cursorPosition)
                return true
            }
        }

        // Anything else is passed to the activity's onKeyDown as a synthetic delete key press, and
        // its result is returned.
        return super.onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }

    /**
     * Only spans lying fully inside start..end are deleted from the text, and only those drop
     * their mSelectList entry. The highest index goes first, so the lower ones still to drop stay
     * in place.
     */
    private fun deleteSelectedMentions(et: EditText, start: Int, end: Int) {
        val text = et.text ?: return
        val mentionSpans = text.getSpans(start, end, HaloClickSpan::class.java)

        for (span in mentionSpans.sortedByDescending { it.spanPosition }) {
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            if (spanStart >= start && spanEnd <= end) {
                text.delete(spanStart, spanEnd)
                if (span.spanPosition != -1) {
                    removeSelectMember(text, span.spanPosition)
                }
            }
        }
    }

    /**
     * Deletes the span's full range, places the cursor where it started, and drops its mSelectList
     * entry unless the index is -1.
     */
    private fun deleteMentionSpan(et: EditText, span: HaloClickSpan) {
        val text = et.text ?: return
        val start = text.getSpanStart(span)
        val end = text.getSpanEnd(span)
        text.delete(start, end)
        et.setSelection(start)
        if (span.spanPosition != -1) {
            removeSelectMember(text, span.spanPosition)
        }
    }

    /**
     * Drops the mSelectList entry at position. The entries after it move down one, so each span
     * still in the text that points past it is set again with its index one lower.
     */
    private fun removeSelectMember(text: Editable, position: Int) {
        mSelectList.removeAt(position)
        // Example: with spans holding indexes 0, 1 and 2 and position 1 removed, the span holding
        // 2 is replaced by one holding 1 over the same range, and the span holding 0 is left
        // alone.
        text.getSpans(0, text.length, HaloClickSpan::class.java).filter { it.spanPosition > position }.forEach {
            val spanStart = text.getSpanStart(it)
            val spanEnd = text.getSpanEnd(it)
            text.removeSpan(it)
            text.setSpan(
                HaloClickSpan(false, it.color, it.spanPosition - 1),
                spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun checkPayLoadSpan(et: EditText): String {
        val entities = mutableListOf<Entity>()
        val editable = et.text ?: return ""
        val mentionSpans = editable.getSpans(0, et.selectionEnd, HaloClickSpan::class.java)
        for (span in mentionSpans) {
            val sourceStart = editable.getSpanStart(span)
            val sourceEnd = editable.getSpanEnd(span)
            if (span.spanPosition != -1) {
                val selectMemberBean = mSelectList[span.spanPosition]
                entities.add(
                    Entity(
                        length = sourceEnd - sourceStart,
                        start = sourceStart,
                        type = "mention",
                        user = User(uid = selectMemberBean.uid, name = selectMemberBean.name)
                    )
                )
            } else {
                entities.add(
                    Entity(
                        length = sourceEnd - sourceStart,
                        start = sourceStart,
                        type = "link",
                        text = editable.subSequence(sourceStart, sourceEnd).toString(),
                    )
                )
            }
        }
        val payLoadBean = PayLoadBean(et.text.toString(), entities)
        val payload = GsonTools.toJson(payLoadBean)
        return payload
    }

    /**
     * Returns the uids in the order they were chosen, keeps duplicates, and includes "*" once
     * showAtAll has been used.
     */
    fun getAtList(): MutableList<String> {
        val atList = mutableListOf<String>()
        mSelectList.forEach {
            atList.add(it.uid)
        }
        return atList
    }

    /**
     * Adds a pseudo-member with uid "*" and the localized "all" name, then inserts it as a mention
     * like any other member.
     */
    fun showAtAll(editText: EditText) {
        val memberListBean =
            SelectMemberBean(name = getString(R.string.all), uid = "*", avatar = "", userName = "")
        mSelectList.add(memberListBean)
        showSelectMemberInEditText(editText, mutableListOf(memberListBean))
    }

    /**
     * Finds the group member whose member_uid equals the tapped row's uid. With no match, nothing
     * changes; otherwise the member is appended to mSelectList and inserted as a mention.
     */
    fun clickHeaderToAt(position: Int, editText: EditText) {
        val firstOrNull = memberList.firstOrNull { it.member_uid == mChatList[position].uid }
        firstOrNull?.run {
            val memberListBean = SelectMemberBean(
                name = this.user_name,
                uid = this.member_uid,
                userName = this.user_username,
                avatar = this.avatar
            )
            mSelectList.add(memberListBean)
            showSelectMemberInEditText(editText, mutableListOf(memberListBean))
        }
    }
}
