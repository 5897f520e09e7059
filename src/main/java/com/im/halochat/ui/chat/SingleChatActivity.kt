package com.im.halochat.ui.chat

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.R
import com.im.halochat.base.State
import com.im.halochat.base.dpToPx
import com.im.halochat.base.livedatabus.LiveDataBus
import com.im.halochat.base.livedatabus.NoStickObserver
import com.im.halochat.databinding.ActivityChatSingleBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.loadBase64
import com.im.halochat.extension.visible
import com.im.halochat.sdk.bean.Message
import com.im.halochat.sdk.bean.Messages
import com.im.halochat.sdk.getUuid
import com.im.halochat.sdk.isErrorMediaType
import com.im.halochat.sdk.isMediaMessage
import com.im.halochat.sdk.isSystemTips
import com.im.halochat.sdk.isVideoOrAudio
import com.im.halochat.ui.chat.bean.ChatUerKeys
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.chat.bean.ReplayMsgBean
import com.im.halochat.ui.chat.callback.OnChildLongClickListener
import com.im.halochat.ui.chat.viewmodel.BaseChatViewModel.DeleteRefresh
import com.im.halochat.ui.chat.viewmodel.BaseChatViewModel.MessageRefreshSuccess
import com.im.halochat.ui.chat.viewmodel.BaseChatViewModel.TimeSettingState
import com.im.halochat.ui.chat.viewmodel.SingleChatViewModel
import com.im.halochat.ui.chat.viewmodel.SingleChatViewModel.FriendAddSuccess
import com.im.halochat.ui.chat.viewmodel.SingleChatViewModel.UserInfoSuccess
import com.im.halochat.ui.message.MessageStatus
import com.im.halochat.ui.message.bean.MessageListBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.Tools
import com.im.halochat.utils.clickNoRepeat
import com.im.halochat.utils.getHeader
import java.util.Timer
import java.util.TimerTask

class SingleChatActivity : BaseChatMVVMActivity<ActivityChatSingleBinding, SingleChatViewModel>(ActivityChatSingleBinding::inflate) {
    companion object {
        /**
         * bean is the JSON of a MessageListBean, read back from the "user_msg" extra in init.
         */
        fun SingleChatActivity(context: Context, bean: String) {
            context.startActivity(Intent(context, SingleChatActivity::class.java).putExtra("user_msg", bean))
        }
    }

    private var userKey: ChatUerKeys? = null
    private var isReplay = false
    private var replayMsgBean: ReplayMsgBean? = null
    private val DELAY_TIME: Long = 1000
    private var linkMsgId = ""
    private var userName = ""
    private var isNet = false
    private var isShowLoading = false
    private var rotationAnimator: ObjectAnimator? = null

    override fun provideViewModel() = SingleChatViewModel::class.java
    override fun init() {
        LiveDataBus.getInstance().with("call_operation", MessageListBean::class.java)
            .observe(this, object : NoStickObserver<MessageListBean>() {
                override fun onChanged(it: MessageListBean) {
                    super.onChanged(it)
                    if (!it.messageID.isNullOrEmpty() && it.chatID.isNotEmpty() && it.chatID == mChatId) {
                        // A leading "-" or "+" on the id is dropped so it compares equal to the
                        // ids kept in messageIds.
                        if (it.messageID!!.startsWith("-") || it.messageID!!.startsWith("+")) {
                            it.messageID = it.messageID!!.substring(1)
                        }
                        // Call records are appended only once the list holds rows and only for ids
                        // not yet shown. Error media types are skipped.
                        if (!messageIds.contains(it.messageID) && mChatList.size > 0 && !it.payloadType.isErrorMediaType()
                        ) {
                            mChatList.add(
                                ChatItemBean(
                                    it.payloadType.getChatType(0), it.payload ?: "", it.messageID,
                                    if (it.isVideo) 111 else 110, payloadType = it.payloadType, timestamp = it.createdAt
                                )
                            )
                            if (!messageIds.contains(it.messageID)) {
                                messageIds.add(it.messageID ?: "")
                            }
                            mAdapter.notifyItemInserted(mChatList.size - 1)
                            scrollToPosition(mBinding.rvChat, mChatList.size - 1)
                            resetMessageList()
                        }
                    }
                }
            })

        LiveDataBus.getInstance().with("network_state_change", Boolean::class.java).observe(this) {
            isNet = it
            setLoadingText(isNet)
        }

        userName = LocalDataHelper.getInstance(this).getString("user_name", "") ?: ""
        // A missing or unparsable extra leaves messageListBean null, and the setup that needs it
        // is skipped.
        messageListBean = GsonTools.parseResponseBean<MessageListBean>(intent.getStringExtra("user_msg"))
        mBinding.tvUserName.text = messageListBean?.name.toString()
        mBinding.rvChat.apply {
            mAdapter.submitList(mChatList)
            adapter = mAdapter
            itemAnimator = null
        }

        initListener()
        // Posted so the chat id and data setup run after the list view has been attached and laid
        // out.
        mBinding.rvChat.post {
            initChatId()
        }
        if (messageListBean?.targetId != null) {
            mModel?.isUserInContract(messageListBean?.targetId!!) {
                // The add-friend bar is shown only when isUserInContract reports true.
                if (!it) {
                    mBinding.llcAddFriend.gone()
                } else {
                    mBinding.llcAddFriend.visible()
                }
            }
        }
        // The id returned when the contact is added becomes curClientId, and a type 6 notice row
        // is appended.
        mBinding.llcAdd.setOnClickListener {
            mModel?.addUserToContract(
                mChatId, messageListBean
            ) {
                curClientId = it
                mBinding.llcAddFriend.gone()
                mChatList.add(ChatItemBean(type = 6, content = "", userName = messageListBean?.name, msgDbId = it))
                resetMessageList()
            }
        }

        mBinding.smartRefresh.setOnRefreshListener {
            // With no older history the header is closed at once and no request is made.
            if (isFrefreshNoMore) {
                mBinding.smartRefresh.finishRefresh()
            } else {
                onRefresh()
            }
        }
        mBinding.smartRefresh.setOnLoadMoreListener {
            onLoadMore()
        }
        mBinding.ivEmoji.clickNoRepeat {
            switchEmoji(mBinding.clBottom, mBinding.rvChat, mBinding.llEmoji)
        }
        mBinding.ivDestroy.clickNoRepeat {
            showDestroyTimePop {
                changeDestroyTime(it.toInt(), mBinding.ivDestroy, mBinding.ivHeaderTime)
            }
        }

        mBinding.overlay.setupWith(mBinding.root)
            .setBlurRadius(7f)
            .setOverlayColor(getColor(R.color.halo_b6_7))
        // The emoji pages are built 500 ms later so they do not delay the first frame.
        mBinding.rvChat.postDelayed({
            initEmojiInfo(mBinding.tab, mBinding.vp2) {
                mBinding.etChat?.text?.append(it)
            }
        }, 500)
        mBinding.rvChat.initRecyclerPool()
        registerKeyboard()
    }

