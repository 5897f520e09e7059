/*
 * Runs one group conversation: it loads the member list and a page of history around the last-read
 * message, shows new socket messages as they arrive, and sends, resends, replies to and deletes
 * messages. Data moves from GroupChatViewModel state or SDK callbacks through
 * changeMessageToChatItems into mChatList, which mAdapter renders. History paging uses a cursor,
 * getCurClientId, that steps back by singleLimit. When pages need extra messages pulled by id,
 * isPullMsgByIds holds incoming messages in getReLoadMessages until the pull answers. The newest
 * message the user has seen is tracked by id and timestamp and stored through the model, and this
 * also drives the unread badge.
 */
package com.im.halochat.ui.chat

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.base.State
import com.im.halochat.base.dpToPx
import com.im.halochat.base.eventbus.Event
import com.im.halochat.base.livedatabus.LiveDataBus
import com.im.halochat.databinding.ActivityChatGroupBinding
import com.im.halochat.extension.checkPermissionMedia
import com.im.halochat.extension.gone
import com.im.halochat.extension.loadBase64
import com.im.halochat.extension.visible
import com.im.halochat.sdk.bean.ChatListBeanItem
import com.im.halochat.sdk.bean.Message
import com.im.halochat.sdk.bean.MessageInfo
import com.im.halochat.sdk.bean.Messages
import com.im.halochat.sdk.event.ChatBaseEvent
import com.im.halochat.sdk.event.OperationMsg
import com.im.halochat.sdk.getUuid
import com.im.halochat.sdk.isErrorMediaType
import com.im.halochat.sdk.isMediaMessage
import com.im.halochat.sdk.isSystemTips
import com.im.halochat.sdk.isVideoOrAudio
import com.im.halochat.ui.ChatUserInfoHelper
import com.im.halochat.ui.call.RoomEvent
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.ui.call.dialog.GroupMediaView
import com.im.halochat.ui.calls.MemberDbOperation
import com.im.halochat.ui.calls.bean.GroupInfo
import com.im.halochat.ui.calls.bean.GroupInfoMember
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.ui.chat.adapter.TopVideoHeaderAdapter
import com.im.halochat.ui.chat.bean.DelBean
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.chat.bean.ReplayMsgBean
import com.im.halochat.ui.chat.callback.OnChildLongClickListener
import com.im.halochat.ui.chat.item.OnItemRemoveListener
import com.im.halochat.ui.chat.viewmodel.BaseChatViewModel
import com.im.halochat.ui.chat.viewmodel.GroupChatViewModel
import com.im.halochat.ui.message.MessageStatus
import com.im.halochat.ui.message.bean.MessageListBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.clickNoRepeat
import com.lxj.xpopup.XPopup
import java.lang.reflect.Type
import java.util.Timer
import java.util.TimerTask
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subscribes to the SDK callbacks for incoming messages, read and arrival receipts and deletions,
 * and to item-removal notices. Most list logic (paging flags, cursors, handlers, scroll helpers)
 * comes from BaseChatMVVMActivity, so this class mostly joins those helpers to its own views and
 * to GroupChatViewModel results.
 */