    /**
     * Walks history backwards by singleLimit ids. For example, with curClientId 45 and singleLimit
     * 20 the calls ask from 25, then 5, then stop because -15 is below 2. Empty pages recurse with
     * isInit false, so originClientId keeps the first starting point.
     */
    private fun refreshHistoryData(isInit: Boolean = true) {
        if (isInit) originClientId = curClientId
        curClientId -= singleLimit
        if (curClientId < 2L) {
            mBinding.smartRefresh.finishRefresh()
            loadDateCallback?.invoke(false)
        } else {
            mModel?.getRefreshMessage(
                mChatId, singleLimit, curClientId
            ) { messages, isNoMore ->
                if (messages.isNotEmpty()) {
                    val messageResult = Message()
                    messageResult.addAll(messages)
                    handleState(MessageRefreshSuccess(messageResult, ArrayList(), isNoMore))
                } else {
                    refreshHistoryData(false)
                }
            }
        }
    }

    private fun initChatId() {
        if (messageListBean != null)
            mChatId = messageListBean!!.chatID

        // Without a chat id the key info for the target is fetched first, with Tools.getChatId as
        // the fallback. The id is written back to messageListBean before setup runs. The loading
        // dialog is closed only inside that callback.
        if (mChatId.isEmpty()) {
            LoadingUtils.getInstance().showLoading(this)
            val targetId = messageListBean?.targetId ?: ""
            if (targetId.isNotEmpty()) {
                mModel?.getUserKeyInfo(targetId) {
                    mChatId = it ?: Tools.getChatId(targetId)
                    messageListBean?.chatID = mChatId
                    mModel?.createChatTab(mChatId)
                    createSession()
                    getDbData(mChatId)
                    changeDestroyTime(initDestroyPos, mBinding.ivDestroy, mBinding.ivHeaderTime)
                    getSettingDetails()
                    LoadingUtils.getInstance().dismissLoading()
                    sendDelMsg(mChatId)
                }
            }
        } else {
            mModel?.createChatTab(mChatId)
            getDbData(mChatId)
            changeDestroyTime(initDestroyPos, mBinding.ivDestroy, mBinding.ivHeaderTime)
            getSettingDetails()
            sendDelMsg(mChatId)
        }
    }

    private fun getDbData(chatId: String) {
        setLoading()
        mModel?.getUserInfo(chatId) {
            mModel?.getUserHeader(chatId) {
                mBinding.ivHeader.setImageDrawable(
                    getHeader(
                        messageListBean?.name ?: "", headerUrl = it ?: "", userId = messageListBean?.userId ?: ""
                    )
                )
            }
            // Starts from the session's last read id, or -1 when there is none. The same id seeds
            // the read-position tracker so paging begins where the user left off.
            curClientId = mModel?.querySession(chatId)?.last_read_message_id ?: -1L
            mLastVisibleMessageId = curClientId
            Log.d("TAG", "updateIdList: ++++++++++++++++++++++++++ !!!!!!!!!!! $curClientId , $chatId")
            mModel?.getRefreshMessage(chatId, singleLimit, curClientId, true)
        }
    }

    private fun initListener() {
        mBinding.etChat.clearFocus()
        mBinding.ivSend.setOnClickListener {
            val uuid = getUuid()
            // Input that is blank after trimming is not sent.
            if (TextUtils.isEmpty(mBinding.etChat.text.trim())) return@setOnClickListener
            val sendNum = 1
            LocalDataHelper.getInstance(Constance.context).getBoolean("encrypted", true)
            val destroyTime = Tools.getDestroyTime(mChatId)
            val itemBean = ChatItemBean(
                type = 0,
                content = mBinding.etChat.text.toString(),
                showHeader = showHeader(getUid(0, messageListBean?.targetId ?: "")),
                uid = getUid(0, messageListBean?.targetId ?: ""),
                userName = this.userName, linkMsgId = linkMsgId, replayMsgBean = replayMsgBean, destroyTime = destroyTime,
                payloadType = 1,
                msgStatus = MessageStatus.SENDING.code, clientId = uuid
            )
            // The input is cleared before the send completes, so a failed send does not restore
            // the text.
            mBinding.etChat.setText(null)
            messageListBean.let {
                if (it != null) {
                    if (it.targetId != null) {
                        itemBean.clientId = uuid
                        mModel?.sendEditMessage(
                            mChatId, itemBean.content, uuid, messageListBean, itemBean.linkMsgId
                        ) { _, msgDbId, linkId ->
                            msgDbId?.let {
                                itemBean.msgDbId = it
                                // The link id from the send result replaces the local one only
                                // while a reply is active.
                                if (isReplay) itemBean.linkMsgId = linkId
                                mChatList.add(itemBean)
                                mAdapter.notifyItemRangeInserted(mChatList.size - sendNum, sendNum)
                                notifyReplyCount(mModel?.setReplyCount(mChatId, linkMsgId) ?: 0L, linkMsgId)
                                scrollToPosition(mChatList.size - 1, true)
                                resetMessageList()
                                setEmptyReply()
                            }
                        }
                    }
                }
            }
        }
        mBinding.ivCloseReplay.setOnClickListener {
            setEmptyReply()
        }
        mBinding.ivClose.setOnClickListener {
            finish()
        }
        mBinding.etChat.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val textMessage = s.toString().trim()
                if (textMessage.isNotEmpty()) {
                    mBinding.ivSend.setColorFilter(getColor(R.color.halo_c1))
                } else {
                    mBinding.ivSend.colorFilter = null
                }
            }
        })
        mBinding.ivCall.setOnClickListener {

        }

        mBinding.ivMoreChat.setOnClickListener {
        }

        mBinding.rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // 更新最后可见的消息位置
                if (lastVisiblePosition > mLastVisibleItemPosition) {
                    mLastVisibleItemPosition = lastVisiblePosition
                }
                // Scrolling up with no newer data left sets mCanScroller to false.
                if (dy < 0) {
                    if (mModel?.isLoadNoMore == true) mCanScroller = false
                }
                // Debounce: mRunnable runs DELAY_TIME, 1000 ms, after the last scroll event,
                // however many events arrive.
                mHandler.removeCallbacks(mRunnable)  // 移除之前的 postDelayed 任务
                mHandler.postDelayed(mRunnable, DELAY_TIME)  // 重新设置延时任务
                refreshLastVISIBLEClientId(layoutManager)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    // 更新最后可见的消息位置
                    if (lastVisiblePosition > mLastVisibleItemPosition) {
                        mLastVisibleItemPosition = lastVisiblePosition
                    }
                    mHandler.removeCallbacks(mRunnable)  // 移除之前的 postDelayed 任务
                    mHandler.postDelayed(mRunnable, DELAY_TIME)  // 重新设置延时任务
                    refreshLastVISIBLEClientId(layoutManager)
                }
            }
        })
        mAdapter.addOnItemChildClickListener(R.id.llc_status) { _, _, pos ->
            if (mChatList[pos].type == 0 && mChatList[pos].msgStatus == MessageStatus.SENDFAIL.code) {
                val typeMessage = mChatList[pos].payloadType
                if (typeMessage.isMediaMessage()) {
                    checkFile(pos)
                } else {
                    mModel?.reSendMsg(
                        mChatList[pos], messageListBean?.targetId, mChatId
                    )
                    mChatList[pos].msgStatus = MessageStatus.SENDING.code // 设置为发送中
                    mAdapter.notifyItemLocalChanged(pos)
                }
            }
        }
        mAdapter.addOnItemChildClickListener(R.id.llc_file_status) { _, _, pos ->
            if (mChatList[pos].type == 9 || mChatList[pos].type == 11) {
                if (mChatList[pos].msgStatus == MessageStatus.SENDFAIL.code) {
                    reSendFile(mChatList[pos], pos)
                }
            }
        }
        mAdapter.setOnChildLongClickListener(object : OnChildLongClickListener {
            override fun onChildLongClick(
                holder: RecyclerView.ViewHolder, childView: View, position: Int
            ): Boolean {
                showLongClickPop(mAdapter, holder.itemView, position)
                return true
            }
        })
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            showLongClickPop(adapter, view, position)
            true
        }
        mAdapter.addOnItemChildClickListener(R.id.iv_file_logo) { _, _, position ->
            checkFile(position)
        }
        mAdapter.setOnItemClickListener { _, view, position ->
            openFile(mChatList, position, view.findViewById(R.id.iv_img))
        }
        mBinding.clReplay.setOnClickListener {

        }

        mModel?.unReadCount?.observe(this) {
            mBinding.bottomBtn.visibility = if (it > 0) View.VISIBLE else View.GONE
            mBinding.unReadNum.visibility = if (it <= 0) View.GONE else View.VISIBLE
            // Counts above 99 are shown as "99+"; zero or less hides both the badge and the
            // button.
            if (it <= 99)
                mBinding.unReadNum.text = it.toString()
            else
                mBinding.unReadNum.text = "99+"
        }

        mBinding.bottomBtn.setOnClickListener {
            scrollToBottom()
        }
        mBinding.ivEtDelete.setOnClickListener {
            deleteLastGrapheme(mBinding.etChat.text)
        }
        mBinding.ivImage.clickNoRepeat {
            sendImageMsg(mBinding.rvChat)
        }
        mBinding.ivFile.clickNoRepeat {
            sendFileMsg(mBinding.rvChat)
        }
    }

    private fun showLongClickPop(
        adapter: BaseQuickAdapter<ChatItemBean, *>, view: View, position: Int
    ) {
        // Messages still sending and system tips get no menu.
        if (adapter.items[position].msgStatus == MessageStatus.SENDING.code // 发送中，不显示popu
            || adapter.items[position].payloadType.isSystemTips()
        ) return
        showMenuAndPop(
            view,
            mBinding.overlay,
            mBinding.clContainer,
            adapter.items[position],
            name = messageListBean?.name ?: ""
        ) {
            when (it) {
                "item_copy" -> {}

                "item_del_me" -> delMsgPpo(true, mChatList[position])

                "close_pop" -> {
                    mBinding.clContainer.removeAllViews()
                    mBinding.overlay.gone()
                }

                "item_replay" -> {
                    isReplay = true
                    mBinding.clReplay.visible()
                    val bean = adapter.items[position]
                    val fileSendBean = if (bean.payloadType.isMediaMessage()) {
                        GsonTools.parseResponseBean<FileSendBean>(bean.content)
                    } else {
                        null
                    }
                    // linkMsgId has the form messageId_targetId_payloadType, for example
                    // "m1_u2_1". notifyReplyCount and notifyDelMsgContent read only the part
                    // before the first "_".
                    linkMsgId = "${bean.messageId}_${messageListBean?.targetId}_${bean.payloadType}"
                    val replayBean = ReplayMsgBean(
                        bean.uid ?: "",
                        bean.messageId ?: "",
                        bean.userName ?: "",
                        if (bean.payloadType.isMediaMessage()) fileSendBean else bean.content,
                        bean.payloadType
                    )
                    replayMsgBean = replayBean
                    showReplyView(replayBean, fileSendBean)
                }

                "item_del_target" -> delMsgPpo(false, mChatList[position])
            }
        }
    }

    private fun setReplyClose(msgDbId: Long?) {
        if (replayMsgBean != null) {
            // The reply bar is cleared only when the removed message is the one being replied to.
            if (replayMsgBean?.replayMsgId == mChatList.find { it.msgDbId == msgDbId }?.messageId) setEmptyReply()
            return
        }
    }

    private fun setEmptyReply() {
        mBinding.clReplay.gone()
        replayMsgBean = null
        linkMsgId = ""
    }

    private fun showReplyView(bean: ReplayMsgBean?, fileSendBean: FileSendBean?) {
        mBinding.tvReplayName.text = getString(R.string.reply_to, bean?.replayName)
        // Reply preview by type: 2 shows the base64 thumbnail, 5 the file name with its icon, 1
        // the parsed text. For type 1 replayContent holds the message text.
        when (bean?.replayType) {
            2 -> {
                mBinding.ivReplayPhoto.loadBase64(fileSendBean?.thumbnail ?: "")
                mBinding.ivReplayPhoto.visible()
                mBinding.tvReplayContent.text = "Photo"
            }

            5 -> {
                mBinding.tvReplayContent.text = "[File]${fileSendBean?.name}"
                if (fileSendBean != null) {
                    mBinding.ivReplayPhoto.setImageResource(FileUtils.queryFileIcon(fileSendBean))
                    mBinding.ivReplayPhoto.visible()
                }
            }

            1 -> {
                mBinding.tvReplayContent.text =
                    ChatPayloadAnalysisHelper.analysisPayload(bean?.replayContent as String)
                mBinding.ivReplayPhoto.gone()
            }
        }
    }

    override fun handleState(state: State) {
        when (state) {
            is UserInfoSuccess -> {
                userKey = state.msg
            }

            is FriendAddSuccess -> {
            }

            is DeleteRefresh -> {
                // Removal runs 100 ms later through mRemoveHandler, after the reply bar check for
                // the same database id.
                mRemoveHandler.postDelayed({
                    setReplyClose(state.position)
                    removeChatList(state.position)
                    mModel?.notifyRefreshChannel()
                }, 100)
            }

            is TimeSettingState -> {
                changeDestroyTime(initDestroyPos, mBinding.ivDestroy, mBinding.ivHeaderTime)
            }
            is MessageRefreshSuccess -> {
                isFrefreshNoMore = state.isFrefreshNoMore
                //需要拉取消息
                if (state.needPullMsgIds.isNotEmpty()) {
                    oldMessage = state.messages
                    isPullMsgByIds = true
                    mModel?.pullMessage(
                        mChatId, state.needPullMsgIds,
                        mBinding.smartRefresh.isRefreshing || mBinding.smartRefresh.isLoading || mChatList.isNullOrEmpty()
                    )
                }
                //不需要拉取消息
                else {
                    if (mBinding.clLoading.visibility == View.VISIBLE) {
                        loadingEnd() // 加载结束
                    }
                    // An empty first load gets three placeholder rows: a type 5 "today" header and
                    // types 2 and 3 marked read. They are added only while the list is empty, so
                    // repeats do not stack.
                    if (state.messages.isNullOrEmpty()) {
                        if (mChatList.size == 0) {
                            mChatList.add(
                                ChatItemBean(5, getString(R.string.today), "", timestamp = Tools.getCurrentTime())
                            )
                            mChatList.add(ChatItemBean(2, "", msgStatus = MessageStatus.READED.code))
                            mChatList.add(ChatItemBean(3, "", msgStatus = MessageStatus.READED.code))
                            mAdapter.notifyDataSetChanged()
                        }
                        if (mBinding.smartRefresh.isRefreshing || mBinding.smartRefresh.isLoading) {
                            mBinding.smartRefresh.finishLoadMore()
                            mBinding.smartRefresh.finishRefresh()
                        }
                        loadDateCallback?.invoke(false)
                    } else {
                        if (mModel != null) {
                            mModel?.changeMessageToItem(
                                mChatId,
                                mBinding.smartRefresh.isRefreshing || isPreLoadHistoryData,
                                isFrefreshNoMore,
                                messageListBean,
                                messageIds,
                                state.messages,
                                mChatList
                            ) { messages, _ ->
                                if (mChatList.isNotEmpty()) {
                                    // Rows to rebind after a prepend: singleLimit when it is above
                                    // 10, else three times it. So 20 gives 20 and 10 gives 30.
                                    val refreshLimit = if (singleLimit > 10) singleLimit else singleLimit * 3
                                    // Refresh or history preload prepends through
                                    // loadDataSilently. Load-more or new-data preload appends. Any
                                    // other state only reports that nothing was added.
                                    if (mBinding.smartRefresh.isRefreshing || isPreLoadHistoryData) {
                                        if (messages.isNotEmpty()) {
                                            Log.d("TAG", "loadDataSilently: ++++++++++++ ${messages.size}")
                                            loadDataSilently(refreshLimit, messages) {
                                                loadDateCallback?.invoke(messages.isNotEmpty())
                                            }
                                        } else {
                                            Log.d("TAG", "loadDataSilently: ++++++++++++  !! ${messages.size}")
                                            mBinding.smartRefresh.finishRefresh()
                                            loadDateCallback?.invoke(false)
                                        }
                                    } else if (mBinding.smartRefresh.isLoading || isPreLoadNewData) {
                                        mChatList.addAll(messages) // 加载更多,添加数据
                                        mAdapter.notifyItemRangeInserted(mChatList.size - messages.size, messages.size)
                                        mBinding.smartRefresh.finishLoadMore()
                                        resetMessageList()
                                        loadDateCallback?.invoke(messages.isNotEmpty())
                                    } else {
                                        loadDateCallback?.invoke(false)
                                    }
                                    messages.forEach {
                                        notifyReplyCount(mModel?.setReplyCount(mChatId, it.linkMsgId) ?: 0L, it.linkMsgId)
                                    }
                                } else {
                                    // 默认初始化,添加数据
                                    mChatList.addAll(messages)
                                    mBinding.rvChat.locationMessage()
                                    mHandler.removeCallbacks(mRunnable)  // 移除之前的 postDelayed 任务
                                    mHandler.postDelayed(mRunnable, DELAY_TIME)  // 重新设置延时任务
                                    resetMessageList()
                                    messages.forEach {
                                        notifyReplyCount(mModel?.setReplyCount(mChatId, it.linkMsgId) ?: 0L, it.linkMsgId)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {}
        }
    }

    fun RecyclerView.smoothScrollToPositionWithOffset(
        position: Int, offset: Int, onScrollEnd: () -> Unit
    ) {
        // 添加滚动监听器，等待滚动完成
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollEnd()
                }
            }
        })
        val manager = layoutManager as LinearLayoutManager
        manager.scrollToPositionWithOffset(position, offset)
    }

    /**
     * Prepends a history page without moving the reader. The refresh header is closed at once,
     * then after 100 ms the page goes in at index 0 and the list jumps back to the row that was at
     * the top.
     */
    private fun loadDataSilently(
        refreshLimit: Int, items: List<ChatItemBean>, block: () -> Unit = {}
    ) {
        mBinding.smartRefresh.finishRefresh(0)
        mBinding.smartRefresh.postDelayed({
            mChatList.addAll(0, items)
            val layoutManager = mBinding.rvChat.layoutManager as LinearLayoutManager
            // curClientId is the anchor row. If it is not in the list, the value saved by
            // refreshHistoryData is used once and reset to -1. An anchor still missing gives index
            // -1.
            var bean = mChatList.find { it.msgDbId == curClientId }
            // 找不到当前位置时回退到刷新前记录的位置
            if (bean == null && originClientId != -1L) {
                curClientId = originClientId
                originClientId = -1L
                bean = mChatList.find { it.msgDbId == curClientId }
            }
            val index = mChatList.indexOf(bean)
            Log.d("TAG", "loadDataSilently: ++++++++++++++++++ $index , $bean")
            mAdapter.notifyItemRangeInserted(0, items.size)
            // Places the anchor 60 dp below the top edge, so the prepended rows sit above the
            // visible area.
            layoutManager.scrollToPositionWithOffset(index, dpToPx(this, 60F))
            resetMessageList()
            block.invoke()
        }, 100)
    }

    private var originClientId = -1L
    /**
     * Tracks the newest read message as a database id plus its timestamp; -1 means not known yet.
     * The stored position only moves forward in time, so scrolling back up never lowers it.
     */
    private fun refreshLastVISIBLEClientId(layoutManager: LinearLayoutManager) {
        if (mLastVisibleMessageId == -1L) {
            mAdapter.items.find {
                isFilterMessage(it)
            }?.let {
                mLastVisibleMessageId = it.msgDbId
                mLastVisibleClientTime = it.timestamp
                storeLastVisibleMessageId()
            }
        }
        if (mLastVisibleClientTime == 0L && mLastVisibleMessageId != -1L) {
            mLastVisibleClientTime =
                mAdapter.items.find { it.msgDbId == mLastVisibleMessageId }?.timestamp ?: 0L
        }
        if (mLastVisibleMessageId == -1L) return
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        if (lastVisiblePosition < 0) return
        // Uses the nearest row passing isFilterMessage at or above the last visible row. For
        // example, with last visible position 7, rows 7 down to 0 are searched; if none passes,
        // row 7 itself is used.
        val lastVisibleItemIndex = mAdapter.items.subList(0, lastVisiblePosition + 1).reversed()
            .find { isFilterMessage(it) }?.let {
                mAdapter.items.indexOf(it)
            } ?: lastVisiblePosition
        val lastVisibleItem = mAdapter.items.getOrNull(lastVisibleItemIndex) ?: return
        val lastVisibleClientId = lastVisibleItem.msgDbId
        val lastVisibleClientTime = lastVisibleItem.timestamp
        if (lastVisibleClientTime > mLastVisibleClientTime) {
            if (isFilterMessage(lastVisibleItem)) {
                // A row with msgDbId -1 has no database id yet. It is matched in mMessageList by
                // content and timestamp, or looked up by messageId. The lookup is asynchronous, so
                // the timestamp below is already stored before the id arrives.
                if (lastVisibleItem.msgDbId == -1L) {
                    if (lastVisibleItem.messageId == null) {
                        val lastMessage =
                            mMessageList.find { it.content == lastVisibleItem.content && it.timestamp == lastVisibleItem.timestamp }
                        lastMessage?.let {
                            mLastVisibleMessageId = it.msgDbId
                            storeLastVisibleMessageId()
                        }
                    } else {
                        mModel?.getMessageDbIdByMessageId(mChatId, lastVisibleItem.messageId!!) {
                            mLastVisibleMessageId = it?.toLong() ?: -1L
                            storeLastVisibleMessageId()
                        }
                    }
                } else {
                    mLastVisibleMessageId = lastVisibleClientId
                    storeLastVisibleMessageId()
                }
                mLastVisibleClientTime = lastVisibleClientTime
            } else {
                // The last visible row is not a message bubble, so the row just above it is tried
                // instead, under the same newer-than rule.
                val preBubbleMessage = mAdapter.items.getOrNull(lastVisibleItemIndex - 1)
                if (isFilterMessage(preBubbleMessage) && (preBubbleMessage?.timestamp
                        ?: 0L) > mLastVisibleClientTime
                ) {
                    mLastVisibleMessageId = preBubbleMessage!!.msgDbId
                    mLastVisibleClientTime = preBubbleMessage.timestamp
                    storeLastVisibleMessageId()
                }
            }
        }
    }

    override fun sendResult(response: Any) {
    }

    private fun dealWsMsg(data: Messages) {
        // When the newest page is not loaded, incoming messages are not placed in the list; only
        // the unread count is refreshed.
        if (mModel?.isLoadNoMore == false) {
            // 更新未读数量
            mModel?.refreshUnReadCount(mChatId)
            return
        }
        try {
            val layoutManager = mBinding.rvChat.layoutManager as LinearLayoutManager
            val isLoadJustNow =
                mAdapter.items[layoutManager.findLastVisibleItemPosition()].content == mChatList.lastOrNull()?.content
            data.data.forEach { messageInfo ->
                if (messageInfo.chatId == mChatId) {
                    // Each of these returns leaves dealWsMsg itself, so the remaining entries of
                    // data are not processed. A payloadType of 402 first reloads the chat
                    // settings.
                    if (messageInfo.payloadType == 6) return
                    if (messageInfo.payloadType == 402) getSettingDetails()
                    if (messageInfo.payloadType.isVideoOrAudio()) return
                    // A leading "-" on the id marks a hang-up. The status is applied to the
                    // message whose id is the same without the sign.
                    if (messageInfo.messageId.startsWith("-")) {
                        notifyMessageStatus(
                            MessageStatus.HANGUP, messageInfo.chatId, messageInfo.messageId.substring(1)
                        )
                        return
                    }
                    // Only ids already shown are updated here, in place, with their new type and
                    // payload; unknown ids are not inserted by this path.
                    if (messageIds.contains(messageInfo.messageId)) {
                        val mtext = mChatList.find {
                            messageInfo.messageId == it.messageId
                        }
                        mtext?.let {
                            val index = mChatList.indexOf(it)
                            it.payloadType = messageInfo.payloadType
                            it.content = messageInfo.payload ?: ""
                            mAdapter.notifyItemLocalChanged(index)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace() // 打印异常
        }
    }

    override fun receiveMessage(message: Messages) {
        loadingEnd()
        Log.e("receiveMessage", "${GsonTools.toJson(message)}---$mUserId")
        try {
            // While a pull by ids is pending, every reply except request codes 232 and 234 is held
            // back. Its entries for this chat are sorted by sendTime and kept in reLoadMessages,
            // so pushes arriving mid-pull are not mixed into the page being rebuilt.
            if (isPullMsgByIds && message.requestCode != 232 && message.requestCode != 234) {
                // 拉取期间收到的消息，等拉取结束后再处理
                if (message.data.size > 0) {
                    message.data.sortBy { it.sendTime }
                    message.data.forEach {
                        if (it.chatId == mChatId.toString()) reLoadMessages.add(it)
                    }
                }
                return
            }
            // This reply answers the pull, so the flag is cleared first. Any early return below
            // leaves the screen out of pull mode.
            if (isPullMsgByIds) { // 主动拉取的方式
                isPullMsgByIds = false
                if (mBinding.clLoading.visibility == View.VISIBLE) {
                    loadingEnd() // 加载结束
                }
                // No parked page to merge with, so the pull reply is ignored.
                if (oldMessage == null) return   // 旧消息为空直接返回
                if (message.resultCode == 1) {
                    if (mModel != null) {
                        mModel?.updateReceiveMessage(
                            mChatId, message, oldMessage
                        ) {
                            mModel?.changeMessageToItem(
                                mChatId,
                                mBinding.smartRefresh.isRefreshing || isPreLoadHistoryData,
                                isFrefreshNoMore,
                                messageListBean,
                                messageIds,
                                it,
                                mChatList
                            ) { messages, _ ->
                                if (messages.isEmpty() && mBinding.smartRefresh.isRefreshing && !isFrefreshNoMore) {
                                    onRefresh()
                                    return@changeMessageToItem
                                }
                                if (mChatList.isNotEmpty()) {
                                    val refreshLimit = if (singleLimit > 10) singleLimit else singleLimit * 3
                                    if (mBinding.smartRefresh.isRefreshing || isPreLoadHistoryData) {
                                        loadDataSilently(refreshLimit, messages) {
                                            loadDateCallback?.invoke(messages.isNotEmpty())
                                        }
                                    } else if (mBinding.smartRefresh.isLoading || isPreLoadNewData) {
                                        mChatList.addAll(messages) // 加载更多,添加数据
                                        mAdapter.notifyItemRangeInserted(mChatList.size - messages.size, messages.size)
                                        mBinding.smartRefresh.finishLoadMore()
                                        resetMessageList()
                                        loadDateCallback?.invoke(messages.isNotEmpty())
                                    } else {
                                        loadDateCallback?.invoke(false)
                                    }
                                } else { // 默认初始化,添加数据
                                    mChatList.addAll(messages)
                                    mBinding.rvChat.locationMessage()
                                    mAdapter.notifyItemRangeInserted(mChatList.size - messages.size, messages.size)
                                    mHandler.removeCallbacks(mRunnable)  // 移除之前的 postDelayed 任务
                                    mHandler.postDelayed(mRunnable, DELAY_TIME)  // 重新设置延时任务
                                    resetMessageList()
                                }
                                // Messages held back during the pull are replayed through
                                // dealWsMsg only after the pulled page is in mChatList, then the
                                // buffer is emptied.
                                if (reLoadMessages.size > 0) {
                                    dealWsMsg(Messages(reLoadMessages, 0))
                                    reLoadMessages.clear()
                                }
                            }
                        }
                    }
                } else {
                    // On a failed pull the held-back messages are dropped. A load-more is closed;
                    // otherwise refreshHistoryData steps back another singleLimit ids from
                    // curClientId.
                    if (reLoadMessages.size > 0) reLoadMessages.clear()
                    Toast.makeText(this, "Failed to load, please try again", Toast.LENGTH_LONG).show()
                    if (mBinding.smartRefresh.isLoading || isPreLoadNewData) {
                        mBinding.smartRefresh.finishLoadMore()
                        loadDateCallback?.invoke(false)
                    } else {
                        refreshHistoryData()
                    }
                }
            } else {
                dealWsMsg(message)
                mBinding.rvChat.postDelayed({
                    resetMessageList()
                    Log.d("TAG", "setOnLoadMoreListener: +++++++++++++++++++++++ !!!!!!!!!!!!! ${mChatList.filter { it.type == 0 || it.type == 1 }.lastOrNull()?.msgDbId
                    } , ${mChatList.filter { it.type == 0 || it.type == 1 }.lastOrNull()?.content}")
                }, 100)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            // A tap on the list area closes the emoji panel if open, otherwise the keyboard. The
            // touch is still dispatched either way.
            if (isShouldHideInput(mBinding.rvChat, motionEvent) && (mShowEmoji || mShowKeyboard)) {
                if (mShowEmoji) {
                    hideEmoji(mBinding.clBottom)
                } else {
                    hideSoftInput(mBinding.rvChat.windowToken)
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    override fun receiveMessageStatus(messageStatus: MessageStatus, messageIds: HashMap<String, List<String>>) {
        mModel?.changeSessionCursor(
            mChatId,
            messageStatus,
            messageIds,
            isDataBottom(mBinding.rvChat)
        ) {
            // A cursor id of -1 or null leaves the tracked read position unchanged.
            if ((it?.id ?: -1L) != -1L) {
                mLastVisibleMessageId = it?.id!!
                mLastVisibleClientTime = it!!.update_at
            }
        }
        when (messageStatus) {
            MessageStatus.READED -> {
                // For read receipts the stored read time and expire duration are fetched per
                // message and copied onto the matching row.
                messageIds[mChatId]?.forEach { messageId ->
                    val clientChatItem = mChatList.find { it.messageId == messageId }
                    mModel?.getMsgInfo(messageId, mChatId) { msgInfo ->
                        clientChatItem?.let {
                            val index = mChatList.indexOf(clientChatItem)
                            clientChatItem.msgStatus = MessageStatus.READED.code
                            clientChatItem.readAt = msgInfo.read_at
                            clientChatItem.expireDuration = msgInfo.expire_duration
                            mAdapter.notifyItemLocalChanged(index)
                        }
                    }
                }
            }

            MessageStatus.ARRIVAL -> {
                messageIds[mChatId]?.forEach { messageId ->
                    val clientChatItem = mChatList.find { it.messageId == messageId }
                    clientChatItem?.let {
                        val index = mChatList.indexOf(clientChatItem)
                        // Arrival never lowers a status. The row is changed only when its code is
                        // below ARRIVAL's, so a read message stays read.
                        if (clientChatItem.msgStatus < MessageStatus.ARRIVAL.code) {
                            clientChatItem.msgStatus = MessageStatus.ARRIVAL.code
                            mAdapter.notifyItemLocalChanged(index)
                        }
                    }
                }
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        mBinding.ivLoading.clearAnimation()
        // Observers of "call_operation" for this activity are removed before the views are torn
        // down.
        LiveDataBus.getInstance().with("call_operation", MessageListBean::class.java).removeObservers(this)
        mBinding.vp2.adapter = null
        mBinding.vp2.removeAllViews()
        super.onDestroy()
    }

    private fun storeLastVisibleMessageId() {
        val id = mLastVisibleMessageId
        Log.d("TAG",
            "updateIdList: ++++++++++++++++++++++++++ !!!!!!!!!!! $id , ${mAdapter.items.find { it.msgDbId == mLastVisibleMessageId }?.content}")
        mModel?.storeLastVisibleMessageId(mChatId, mLastVisibleMessageId, isDataBottom(mBinding.rvChat))
    }

    private fun scrollToPosition(position: Int, isSend: Boolean = false) {
        scrollToPosition(mBinding.rvChat, position, isSend)
    }

    /**
     * 通知当前消息状态
     * */
    private fun notifyMessageStatus(status: MessageStatus, chatId: String, messageId: String) {
        // Only the first row with this id is changed. Its read time becomes now and its expire
        // duration the current destroyTime.
        mChatList.forEachIndexed { index, it ->
            if (it.messageId == messageId) {
                it.msgStatus = status.code
                it.readAt = Tools.getCurrentTime()
                it.expireDuration = this.destroyTime
                mAdapter.notifyItemLocalChanged(index) // 局部刷新
                return
            }
        }
    }

    private fun createSession() {
    }

    private fun delMsgPpo(isDelMe: Boolean, chatItemBean: ChatItemBean) {
    }

    private fun scrollToBottom() {
    }

    override fun onClose() {
        onKeyBoardClose(mBinding.clBottom)
    }

    override fun onHeightChanged(height: Int) {
        onKeyBoardHeightChanged(height, mBinding.clBottom, mBinding.rvChat)
    }

    override fun screenLockCallback() {
        hideSoftInput(mBinding.etChat.windowToken)
        hideEmoji(mBinding.clBottom)
    }

    override fun delMsg(dealList: List<String>, chatId: String, linkMsgId: String) {
        if (chatId != mChatId) return
        // Only the first id in dealList is used, so the list must not be empty. A missing row
        // makes removeChatList receive 0.
        val messageDbId = mChatList.find { it.messageId == dealList[0] }
        setReplyClose(messageDbId?.msgDbId)
        notifyReplyCount(mModel?.setReplyCount(mChatId, linkMsgId) ?: 0L, linkMsgId)
        notifyDelMsgContent(dealList[0])
        removeChatList(messageDbId?.msgDbId ?: 0L)
    }

    private fun notifyReplyCount(replyCount: Long, linkMsgId: String) {
        // Matches rows whose messageId equals the part of linkMsgId before the first "_".
        mAdapter.items.filter { it.messageId == linkMsgId.split("_")[0] }.forEach {
            it.replyCount = replyCount
            val index = mChatList.indexOf(it)
            mAdapter.notifyItemChanged(index)
        }
    }

    private fun notifyDelMsgContent(messageId: String) {
        val dataList = mAdapter.items.filter {
            // Replies to the deleted message keep their reply bean, but its content is blanked and
            // the name reset to the row's userName.
            it.linkMsgId.split("_")[0] == messageId
        }
        dataList.forEach {
            if (it.replayMsgBean != null) {
                it.replayMsgBean?.replayName = it.userName ?: ""
                it.replayMsgBean?.replayContent = ""
            }
            val index = mChatList.indexOf(it)
            mAdapter.notifyItemChanged(index)
        }
    }

    fun loadingEnd() {
        isShowLoading = false
        rotationAnimator?.cancel()
        mBinding.clLoading.gone()
        setLoadingText(isNet)
    }

    /**
     * Without network the "connecting" text is shown; with network the status text is hidden in
     * both cases.
     */
    fun setLoadingText(isNet: Boolean) {
        if (!isNet) {
            mBinding.tvStatusNet.text = getString(R.string.connecting)
            mBinding.tvStatusNet.visible()
        } else {
            if (isShowLoading) {
                mBinding.tvStatusNet.text = getString(R.string.loading_global)
                mBinding.tvStatusNet.gone()
            } else {
                mBinding.tvStatusNet.gone()
            }
        }
    }

    /**
     * Any running spinner is cancelled first so repeated calls do not stack animators. One turn
     * takes 1400 ms and it repeats until loadingEnd.
     */
    fun setLoading() {
        isShowLoading = true
        rotationAnimator?.cancel()
        rotationAnimator = ObjectAnimator.ofFloat(mBinding.ivLoading, "rotation", 0f, 360f).apply {
            duration = 1400
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
        setLoadingText(isNet)
    }
}