class GroupChatActivity : BaseChatMVVMActivity<ActivityChatGroupBinding, GroupChatViewModel>(ActivityChatGroupBinding::inflate),
    ChatBaseEvent, OperationMsg, OnItemRemoveListener {

    /**
     * Read only as a fallback source for group_position when the empty-chat header item is built;
     * it is not assigned in this class.
     */
    private var mMeMemberBean: MemberListBean? = null

    /**
     * Taken from the is_create extra; when true, pull-to-refresh is disabled from the start.
     */
    private var isCreate = false
    /**
     * Guards the first history request so it is made once per activity instance; onDestroy resets
     * it, and the refresh and load-more listeners call createChatTab while it is still false.
     */
    private var isInit = false
    /**
     * Last value from the network_state_change bus; setLoadingText shows the connecting label
     * whenever it is false.
     */
    private var isNet: Boolean = false
    override fun provideViewModel(): Class<GroupChatViewModel> = GroupChatViewModel::class.java

    /**
     * EventBus delivers this on the main thread, so the handler may touch views directly; only the
     * group_status event name is matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Event<RoomEvent>) {
        when (event.eventName) {
            "group_status" -> {
                updateGroupStatus()
            }
        }
    }

    /**
     * Debounce delay in milliseconds for getMRunnable: each scroll event removes the pending run
     * and posts it again, so it fires only 1000 ms after the last event.
     */
    val DELAY_TIME: Long = 1000

    /**
     * Holds socket messages that arrive while mChatList is empty, so they are not lost before the
     * first page is shown; handleState replays and clears it 500 ms after inserting the empty-chat
     * placeholder items.
     */
    private val messageInfoList: MutableList<MessageInfo> = mutableListOf()
    private var mGroupMsg: GroupInfo? = null

    /**
     * Reply target picked from the long-press menu; a non-null value makes the next text send
     * carry it, and setEmptyReply clears it together with linkMsgId.
     */
    private var replayMsgBean: ReplayMsgBean? = null

    /**
     * Set when the reply action is chosen; while true, the send callback overwrites the bean's
     * linkMsgId with the id returned by the model.
     */
    private var isReplay = false

    private var mHeaderAdapter: TopVideoHeaderAdapter = TopVideoHeaderAdapter()

    /**
     * Value 1 gates member actions such as retrying a failed send, placing a call and opening
     * settings; nothing in this class changes it from 1.
     */
    private var groupStatus = 1

    private var mAvart = ""

    private var userId = ""

    /**
     * Recomputed in initData as whether the current user's member row has group_position 1, then
     * passed to the long-press menu.
     */
    private var isOwner = true

    /**
     * Reply link in the form messageId_uid_payloadType, e.g. "m9_u3_1"; readers split on "_" and
     * compare only the first part, "m9".
     */
    private var linkMsgId = ""

    private var userName = ""

    /**
     * Order matters: the chat id must be set before the listeners and initData use getMChatId, and
     * setLoading runs before initData so the loading label is showing while members are read.
     */
    override fun init() {
        userName = LocalDataHelper.getInstance(this).getString("user_name", "") ?: ""
        isCreate = intent.getBooleanExtra("is_create", false)
        if (isCreate) {
            mBinding.smartRefresh.setEnableRefresh(false)
        }
        setMChatId(intent.getStringExtra("gid") ?: "")

        // Tied to this activity's lifecycle, so updates stop once it is destroyed; each value also
        // refreshes the header label.
        LiveDataBus.getInstance().with("network_state_change", Boolean::class.java)
            .observe(this, Observer {
                isNet = it
                setLoadingText(it)
            })
        initListener()

        getMChatId()?.let { chatId ->
            setLoading()
            // The block runs after members are loaded. Only the first run opens the table, moves
            // the cursor to the session's last_read_message_id (or -1 when no session is stored)
            // and requests the first page; media info and pending deletions are refreshed on every
            // run.
            initData {
                if (!isInit) {
                    isInit = true
                    mModel?.createChatTab(chatId)
                    // The same value also seeds the last-visible marker, so read tracking starts
                    // from where the user last stopped reading.
                    setCurClientId(mModel?.querySession(getMChatId()!!)?.last_read_message_id ?: -1L)
                    setMLastVisibleMessageId(getCurClientId())
                    Log.d("TAG", "updateIdList: ++++++++++++++++++++++++++ !!!!!!!!!!!  ***${getCurClientId()} , ${getMChatId()}")
                    mModel?.getRefreshMessage(
                        chatId,
                        singleLimit,
                        getCurClientId(),
                        true
                    )
                }
                mModel?.getGroupMediaInfo(getMChatId())
                sendDelMsg(chatId)
            }
        }
        // Emoji tabs are built 500 ms after init; a picked emoji is appended at the end of the
        // input text, not at the cursor.
        mBinding.rvChat.postDelayed({
            initEmojiInfo(mBinding.tab, mBinding.vp2) {
                mBinding.etChat.text?.append(it)
            }
        }, 500)
        // The blur overlay samples the root view; the long-press menu shows it behind the popup,
        // and the close_pop action hides it again.
        mBinding.overlay
            .setupWith(mBinding.root as ViewGroup)
            .setBlurRadius(7f)
            .setOverlayColor(getColor(R.color.halo_b6_7))

        changeDestroyTime(
            getInitDestroyPos(),
            mBinding.ivDestroy,
            mBinding.ivHeaderTime
        )
        getSettingDetails()
        initRecyclerPool(mBinding.rvChat)
        registerKeyboard()
    }

    /**
     * Loads members from the local store (the true flag is passed through to MemberDbOperation)
     * and then runs block. An empty result still runs block, so an empty group can load its
     * history; the header then shows 0 members when online or the connecting text when offline.
     */
    private fun initData(block: (() -> Unit)? = null) {
        Log.e("viewSetting", "initData--->>")
        LoadingUtils.getInstance().showLoading(this)
        MemberDbOperation.getMemberList(this, getMChatId() ?: "", true) {
            if (it.isNullOrEmpty()) {
                if (Constance.IS_NETWORK)
                    mBinding.tvMemberNum.text = String.format(getString(R.string.group_members), "0")
                else
                    mBinding.tvMemberNum.text = getString(R.string.connecting)
                block?.invoke()
            } else {
                memberList.clear()
                memberList.addAll(it)
                val meMember = memberList.find { b -> b.member_uid == mUserId }
                isOwner =
                    meMember?.group_position == 1
                setLoadingText(isNet)
                ChatUserInfoHelper.getInstance().addUserInfoMap(memberList)
                if (memberList.size > 0) {
                    block?.invoke()
                }
            }
        }
    }

    private fun initListener() {
        mAdapter.addOnItemChildClickListener(R.id.cl_group_info) { a, v, i ->
            val info = memberList.find { it.member_uid == mUserId }
            if (groupStatus == 1) {
                info?.group_position
            }
        }
        mAdapter.addOnItemChildClickListener(R.id.cl_add_member) { a, v, i ->
            if (groupStatus == 1) {
            }
        }
        // Tapping another member's avatar opens a one-to-one chat; the chat id comes from
        // Tools.getChatId on the sender uid and the name from the matching member row.
        mAdapter.addOnItemChildClickListener(R.id.iv_other) { a, v, i ->
            val item = memberList.find { it.member_uid == (mChatList[i] as ChatItemBean).uid }
            SingleChatActivity.SingleChatActivity(
                this, GsonTools.toJson(
                    MessageListBean(
                        chatId = Tools.getChatId((mChatList[i] as ChatItemBean).uid ?: ""),
                        from = LocalDataHelper.getInstance(Constance.context)
                            .getString("userId", ""),
                        to = (mChatList[i] as ChatItemBean).uid,
                        userName = (mChatList[i] as ChatItemBean).userName,
                        showBackDialPage = true,
                        isCalling = false,
                        chatName = item?.user_username ?: "",
                    )
                )
            )
        }
        mAdapter.addOnItemChildClickListener(R.id.tv_item_mesage_time) { a, v, i ->
        }
        // Retry for a failed message shown in the status area: only when groupStatus is 1, the
        // item type is 0 and its status is SENDFAIL.
        mAdapter.addOnItemChildClickListener(R.id.llc_status) { a, v, i ->
            val chatItem = mChatList[i] as ChatItemBean
            // 群聊发送失败后点感叹号重发
            if (groupStatus == 1 && chatItem.type == 0 && chatItem.msgStatus == MessageStatus.SENDFAIL.code) {
                // Media goes through checkFile instead of reSendMsg, since the file has to be
                // handled again first.
                if ((mChatList[i] as ChatItemBean).payloadType.isMediaMessage()) {
                    checkFile(i)
                } else {
                    // The member list is registered under the message's clientId before the
                    // resend, as the send path does for new messages.
                    ChatUserInfoHelper.getInstance()
                        .addGroupListByClientId(
                            memberList, getMChatId() ?: "",
                            (mChatList[i] as ChatItemBean).clientId ?: ""
                        )
                    // 群聊消息重发
                    mModel?.reSendMsg(mChatList[i] as ChatItemBean, getMChatId(), getMChatId() ?: "")
                    (mChatList[i] as ChatItemBean).msgStatus = MessageStatus.SENDING.code
                    // The row is marked SENDING before any reply arrives, so a second tap fails
                    // the SENDFAIL check and cannot queue a duplicate resend.
                    mAdapter.notifyItemLocalChanged(i)
                }
            }
        }
        // File rows of type 9 or 11 have their own failure indicator and are retried through
        // reSendFile with their list index.
        mAdapter.addOnItemChildClickListener(R.id.llc_file_status) { a, v, i ->
            val chatItem = mChatList[i] as ChatItemBean
            // 文件发送失败后点感叹号重发
            if ((chatItem.type == 9 || chatItem.type == 11) && chatItem.msgStatus == MessageStatus.SENDFAIL.code) {
                reSendFile((mChatList[i]) as ChatItemBean, i)
            }
        }
        // Long-pressing either avatar passes the row and the input field to clickHeaderToAt;
        // returning true consumes the event so the row's own long-press menu does not open as
        // well.
        mAdapter.addOnItemChildLongClickListener(R.id.iv_me) { a, v, i ->
            clickHeaderToAt(i, mBinding.etChat)
            true
        }
        mAdapter.addOnItemChildLongClickListener(R.id.iv_other) { a, v, i ->
            clickHeaderToAt(i, mBinding.etChat)
            true
        }
        // The adapter is bound to mChatList itself, so later code changes the list in place and
        // then calls the matching notify method.
        mAdapter.submitList(mChatList)
        mAdapter.addOnItemChildClickListener(R.id.iv_file_logo) { a, v, i ->
            checkFile(i)
            return@addOnItemChildClickListener
        }
        mAdapter.setOnItemClickListener { a, v, i ->
            Log.e(
                "setOnItemClickListener",
                GsonTools.toJson(mChatList[i])
            )
            openFile(mChatList, i, v.findViewById(R.id.iv_img))
            return@setOnItemClickListener
        }

        mBinding.ivCloseReplay.setOnClickListener {
            setEmptyReply()
        }
        // Long presses on child views and on whole rows both open the same menu; the child path
        // anchors it on holder.itemView so the popup lines up with the full row.
        mAdapter.setOnChildLongClickListener(object : OnChildLongClickListener {
            override fun onChildLongClick(
                holder: RecyclerView.ViewHolder,
                childView: View,
                position: Int
            ): Boolean {
                showLongClickPop(mAdapter as BaseQuickAdapter<ChatItemBean, *>, holder.itemView, position)
                return true
            }
        })
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            showLongClickPop(adapter as BaseQuickAdapter<ChatItemBean, *>, view, position)
            return@setOnItemLongClickListener true
        }
        mBinding.rvChat.adapter = mAdapter
        // Item animations are turned off, so the many range and item change notifications below
        // redraw rows without animation.
        mBinding.rvChat.itemAnimator = null
        mBinding.rvTopHeader.run {
            layoutManager = LinearLayoutManager(this@GroupChatActivity, RecyclerView.HORIZONTAL, false)
            // Every avatar except the first gets a left offset of minus 10 dp, so the call
            // participants in the top strip overlap; with three avatars, the second and third each
            // slide 10 dp over the one before.
            addItemDecoration(
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        if (parent.getChildAdapterPosition(view) != 0) {
                            outRect.left = -dpToPx(this@GroupChatActivity, 10F)
                        }
                    }

                }
            )
            adapter = mHeaderAdapter
        }
        mBinding.etChat.clearFocus()
        mBinding.ivSend.setOnClickListener {
            // Text that is blank after trimming is ignored, so a run of spaces or newlines is
            // never sent.
            if (TextUtils.isEmpty(mBinding.etChat.text.toString().trim())) return@setOnClickListener
            val bean = ChatItemBean(
                0, mBinding.etChat.checkPayLoadSpan(),
                showHeader = showHeader(getUid(0, mUserId)),
                name = getUid(0, mUserId),
                isSend = true,
                destroyTime = Tools.getDestroyTime(getMChatId()),
                atList = getAtList(),
                linkMsgId = linkMsgId,
                replayMsgBean = replayMsgBean,
                userName = userName
            )
            // The selection list and the input are cleared right away, before the model answers;
            // if the send callback never reports a message id, that text is gone from the input.
            getMSelectList().clear()
            mBinding.etChat.setText(null)
            // A fresh UUID identifies the message locally until the server id is known, and
            // members are registered under it so the sent row can show names.
            getMChatId()?.let { chatId ->
                val clientId = getUuid()
                bean.clientId = clientId
                ChatUserInfoHelper.getInstance()
                    .addGroupListByClientId(memberList, chatId, clientId)
                mModel?.sendEditMessage(
                    chatId,
                    clientId,
                    bean,
                    mGroupMsg ?: GroupInfo(),
                    bean.linkMsgId
                ) { _, msgId, isRead,msgLinkId ->
                    if (msgId != null) {
                        // The bubble is added only after the model returns a database id; a null
                        // id adds nothing to the list.
                        bean.msgDbId = msgId
                        if (isReplay) {
                            bean.linkMsgId = msgLinkId
                        }
                        mChatList.add(bean)
                        // Reply counts are recounted for the message being replied to, and only
                        // then does setEmptyReply clear linkMsgId, so this order matters.
                        notifyReplyCount(
                            mModel?.setReplyCount(getMChatId(),linkMsgId)  ?: 0,
                            linkMsgId
                        )
                        // The new item is the last index, so one item from size minus 1 is
                        // redrawn; scrollToPosition gets true to force the jump to the bottom for
                        // the user's own message.
                        mAdapter.notifyItemRangeChanged(mChatList.size - 1, 1)
                        scrollToPosition(mChatList.size - 1, true)
                        resetMessageList()
                        setEmptyReply()
                    }
                }
            }
        }
        mBinding.ivClose.setOnClickListener {
            finish()
        }
        mBinding.viewSetting.clickNoRepeat {
            if (groupStatus == 1) {
                hideSoftInput(mBinding.etChat.windowToken)
                hideEmoji(mBinding.clBottom)
            }
        }
        // Backspace on key down lets the input remove a whole mention span through handleDelete;
        // returning false still lets the normal deletion happen.
        mBinding.etChat.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                mBinding.etChat.handleDelete()
            }
            return@setOnKeyListener false
        }
        // Highlighting calls the member picker when a mention is being typed, and tints the send
        // icon with halo_c1 only while the trimmed text is not empty.
        ChatHighlighter.applyHighlighting(mBinding.etChat, {
            selectAtMember(selectAtMemberLaunch)
        }) {
            if (it.toString().trim().isNullOrEmpty())
                mBinding.ivSend.colorFilter = null
            else {
                mBinding.ivSend.setColorFilter(getColor(R.color.halo_c1))
            }
        }

        // Tracks the first and last visible positions, keeps the highest last position ever
        // reached, and restarts the debounced runnable; refreshLastVISIBLEClientId then moves the
        // read marker.
        mBinding.rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val currentLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                setMCurrentFirstVisibleItemPosition(layoutManager.findFirstVisibleItemPosition())
                setMCurrentLastVisibleItemPosition(currentLastVisibleItemPosition)
                // The stored last position only grows; scrolling back up keeps the furthest row
                // reached.
                if (currentLastVisibleItemPosition > getMLastVisibleItemPosition()) {
                    setMLastVisibleItemPosition(currentLastVisibleItemPosition)
                }
                // An upward scroll while the model reports no more to load turns further
                // programmatic scrolling off through setMCanScroller.
                if (dy < 0 && mModel?.isLoadNoMore() == true) {
                    setMCanScroller(false)
                }

                getMHandler().removeCallbacks(getMRunnable())
                getMHandler().postDelayed(getMRunnable(), DELAY_TIME)
                refreshLastVISIBLEClientId(layoutManager)
            }

            // When scrolling stops, the same bookkeeping runs once more so the read marker matches
            // where the list came to rest.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val currentLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    if (currentLastVisibleItemPosition > getMLastVisibleItemPosition()) {
                        setMLastVisibleItemPosition(currentLastVisibleItemPosition)
                    }
                    getMHandler().removeCallbacks(getMRunnable())
                    getMHandler().postDelayed(getMRunnable(), DELAY_TIME)
                    refreshLastVISIBLEClientId(layoutManager)
                }

            }
        })

        // Placing a call requires the global network flag, groupStatus 1 and loaded group info;
        // while the ongoing-call banner is visible only a toast is shown.
        mBinding.ivCall.clickNoRepeat {
            Log.e(
                "mediaInfoBean",
                "getGroupMsg bbb->>${mModel?.getMediaInfoBean()}"
            )
            Log.e("isNetworkError", "isNetworkError--" + Constance.IS_NETWORK)
            if (!Constance.IS_NETWORK) {
                Toast.makeText(this@GroupChatActivity, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
                return@clickNoRepeat
            }
            if (groupStatus == 1) {
                if (mGroupMsg == null) {
                    return@clickNoRepeat
                }
                if (mBinding.clMedia.isVisible)
                    Toast.makeText(
                        this@GroupChatActivity,
                        getString(R.string.already_call),
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    // The popup gets a GroupInfoMember built from the group info plus the current
                    // member list. After media permission is granted, results 1 and 2 both start a
                    // call with the chosen type i and no temporary group id.
                    mGroupMsg?.let { info ->
                        XPopup.Builder(this)
                            .autoFocusEditText(false)
                            .offsetY(-ScreenUtils.getBottomStatusBarHeight(this))
                            .asCustom(
                                GroupMediaView(
                                    this,
                                    GroupInfoMember(
                                        info.group_id,
                                        info.name,
                                        info.avatar,
                                        info.creator_uid,
                                        info.status,
                                        info.create_at,
                                        memberList
                                    ),
                                    true
                                ) { list, i ->
                                    checkPermissionMedia {
                                        when (it) {
                                            1 -> {
                                                initCall(i, memberList, "")
                                            }
                                            2 -> {
                                                initCall(i, memberList, "")
                                            }
                                        }
                                    }
                                }).show()
                    }
                }
            }
        }

        mBinding.llJoin.setOnClickListener {
            if (groupStatus == 1) {

            }
        }

        // If the base reports that no older history remains, the refresh spinner is stopped at
        // once; otherwise the table is opened if startup has not done it yet, and onRefresh loads
        // older messages.
        mBinding.smartRefresh.setOnRefreshListener {
            if (isFrefreshNoMore()) {
                mBinding.smartRefresh.finishRefresh()
                return@setOnRefreshListener
            }
            getMChatId()?.let {
                if (!isInit) {
                    mModel?.createChatTab(it)
                }
                onRefresh()
            }
        }
        mBinding.smartRefresh.setOnLoadMoreListener {
            getMChatId()?.let {
                if (!isInit) {
                    mModel?.createChatTab(it)
                }
                onLoadMore()
            }
        }
        // The badge is hidden at zero and capped in text: 42 shows "42", 150 shows "99+".
        mModel?.unReadCount?.observe(this) {
            mBinding.bottomBtn.isVisible = it > 0
            mBinding.unReadNum.isVisible = it > 0
            mBinding.unReadNum.text = if (it <= 99) it.toString() else "99+"
        }
        mBinding.bottomBtn.setOnClickListener {
            scrollToBottom()
        }
        mBinding.ivEmoji.clickNoRepeat {
            switchEmoji(mBinding.clBottom, mBinding.rvChat, mBinding.llEmoji)
        }
        // The chosen self-destroy option updates both the input-bar icon and the header timer
        // icon.
        mBinding.ivDestroy.clickNoRepeat {
            showDestroyTimePop {
                changeDestroyTime(
                    it,
                    mBinding.ivDestroy,
                    mBinding.ivHeaderTime
                )
            }
        }
        mBinding.ivEtDelete.setOnClickListener {
            mBinding.etChat.text.deleteLastGrapheme()
        }
        mBinding.ivImage.clickNoRepeat {
            sendImageMsg(mBinding.rvChat)
        }
        mBinding.ivChatA.clickNoRepeat {
            selectAtMember(selectAtMemberLaunch)
        }
        mBinding.ivFile.clickNoRepeat {
            sendFileMsg(mBinding.rvChat)
        }
    }

    /**
     * No menu for messages still sending or for system tips. Menu choices arrive as string keys:
     * reply fills the reply bar, the two delete keys go to delMsgPpo, and close_pop removes the
     * popup and the blur.
     */
    private fun showLongClickPop(
        adapter: BaseQuickAdapter<ChatItemBean, *>,
        view: View,
        position: Int
    ) {
        if (adapter.items[position].msgStatus != MessageStatus.SENDING.code &&
            !adapter.items[position].payloadType.isSystemTips()) {
            showMenuAndPop(
                view,
                mBinding.overlay,
                mBinding.clContainer,
                adapter.items[position],
                true,
                isOwner,
            ) {
                when (it) {
                    "item_copy" -> {

                    }
                    "item_replay" -> {
                        isReplay = true
                        mBinding.clReplay.visible()
                        // For media messages the content is parsed as a FileSendBean JSON; a parse
                        // error is logged and gives null, so the reply bar then shows no thumbnail
                        // or file name.
                        val fileSendBean = if (adapter.items[position].payloadType.isMediaMessage()) {
                            val bean: FileSendBean? = try {
                                val gsonBuilder =
                                    GsonBuilder().create()
                                val listType: Type = object : TypeToken<FileSendBean?>() {}.type
                                gsonBuilder.fromJson(adapter.items[position].content, listType)
                            } catch (e: Exception) {
                                Log.e("GsonTools", "error-->" + e.message)
                                null
                            }
                            bean
                        } else {
                            null
                        }
                        // Builds the messageId_uid_payloadType link; notifyReplyCount and
                        // notifyDelMsgContent later match replies by its first segment.
                        linkMsgId = "${adapter.items[position].messageId}_${adapter.items[position].uid}_${adapter.items[position].payloadType}"
                        // For media the reply content is the parsed FileSendBean, otherwise the
                        // raw content string; showReplyView relies on this when it casts
                        // replayContent to String for type 1.
                        replayMsgBean = ReplayMsgBean(
                            adapter.items[position].uid ?: "",
                            adapter.items[position].messageId ?: "",
                            adapter.items[position].userName ?: "",
                            if (adapter.items[position].payloadType.isMediaMessage()) {
                                fileSendBean
                            } else {
                                adapter.items[position].content
                            },
                            adapter.items[position].payloadType
                        )
                        showReplyView(replayMsgBean, fileSendBean)
                    }
                    "item_del_me" -> {
                        // Deleting for me and deleting for everyone both use the item at the same
                        // position in mChatList, which is the adapter's list.
                        delMsgPpo(true, mChatList[position] as ChatItemBean)

                    }
                    "item_del_target" -> {
                        delMsgPpo(false, mChatList[position] as ChatItemBean)
                    }
                    "close_pop" -> {
                        mBinding.clContainer.removeAllViews()
                        mBinding.overlay.gone()
                    }
                }
            }
        }
    }

    /**
     * Starts a call for the whole group from the loaded group info: type 2 sets voice and message
     * type 111, any other value gives 110. The members field carries only the uids of the passed
     * list.
     */
    private fun initCall(
        type: Int,
        list: MutableList<MemberListBean>,
        temporaryGid: String
    ) {
        mGroupMsg?.let { info ->
            setMessageListBean(
                MessageListBean(
                    chatId = info.group_id,
                    messageRole = "111",
                    type = if (type == 2) 111 else 110,
                    from = mUserId,
                    userName = mBinding.tvUserName.text.toString(),
                    voice = type == 2,
                    showBackDialPage = true,
                    callNumber = 1,
                    isCalling = true,
                    chatPhoto = info.avatar,
                    members = list.map { it.member_uid },
                    temporaryGid = temporaryGid,
                    createdAt = info.create_at
                )
            )
        }
    }

    private fun scrollToBottom() {
        getMChatId()
    }

    /**
     * Advances the stored read marker (id plus timestamp) to the newest readable message on
     * screen. It never moves backward in time: with a stored time of 1000, a visible item at 1200
     * advances it, while one at 900 leaves it unchanged.
     */
    private fun refreshLastVISIBLEClientId(layoutManager: LinearLayoutManager) {
        // With no marker yet, it is seeded from the first filterable item in the adapter and
        // stored at once.
        if (getMLastVisibleMessageId() == -1L) {
            mAdapter.items.find { it.isFilterMessage() }?.let {
                setMLastVisibleMessageId(it.msgDbId)
                setMLastVisibleClientTime(it.timestamp)
                storeLastVisibleMessageId()
            }
        }
        // A marker id without a time, as set in init from the session, picks up its timestamp from
        // the loaded item with that database id, or stays 0 when that item is not loaded.
        if (getMLastVisibleClientTime() == 0L && getMLastVisibleMessageId() != -1L) {
            setMLastVisibleClientTime(mAdapter.items.find { it.msgDbId == getMLastVisibleMessageId() }?.timestamp ?: 0L)
        }
        if (getMLastVisibleMessageId() == -1L) {
            return
        }
        // A negative position means no rows are laid out yet, so nothing is measured.
        var lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (lastVisibleItemPosition < 0) {
            return
        }

        // Walks back from the last visible row to the nearest filterable message at or above it,
        // skipping rows such as time headers; if none is found, the index stays at the last
        // visible row.
        for (filterItem in mAdapter.items.subList(0, lastVisibleItemPosition + 1).reversed()) {
            if (filterItem.isFilterMessage()) {
                lastVisibleItemPosition = mAdapter.items.indexOf(filterItem)
                break
            }
        }
        if (mAdapter.items.getOrNull(lastVisibleItemPosition) == null) {
            return
        }
        if (mAdapter.items[lastVisibleItemPosition].timestamp > getMLastVisibleClientTime()) {
            if (mAdapter.items[lastVisibleItemPosition].isFilterMessage()) {
                // A database id of -1 means the row has no local id yet, so it is looked up: by
                // content and timestamp in getMMessageList when the server id is also missing,
                // otherwise asynchronously by messageId through the model.
                if (mAdapter.items[lastVisibleItemPosition].msgDbId == -1L) {
                    Log.d("TAG", "handleState: +++++++++++++++++++++   *********************************  !!!!!!!!!!++0000 ${mAdapter.items[lastVisibleItemPosition].timestamp} , ${getMLastVisibleClientTime()}")
                    if (mAdapter.items[lastVisibleItemPosition].messageId == null) {
                        val item = getMMessageList().find { item ->
                            item.content == mAdapter.items[lastVisibleItemPosition].content &&
                                    item.timestamp == mAdapter.items[lastVisibleItemPosition].timestamp
                        }
                        item?.let { bean ->
                            Log.d("TAG", "handleState: +++++++++++++++++++++   *********************************  !!!!!!!!!!++0002 ${bean.msgDbId}")
                            setMLastVisibleMessageId(bean.msgDbId)
                            storeLastVisibleMessageId()
                        }
                    } else
                        mModel?.getMessageDbIdByMessageId(getMChatId()!!, mAdapter.items[lastVisibleItemPosition].messageId!!) {
                            Log.d("TAG", "handleState: +++++++++++++++++++++   *********************************  !!!!!!!!!!++0001 $it")
                            setMLastVisibleMessageId(it ?: -1L)
                            storeLastVisibleMessageId()
                        }
                } else {
                    Log.d("TAG", "handleState: +++++++++++++++++++++   *********************************  !!!!!!!!!!++0003 ${mAdapter.items[lastVisibleItemPosition].msgDbId}")
                    // The timestamp is saved right after, in every path, so a slow async lookup
                    // cannot let an older row win on the next scroll.
                    setMLastVisibleMessageId(mAdapter.items[lastVisibleItemPosition].msgDbId)
                    storeLastVisibleMessageId()
                }
                setMLastVisibleClientTime(mAdapter.items[lastVisibleItemPosition].timestamp)
            } else if (mAdapter.items.getOrNull(lastVisibleItemPosition - 1).isFilterMessage()
                && (mAdapter.items.getOrNull(lastVisibleItemPosition - 1)?.timestamp ?: 0L) > getMLastVisibleClientTime()) {
                // Fallback when the chosen row is not filterable: the row just above it counts if
                // it is filterable and newer than the stored time.
                setMLastVisibleMessageId(mAdapter.items[lastVisibleItemPosition - 1].msgDbId)
                setMLastVisibleClientTime(mAdapter.items[lastVisibleItemPosition - 1].timestamp)
                storeLastVisibleMessageId()
            }
        }
    }

    /**
     * Takes the view model's results: pages of history, delayed removals, self-destroy time
     * changes and the group's current call participants.
     */
    override fun handleState(state: State) {
        if (state is BaseChatViewModel.MessageRefreshSuccess) {
            isFrefreshNoMore = state.isFrefreshNoMore
            // When the page references messages that must be fetched by id, the page is kept in
            // oldMessage and display waits for receiveMessage; the last flag is true while paging
            // or before anything is shown.
            if (state.needPullMsgIds.size > 0) {
                oldMessage = state.messages
                isPullMsgByIds = true
                mModel?.pullMessage(
                    getMChatId(),
                    state.needPullMsgIds,
                    mBinding.smartRefresh.isRefreshing || mBinding.smartRefresh.isLoading || mChatList.isNullOrEmpty()
                )
            } else {
                if (mBinding.clLoading.isVisible) {
                    loadingEnd()
                }
                // An empty page counts as the start of the conversation only when no history
                // remains and nothing is shown. Four fixed items of types 5, 2, 3 and 7 are
                // inserted, the last carrying the caller's position, the count of members whose
                // isRemoved is 0 and the name of the position-1 member.
                if (state.messages.isNullOrEmpty()) {
                    if (isFrefreshNoMore && mChatList.size == 0) {
                        mChatList.add(
                            ChatItemBean(
                                5, "", "",
                                payloadType = 100003,
                                messageTime = LocalDataHelper.getInstance(Constance.context)
                                    .getLong(getMChatId() ?: "", Tools.getCurrentTime())
                            )
                        )
                        mChatList.add(
                            ChatItemBean(
                                2, "",
                                msgStatus = MessageStatus.READED.code
                            )
                        )
                        mChatList.add(
                            ChatItemBean(
                                3, "",
                                msgStatus = MessageStatus.READED.code
                            )
                        )
                        mChatList.add(
                            ChatItemBean(
                                7, "",
                                msgStatus = MessageStatus.READED.code,
                                groupPosition = mMeMemberBean?.group_position ?: 0,
                                groupNumber = memberList.filter { it.isRemoved == 0 }.size,
                                chatName = memberList.find { it.group_position == 1 }?.user_name
                                    ?: ""
                            )
                        )
                        // Messages buffered while the list was empty are shown 500 ms later, after
                        // the placeholder items are in place.
                        getMHandler().postDelayed({
                            messageInfoList.forEach {
                                notify(it)
                            }
                            messageInfoList.clear()
                        }, 500)
                        mAdapter.notifyDataSetChanged()
                    }
                    if (mBinding.smartRefresh.isRefreshing || mBinding.smartRefresh.isLoading) {
                        mBinding.smartRefresh.finishLoadMore()
                        mBinding.smartRefresh.finishRefresh()
                    }
                    Log.d("TAG", "onItemRemoved: ++++++++++++++++++++++++++++++  !!!!!!!!!!!!!!!!!!!!!! 001 ")
                    loadDateCallback?.invoke(false)

                } else {
                    Log.d("TAG", "onItemRemoved: ++++++++++++++++++++++++++++++  !!!!!!!!!!!!!!!!!!!!!! 002 =======================")
                    // The model turns raw messages into rows, using messageIds and mChatList to
                    // place them; the callback chooses where the rows go.
                    mModel?.changeMessageToChatItems(
                        getMChatId() ?: "",
                        mBinding.smartRefresh.isRefreshing,
                        isFrefreshNoMore,
                        state.messages,
                        messageIds,
                        memberList,
                        mChatList
                    ) { items, isRefresh ->
                        if (!mChatList.isNullOrEmpty()) {
                            // Page size for preloading: above 10 it is singleLimit, otherwise
                            // three pages, so 20 stays 20 and 5 becomes 15. loadDataSilently
                            // receives it but does not use it.
                            val preLoadNum = if (singleLimit > 10) singleLimit else singleLimit * 3
                            // A pull-to-refresh or history preload prepends the rows with the
                            // scroll position kept; an empty result just ends the refresh and
                            // reports false to loadDateCallback.
                            if (mBinding.smartRefresh.isRefreshing || isPreLoadHistoryData) {
                                if (items.size > 0) {
                                    loadDataSilently(preLoadNum, items) {
                                        Log.d("TAG", "onItemRemoved: ++++++++++++++++++++++++++++++  !!!!!!!!!!!!!!!!!!!!!! 002 ")
                                        loadDateCallback?.invoke(items.isNotEmpty())
                                    }

                                } else {
                                    mBinding.smartRefresh.finishRefresh()
                                    loadDateCallback?.invoke(false)
                                }
                            } else if (mBinding.smartRefresh.isLoading || isPreLoadNewData) {
                                // New rows from load-more or a newer-data preload are appended, so
                                // only the inserted tail range is announced.
                                mChatList.addAll(items)
                                checkUserIsNullInfo(items)
                                mAdapter.notifyItemRangeInserted(
                                    mChatList.size - items.size,
                                    items.size
                                )
                                mBinding.smartRefresh.finishLoadMore()
                                resetMessageList()
                                Log.d("TAG", "onItemRemoved: ++++++++++++++++++++++++++++++  !!!!!!!!!!!!!!!!!!!!!! 002 ")
                                loadDateCallback?.invoke(items.isNotEmpty())
                            } else {
                                loadDateCallback?.invoke(false)
                            }
                            // Each new row may be a reply, so the count on the message it links to
                            // is recomputed and that row redrawn.
                            for (item in items) {
                                notifyReplyCount(
                                    mModel?.setReplyCount(getMChatId(),item.linkMsgId)  ?: 0,
                                    item.linkMsgId)
                            }
                        } else {
                            // First page: rows fill the empty list, locationMessage positions the
                            // view, and the debounced read-tracking runnable is restarted.
                            mChatList.addAll(items)
                            locationMessage(mBinding.rvChat)
                            mAdapter.notifyItemRangeInserted(
                                0,
                                mChatList.size
                            )
                            checkUserIsNullInfo(items)
                            getMHandler().removeCallbacks(getMRunnable())
                            getMHandler().postDelayed(getMRunnable(), DELAY_TIME)
                            resetMessageList()
                            for (item in items) {
                                notifyReplyCount(
                                    mModel?.setReplyCount(getMChatId(),item.linkMsgId)  ?: 0,
                                    item.linkMsgId)
                            }
                        }
                    }
                }
            }
        } else if (state is BaseChatViewModel.DeleteRefresh) {
            // Removal waits 100 ms on the remove handler; the reply bar is closed first if it
            // pointed at the removed row, and the channel list is told to refresh afterward.
            getMRemoveHandler().postDelayed({
                setReplyClose(state.position)
                removeChatList(state.position)
                mModel?.notifyRefreshChannel()
            }, 100)
        }else if (state is BaseChatViewModel.TimeSettingState){
            changeDestroyTime(
                getInitDestroyPos(),
                mBinding.ivDestroy,
                mBinding.ivHeaderTime
            )
        }else if (state is GroupChatViewModel.GroupMediaState) {
            // The top strip shows the call participants. The button reads return_call only when
            // the user is among them and the floating call window is showing, otherwise join_call;
            // an empty list hides the banner.
            mHeaderAdapter.submitList(state.members)
            val info = state.members.find { it.member_uid == mUserId }
            if (info == null) {
                mBinding.tvOpt.text = getString(R.string.join_call)
            } else{
                if (CallFloatManager.getInstance().isShow())
                    mBinding.tvOpt.text = getString(R.string.return_call)
                else  mBinding.tvOpt.text = getString(R.string.join_call)
            }
            if (state.members.isNotEmpty()) {
                mBinding.clMedia.visible()
                val type = if (state.isVideo()) "video" else "voice"
                mBinding.tvMediaDesc.text =
                    String.format(getString(R.string.ongoing_group_voice_call), type)
            } else
                mBinding.clMedia.gone()
        }
    }

    /**
     * Steps the cursor back one page and asks for that window. An empty window recurses with
     * isInit false, so the originally saved cursor is kept. With a cursor of 45 and singleLimit 20
     * it asks at 25, then at 5 if empty, then stops at -15, since it needs at least 2. The
     * parameter shadows the field of the same name.
     */
    private fun refreshHistoryData(isInit: Boolean = true) {
        if (isInit) originClientId = getCurClientId()
        setCurClientId(getCurClientId() - singleLimit)
        if (getCurClientId() < 2) {
            mBinding.smartRefresh.finishRefresh()
            Log.d("TAG", "onItemRemoved: ++++++++++++++++++++++++++++++  !!!!!!!!!!!!!!!!!!!!!! 003 ")
            loadDateCallback?.invoke(false)
            return
        }
        // A non-empty result goes through handleState as a refresh success with no ids to pull,
        // passing on the model's no-more flag.
        mModel?.getRefreshMessage(getMChatId()!!, singleLimit, getCurClientId()) { list, isNoMore ->
            if (list.size > 0) {
                val mList = Message().apply {
                    addAll(list)
                }
                handleState(BaseChatViewModel.MessageRefreshSuccess(mList, arrayListOf(), isNoMore))
            } else {
                refreshHistoryData(false)
            }
        }
    }

    /**
     * Prepends older rows while keeping the user's place: the refresh header closes at once, and
     * after 100 ms the rows are inserted and the list is scrolled so the anchor row sits 60 dp
     * from the top.
     */
    private fun loadDataSilently(
        refreshLimit: Int,
        items: MutableList<ChatItemBean>,
        block: () -> Unit = {}
    ) {
        mBinding.smartRefresh.finishRefresh(0)
        mBinding.smartRefresh.postDelayed(
            {
                mChatList.addAll(0, items)
                val layoutManager = mBinding.rvChat.layoutManager as LinearLayoutManager
                // The anchor is the row whose database id equals the cursor. If the cursor moved
                // past any loaded row, which happens after refreshHistoryData recursed, the saved
                // original cursor is restored and consumed.
                var anchorItem: ChatItemBean? = mChatList.find { it.msgDbId == getCurClientId() }
                if (anchorItem == null && originClientId != -1L) {
                    setCurClientId(originClientId)
                    originClientId = -1L
                    anchorItem = mChatList.find { it.msgDbId == getCurClientId() }
                }
                val index = mChatList.indexOf(anchorItem)
                mAdapter.notifyItemRangeInserted(0, items.size)
                checkUserIsNullInfo(items)
                layoutManager.scrollToPositionWithOffset(index,
                    dpToPx(this, 60f))
                resetMessageList()
                block()
            },
            100
        )
    }

    override fun sendResult(response: Any) {
    }

    /**
     * Cursor saved at the start of a history step, with -1 meaning none; loadDataSilently uses it
     * as the fallback anchor and then resets it.
     */
    private var originClientId: Long = -1L

    /**
     * Every incoming batch first updates call status. While a pull by id is pending, batches with
     * request codes other than 233 and 235 are held back; a 233 or 235 batch ends the pull. All
     * other batches go straight to dealWsMsg.
     */
    override fun receiveMessage(messages: Messages) {
        Log.e("receiveMessage",GsonTools.toJson(messages)+"---"+mUserId)
        try {
            mModel?.checkMediaStatus(messages)
            if (isPullMsgByIds && messages.requestCode != 233 && messages.requestCode != 235) {
                if (messages.data.size > 0) {
                    val msgList = messages.data
                    // The sort changes messages.data in place, so held messages are queued oldest
                    // first by utcCreaTime; only those for this chat are kept.
                    if (msgList.size > 1)
                        msgList.sortBy { it.utcCreaTime }
                    messages.data.forEach {
                        if (it.chatId == getMChatId().toString()) {
                            getReLoadMessages().add(it)
                        }
                    }
                }
                return
            }
            if (isPullMsgByIds) {
                isPullMsgByIds = false
                if (mBinding.clLoading.isVisible) {
                    loadingEnd()
                }
                // The pull always clears the flag and the loader; without a stored page there is
                // nothing to merge, so it stops there.
                if (oldMessage == null) return
                // On resultCode 1 the pulled messages are merged into the stored page and
                // converted, and the rows are placed by the same rules as in handleState.
                if (messages.resultCode == 1) {
                    mModel?.updateReceiveMessage(
                        getMChatId(),
                        messages,
                        oldMessage,
                    ){
                        mModel?.changeMessageToChatItems(
                            getMChatId(),
                            mBinding.smartRefresh.isRefreshing,
                            isFrefreshNoMore,
                            it,
                            messageIds,
                            memberList,
                            mChatList
                        ) { items, isRefresh ->
                            if (items.isEmpty() && mBinding.smartRefresh.isRefreshing && !isFrefreshNoMore) {
                                // If merging produced no rows while refreshing and older history
                                // remains, the next page is requested at once instead of showing
                                // an empty refresh.
                                onRefresh()
                                return@changeMessageToChatItems
                            }
                            if (!mChatList.isNullOrEmpty()) {
                                val preLoadNum =
                                    if (singleLimit > 10) singleLimit else singleLimit * 3
                                if (mBinding.smartRefresh.isRefreshing || isPreLoadHistoryData) {
                                    loadDataSilently(preLoadNum, items) {
                                        Log.d("TAG", "onItemRemoved: ++++++++++++++++++++++++++++++  !!!!!!!!!!!!!!!!!!!!!! 004 ")
                                        loadDateCallback?.invoke(items.isNotEmpty())
                                    }
                                } else if (mBinding.smartRefresh.isLoading || isPreLoadNewData) {
                                    mChatList.addAll(items)
                                    mAdapter.notifyItemRangeInserted(
                                        mChatList.size - items.size,
                                        items.size
                                    )
                                    checkUserIsNullInfo(items)
                                    mBinding.smartRefresh.finishLoadMore()
                                    resetMessageList()
                                    Log.d("TAG", "onItemRemoved: ++++++++++++++++++++++++++++++  !!!!!!!!!!!!!!!!!!!!!! 004 ")
                                    loadDateCallback?.invoke(items.isNotEmpty())
                                } else {
                                    loadDateCallback?.invoke(false)
                                }
                            } else {
                                mChatList.addAll(items)
                                locationMessage(mBinding.rvChat)
                                mAdapter.notifyItemRangeInserted(
                                    mChatList.size - items.size,
                                    items.size
                                )
                                checkUserIsNullInfo(items)
                                getMHandler().removeCallbacks(getMRunnable())
                                getMHandler().postDelayed(getMRunnable(), DELAY_TIME)
                                resetMessageList()
                            }
                            // Socket messages held during the pull are replayed only after the
                            // page is shown, so they land after it and are not dropped as
                            // duplicates before the page's ids are known.
                            if (getReLoadMessages().size > 0) {
                                dealWsMsg(
                                    Messages(getReLoadMessages(), 0)
                                )
                                getReLoadMessages().clear()
                            }
                        }
                    }
                } else {
                    // On failure the held messages are dropped and a toast is shown. A history
                    // load falls back to cursor paging through refreshHistoryData, while a
                    // load-more just ends.
                    if (getReLoadMessages().size > 0) {
                        getReLoadMessages().clear()
                    }
                    Toast.makeText(this, "Failed to load, please try again", Toast.LENGTH_LONG)
                        .show()
                    if (!mBinding.smartRefresh.isLoading && !isPreLoadNewData) {
                        refreshHistoryData()
                    } else {
                        mBinding.smartRefresh.finishLoadMore()
                        Log.d("TAG", "onItemRemoved: ++++++++++++++++++++++++++++++  !!!!!!!!!!!!!!!!!!!!!! 005 ")
                        loadDateCallback?.invoke(false)
                    }
                }
            } else {
                dealWsMsg(messages)
                // resetMessageList runs 100 ms later on the main thread.
                mBinding.rvChat.postDelayed({
                    resetMessageList()
                    Log.d("TAG", "setOnLoadMoreListener: +++++++++++++++++++++++ !!!!!!!!!!!!! ${mChatList.filter { it.type == 0 || it.type == 1 }.lastOrNull()?.msgDbId} , ${mChatList.filter { it.type == 0 || it.type == 1 }.lastOrNull()?.content}")
                }, 100)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles live messages for this chat. If the model reports that newer data is still unloaded,
     * only the unread count is refreshed, because appending here would leave a gap.
     */
    private fun dealWsMsg(messages: Messages) {
        // scrollState is true when the last visible row is the last chat item, compared by
        // database id, so a new message keeps the view at the bottom only if it was already there.
        val scrollState = if (mModel?.isLoadNoMore() != false) {
            mChatList.lastOrNull()?.let { lastItem ->
                val layoutManager = mBinding.rvChat.layoutManager as LinearLayoutManager
                mAdapter.items[layoutManager.findLastVisibleItemPosition()].msgDbId == lastItem.msgDbId
            } ?: false
        } else {
            mModel?.refreshUnReadCount(getMChatId())
            return
        }
        for (messageInfo: MessageInfo in messages.data) {
            // Personal system notices carry no chat id of their own; analysisSystemMessage
            // supplies one before the chat filter runs.
            if (messageInfo.senderId == "SYSTEM-PERSONAL-NOTICE") messageInfo.chatId =
                MemberDbOperation.analysisSystemMessage(messageInfo)

            if (messageInfo.chatId == getMChatId().toString()) {
                // Message ids starting with "-" are skipped here.
                if (messageInfo.messageId.startsWith("-")) {
                    continue
                }
                // Call-related payloads do not become rows; they only trigger a fresh query of the
                // group's call participants. Payload type 402 also reloads the chat settings.
                if (messageInfo.payloadType.isVideoOrAudio()) {
                    mModel?.getGroupMediaInfo(getMChatId())
                } else {
                    if (messageInfo.payloadType == 402) getSettingDetails()
                    // A message id already shown is treated as an edit: the row's content and
                    // payload type are replaced in place, and no new row is added.
                    if (messageInfo.messageId in messageIds) {
                        val item = mChatList.find { it.messageId == messageInfo.messageId }
                        if (item != null) {
                            val position = mChatList.indexOf(item)
                            item.content = messageInfo.payload ?: ""
                            item.payloadType = messageInfo.payloadType
                            mAdapter.notifyItemLocalChanged(position)
                        }
                        continue
                    }
                    messageIds.add(messageInfo.messageId)
                    // With no rows yet, the message waits in messageInfoList; otherwise it is
                    // inserted, and the unread count is refreshed if the user was not at the
                    // bottom.
                    if (mChatList.size == 0) {
                        messageInfoList.add(messageInfo)
                    } else {
                        notify(messageInfo)
                        if (!scrollState) {
                            mModel?.refreshUnReadCount(getMChatId())
                        }
                        scrollToPosition(mChatList.size - 1,scrollState)
                    }
                }
            }
        }
    }

    /**
     * Fills the reply bar from the target's type: 1 shows the parsed text with no image, 2 shows
     * the base64 thumbnail and "Photo", 5 shows the file name and a matching icon. Any other type
     * leaves the bar as it was.
     */
    private fun showReplyView(replayMsgBean: ReplayMsgBean?, fileSendBean: FileSendBean?) {
        mBinding.tvReplayName.text =
            getString(R.string.reply_to, replayMsgBean?.replayName)
        when (replayMsgBean?.replayType) {
            1 -> {
                mBinding.tvReplayContent.text =
                    ChatPayloadAnalysisHelper.analysisPayload(replayMsgBean.replayContent as String)
                mBinding.ivReplayPhoto.gone()
            }
            2 -> {
                mBinding.ivReplayPhoto.loadBase64(fileSendBean?.thumbnail ?: "")
                mBinding.ivReplayPhoto.visible()
                mBinding.tvReplayContent.text = "Photo"
            }
            5 -> {
                mBinding.tvReplayContent.text = "[File]${fileSendBean?.name}"
                if (fileSendBean != null) {
                    mBinding.ivReplayPhoto.run {
                        setImageResource(FileUtils.queryFileIcon(fileSendBean))
                        visible()
                    }
                }
            }
        }
    }

    /**
     * Closes the reply bar only when the removed row, looked up by its database id, is the message
     * being replied to; a null id never matches.
     */
    private fun setReplyClose(position: Long?) {
        if (replayMsgBean == null) return
        val replayItem =
            mChatList.find { position != null && it.msgDbId == position }
        if (replayMsgBean?.replayMsgId == replayItem?.messageId) {
            setEmptyReply()
        }
    }

    private fun setEmptyReply() {
        mBinding.clReplay.gone()
        replayMsgBean = null
        linkMsgId = ""
    }

    private fun updateGroupStatus() {
    }

    /**
     * A deletion for another chat is ignored. Only the first id in the list is handled: reply
     * previews pointing at it are blanked, the linked message's reply count is recounted, and the
     * row is removed, using 0 when it is not loaded.
     */
    override fun delMsg(list: MutableList<String>, chatId: String, linkMsgId: String) {
        if (chatId != getMChatId())return
        val position = mChatList.find { it.messageId == list[0] }
        setReplyClose(position?.msgDbId)
        notifyDelMsgContent(list[0])
        notifyReplyCount(
            mModel?.setReplyCount(getMChatId(),linkMsgId)  ?: 0,linkMsgId)
        removeChatList(position?.msgDbId ?: 0)
    }

    /**
     * Launcher for a settings screen; its result is read but nothing is done with it.
     */
    private val settingLaunch: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            it.resultCode
        }

    private val selectAtMemberLaunch: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == Activity.RESULT_OK) {
                it.data
            }
        }

    val filter = InputFilter { source, start, end, dest, dstart, dend ->
        if (source == "\n") {
            "" //返回""为取消过滤掉此字符
        } else {
            null
        }
    }

    /**
     * A touch that starts in the message list closes whichever panel is open, the emoji panel
     * before the keyboard, then checks the last row for scrolling to the bottom. The event is
     * always passed on, so the list still gets the tap.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(mBinding.rvChat, ev) && (getMShowEmoji() || getMShowKeyboard())) {
                if (getMShowEmoji()) {
                    hideEmoji(mBinding.clBottom)
                } else hideSoftInput(mBinding.rvChat.windowToken)
                val lastIndex = mChatList.size - 1
                checkScrollBottom(lastIndex, mBinding.rvChat)
            }

        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * First moves the session cursor for these receipts; a returned session with a real id also
     * becomes the last-visible marker. Then each message id under this chat's key is updated by
     * receipt type.
     */
    override fun receiveMessageStatus(
        msgStatus: MessageStatus,
        status: HashMap<String, MutableList<String>>
    ) {
        getMChatId()?.let { chatId ->
            mModel?.changeSessionCursor(
                chatId,
                msgStatus, status,
                isDataBottom(mBinding.rvChat)
            ) {
                if ((it?.id ?: -1L) != -1L) {
                    setMLastVisibleMessageId(it!!.id!!)
                    setMLastVisibleClientTime(it!!.update_at)
                }
            }

        }
        when (msgStatus) {
            MessageStatus.READED -> {//已读
                // For read receipts the model supplies read_at and expire_duration for each id.
                // Rows already read are skipped, and rows whose type allows replies are updated
                // directly.
                status[getMChatId()]?.forEach { msgId ->
                    mModel?.getMsgInfo(msgId, getMChatId()) { info ->
                        val item = mChatList.find { it.messageId == msgId }
                        if (item != null && item.msgStatus == MessageStatus.READED.code) {
                            return@getMsgInfo
                        }
                        if (item != null && item.type.isCanReplayMessage()) {
                            val position = mChatList.indexOf(item)
                            item.msgStatus = MessageStatus.READED.code
                            item.readAt = info.read_at
                            item.expireDuration = info.expire_duration
                            mAdapter.notifyItemLocalChanged(position)
                        } else {
                            // Other rows are located by selectAndFixStatus; an index of -1 means
                            // no row, so nothing changes.
                            mModel?.selectAndFixStatus(
                                mChatList, msgId
                            ) { index ->
                                if (index == -1) {
                                    return@selectAndFixStatus
                                }
                                (mChatList[index] as ChatItemBean).readAt = info.read_at
                                (mChatList[index] as ChatItemBean).msgStatus =
                                    MessageStatus.READED.code
                                (mChatList[index] as ChatItemBean).expireDuration =
                                    info.expire_duration
                                mAdapter.notifyItemLocalChanged(index)
                            }
                        }
                    }
                }
            }

            // Partly unread receipts only redraw own messages (type 0); the row data is left to
            // selectAndFixStatus.
            MessageStatus.PARTUNREAD -> {
                status[getMChatId()]?.forEach { msgId ->
                    mModel?.getMsgInfo(msgId, getMChatId()) {
                        val item = mChatList.find { it.messageId == msgId }
                        if (item != null && item.type == 0) {
                            mModel?.selectAndFixStatus(
                                mChatList, msgId
                            ) { index ->
                                if (index == -1) {
                                    return@selectAndFixStatus
                                }
                                mAdapter.notifyItemLocalChanged(index)
                            }
                        }
                    }
                }
            }
            //消息已到达，本地仅修改状态字段
            MessageStatus.ARRIVAL -> {
                // Arrival is local only: a matching row gets the ARRIVAL status and is redrawn,
                // with no model call.
                status[getMChatId()]?.forEach { msgId ->
                    val item = mChatList.find { it.messageId == msgId }
                    if (item != null) {
                        val position = mChatList.indexOf(item)
                        item.msgStatus = MessageStatus.ARRIVAL.code
                        mAdapter.notifyItemLocalChanged(position)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Blanks the quoted preview in every reply to a deleted message. A link "m9_u3_1" matches
     * messageId "m9"; the preview name becomes the reply's own userName and its content becomes
     * empty.
     */
    private fun notifyDelMsgContent(messageId: String) {
        mAdapter.items.filter {
            it.linkMsgId.split("_")[0] == messageId
        }.forEach {
            if (it.replayMsgBean != null) {
                it.replayMsgBean?.replayName = it.userName ?: ""
                it.replayMsgBean?.replayContent = ""
            }
            val position = mChatList.indexOf(it)
            mAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Sets replyCount on the row whose messageId is the first segment of the link, e.g. "m9" for
     * "m9_u3_1", and redraws it. An empty link matches only rows whose messageId is "".
     */
    fun notifyReplyCount(replyCount: Long, linkMsgId: String) {
        mAdapter.items.filter {
            it.messageId == linkMsgId.split("_")[0]
        }.forEach {
            it.replyCount = replyCount
            val position = mChatList.indexOf(it)
            mAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Adds one live message as a row. Error media types and payload types 207 and 208 are dropped
     * first.
     */
    private fun notify(messageInfo: MessageInfo) {
        if (isErrorMediaType(messageInfo.payloadType)
            || messageInfo.payloadType == 207
            || messageInfo.payloadType == 208
        ) return

        lifecycleScope.launch {
            try {
                // Turns the model's callback into a suspend value inside lifecycleScope; a null
                // result ends the coroutine without adding anything.
                val queryMessage = suspendCoroutine<ChatListBeanItem?> { continuation ->
                    mModel?.queryMessageClient(messageInfo, false) { messageBean, isRefresh ->
                        continuation.resume(messageBean)
                    }
                } ?: return@launch
                val messageList = arrayListOf(
                    queryMessage
                )
                mModel?.changeMessageToChatItems(
                    getMChatId() ?: "",
                    mBinding.smartRefresh.isRefreshing,
                    isFrefreshNoMore,
                    messageList,
                    messageIds,
                    memberList,
                    mChatList
                ) { items, isRefresh ->
                    // 比较新插入的消息recyclerview是否在底部
                    val layoutManager = mBinding.rvChat.layoutManager as LinearLayoutManager
                    // Whether the view was at the bottom is measured before the new rows are
                    // appended, since afterwards the last item has changed.
                    val scrollState =
                        mChatList.lastOrNull()?.msgDbId == mAdapter.items[layoutManager.findLastVisibleItemPosition()].msgDbId
                    mChatList.addAll(items)
                    mAdapter.notifyDataSetChanged()
                    scrollToPosition(mChatList.size - 1,scrollState)
                    checkUserIsNullInfo(items)
                    items.forEach { item ->
                        notifyReplyCount(
                            mModel?.setReplyCount(getMChatId(),item.linkMsgId) ?: 0,
                            item.linkMsgId)
                    }
                    // The list is reset one DELAY_TIME after the full redraw, giving the layout
                    // time to settle.
                    Handler().postDelayed({
                        resetMessageList()
                    }, DELAY_TIME)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The rotating loader's animation and the emoji ViewPager2 adapter are released before
     * super.onDestroy; isInit is reset so a new instance requests its first page again.
     */
    override fun onDestroy() {
        mBinding.ivLoading.clearAnimation()
        mBinding.vp2.adapter = null
        mBinding.vp2.removeAllViews()
        isInit = false
        super.onDestroy()
    }

    /**
     * Saves the read marker through the model along with whether the list is at the bottom.
     */
    private fun storeLastVisibleMessageId() {
        Log.d(
            "TAG",
            "updateIdList: ++++++++++++++++++++++++++ !!!!!!!!!!! ${getMLastVisibleMessageId()} , ${mAdapter.items.find { it.msgDbId == getMLastVisibleMessageId() }?.content}"
        )
        mModel?.storeLastVisibleMessageId(getMChatId(), getMLastVisibleMessageId(), isDataBottom(mBinding.rvChat))
    }

    private fun scrollToPosition(position: Int, isSend: Boolean = false) {
        scrollToPosition(mBinding.rvChat, position, isSend)
    }

    private fun notifyMessageStatus(status: MessageStatus, messageInfo: MessageInfo) {
        val messageId = messageInfo.messageId.substring(1)
        for ((index, item) in mChatList.withIndex()) {
            if (item.messageId != messageId || item.msgStatus == MessageStatus.READED.code || item.type != 0) {
                continue
            }
            mModel?.getMessageStatus(messageInfo) {
                item.msgStatus = status.code
                item.readAt = Tools.getCurrentTime() + Constance.DEFAULT_DESTROY_TIME
                mAdapter.notifyItemLocalChanged(index)
            }
            break
        }
    }

    private fun isNetworkError(callback: () -> Unit) {
        Log.e("isNetworkError", "isNetworkError--" + Constance.IS_NETWORK)
        if (!Constance.IS_NETWORK) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            return
        }
        callback()
    }

    /**
     * Keyboard callbacks pass the input bar, and for height changes also the list, to the base
     * helpers that move them.
     */
    override fun onClose() {
        onKeyBoardClose(mBinding.clBottom)
    }

    override fun onHeightChanged(height: Int) {
        onKeyBoardHeightChanged(height, mBinding.clBottom, mBinding.rvChat)
    }

    /**
     * Ends loading: the flag is cleared before setLoadingText so the header moves off the loading
     * label.
     */
    private fun loadingEnd() {
        isShowLoading = false
        rotationAnimator?.cancel()
        mBinding.clLoading.gone()
        setLoadingText(isNet)
    }

    /**
     * Header label priority: offline shows connecting, otherwise a running load shows the loading
     * label, and only then does notifyGroupInfo run.
     */
    private fun setLoadingText(isNet: Boolean) {
        if (!isNet) {
            mBinding.tvMemberNum.setText(R.string.connecting)
        } else if (isShowLoading) {
            mBinding.tvMemberNum.setText(R.string.loading_global)
        } else {
            notifyGroupInfo()
        }
    }

    private var rotationAnimator: ObjectAnimator? = null
    private var isShowLoading = false

    /**
     * Starts a single endless spinner: any previous animator is cancelled, and the new one turns 0
     * to 360 degrees every 1400 ms at constant speed, with -1 meaning repeat forever.
     */
    private fun setLoading() {
        isShowLoading = true
        mBinding.clLoading.visible()
        rotationAnimator?.cancel()
        val objectAnimator = ObjectAnimator.ofFloat(mBinding.ivLoading, "rotation", 0f, 360f)
        objectAnimator.duration = 1400
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.repeatCount = -1
        objectAnimator.start()
        rotationAnimator = objectAnimator
        setLoadingText(isNet)
    }

    fun notifyGroupInfo() {
    }

    /**
     * When the screen locks, the keyboard and emoji panel are closed.
     */
    override fun screenLockCallback() {
        hideSoftInput(mBinding.etChat.windowToken)
        hideEmoji(mBinding.clBottom)
    }

    companion object {
        /**
         * Starts the screen with the group id in gid and the creation flag in is_create, which
         * init reads back; bean is passed as the user_msg extra.
         */
        fun startGroupChatActivity(
            context: Context,
            gid: String?,
            isCreate: Boolean,
            bean: String
        ) {
            val mIntent = Intent(context, GroupChatActivity::class.java)
            mIntent.putExtra("gid", gid)
            mIntent.putExtra("is_create", isCreate)
            mIntent.putExtra("user_msg", bean)
            context.startActivity(mIntent)
        }
    }

    /**
     * Returning to the screen re-reads call participants, but only after startup has loaded the
     * chat.
     */
    override fun onResume() {
        super.onResume()
        if (isInit) {
            mModel?.getGroupMediaInfo(getMChatId())
        }
    }

    /**
     * Deleting for everyone first records a deletion with code 304 for this message; both choices
     * then clear the reply bar if it points here, blank quoted previews, recount the linked reply
     * count and remove the row by its database id.
     */
    private fun delMsgPpo(isDelMe: Boolean, chatItemBean: ChatItemBean) {
        if (!isDelMe) {
            insertDelMsg(
                DelBean(
                    getMChatId(), getMChatId(),
                    arrayListOf(chatItemBean.messageId ?: ""),
                    304
                ),
                chatItemBean
            )
        }
        setReplyClose(chatItemBean.msgDbId)
        notifyDelMsgContent(chatItemBean.messageId ?: "")
        notifyReplyCount(
            mModel?.setReplyCount(getMChatId(), chatItemBean.linkMsgId)  ?: 0,chatItemBean.linkMsgId)
        removeChatList(chatItemBean.msgDbId)
    }
}
