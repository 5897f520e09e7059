/*
 * Shows the call participants as a grid of cards and keeps two rosters: list, which is what is on
 * screen, and orgList, which holds the full roster while one card is shown full screen. goFullMode
 * copies list into orgList and keeps only the tapped entry, and exitFullMode copies it back. While
 * in full mode, adds and removes go to orgList only, so the single card stays alone. Each change
 * to the list count runs upDataList, which picks column count, card height and padding. Scrolling
 * reports the visible entries to StreamHelper.
 */
package com.im.halochat.ui.call.cardlist

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.im.halochat.R
import com.im.halochat.base.dpToPx
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.im.halochat.ui.call.mediaKit.StreamHelper
import com.im.halochat.ui.message.bean.RoomUserInfo
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.ScreenUtils

/**
 * 卡片离散列表
 */
class CardListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs,defStyleAttr) {
    /**
     * Entries currently rendered. This is the list handed to the adapter in init, so changes are
     * followed by notify calls rather than a new submitList.
     */
    private val list = mutableListOf<RoomUserInfo>()
    /**
     * Full roster saved while isFull is true. add, update and remove calls keep it current so that
     * exitFullMode can restore it.
     */
    private val orgList = mutableListOf<RoomUserInfo>()
    var isFull = false
    private var childHeight = 0
    private val cardListAdapter: CardListAdapter by lazy {
        CardListAdapter().apply {
            // The full-screen button switches to this card's entry alone and posts "join_full".
            addOnItemChildClickListener(R.id.iv_full){adapter, view, position ->
                view.gone()
                goFullMode(position)
                EventBusUtil.post("join_full")
            }

            // ClickUtils.isFastClick debounces repeated taps before "stop_screen" is posted.
            addOnItemChildClickListener(R.id.btn_stop){ adapter, view, position ->
                if (ClickUtils.isFastClick()){
                    return@addOnItemChildClickListener
                }
                EventBusUtil.post("stop_screen")
            }

            addOnItemChildClickListener(R.id.iv_change_camera){ adapter, view, position ->
                QuickVOListener.getRoomService().switchCamera()
            }

            // A tap on a card in full mode is only forwarded as "full_click". A tap on the user's
            // own "screen_" card does nothing. Any other card toggles its full-screen button.
            addOnItemChildClickListener(R.id.item_content){ adapter, view, position ->
                if (isFull){
                    EventBusUtil.post("full_click")
                    return@addOnItemChildClickListener
                }
                if(list[position].userId == "screen_"+CallManager.instance.userId){
                    return@addOnItemChildClickListener
                }
                if (view.findViewById<FrameLayout>(R.id.iv_full).visibility == View.VISIBLE){
                    view.findViewById<View>(R.id.iv_full).gone()
                }else{
                    view.findViewById<View>(R.id.iv_full).visible()
                }
            }
        }
    }
    private lateinit var gridLayoutManager: GridLayoutManager
    private var mRecyclerView : RecyclerView? = null

    /**
     * Height given to a lone card. It starts as the screen height and is replaced by this view's
     * height in onSizeChanged.
     */
    private var mHeight = 0
    init {
        mRecyclerView = RecyclerView(context)
        gridLayoutManager = GridLayoutManager(context, 2)
        mRecyclerView?.layoutManager = gridLayoutManager
        mRecyclerView?.adapter = cardListAdapter
        cardListAdapter.submitList(list)
        mRecyclerView?.setPadding(0, context.dpToPx(50f), 0, context.dpToPx(50f));
        cardListAdapter.setOnItemClickListener { adapter, view, position ->

        }
        addView(mRecyclerView)

        // Both callbacks send StreamHelper the whole list plus the visible entries. Entry 0 is
        // always put first, even when scrolled out of view. Example: with positions 2..5 visible,
        // the visible list is [list[0], list[2], list[3], list[4], list[5]].
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                var firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) return
                val visibleList = mutableListOf<RoomUserInfo>()
                if(firstVisible != 0) {
                    visibleList.add(list[0])
                }
                for (i in firstVisible..lastVisible) {
                    visibleList.add(list[i])
                }
                StreamHelper.updateCallVisibleUsers(list,visibleList)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // 如果滚动停止了，可以获取最新的可视范围
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                    var firstVisible = layoutManager.findFirstVisibleItemPosition()
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) return
                    val visibleList = mutableListOf<RoomUserInfo>()
                    if(firstVisible != 0) {
                        visibleList.add(list[0])
                    }
                    for (i in firstVisible..lastVisible) {
                        visibleList.add(list[i])
                    }
                    for (i in firstVisible..lastVisible) {
                        visibleList.add(list[i])
                    }
                    StreamHelper.updateCallVisibleUsers(list,visibleList)
                }
            }
        })

        // Fallback until the first layout pass reports a real size.
        mHeight = ScreenUtils.getScreenHeight(Constance.context)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mHeight = h
    }

    // 在指定位置添加用户
    fun addUserDataWithIndex(data: RoomUserInfo?,index: Int) {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        if (data == null) return
        // In full mode the new entry only joins the saved roster, and the single full-screen card
        // stays untouched.
        if (isFull) {
            orgList.add(index,data)
            return
        }
        list.add(index,data)
        upDataList()
        // May switch straight into full mode if CallManager records a full-screen user who has
        // just arrived.
        tryApplyPendingFullMode()
    }

    // 添加用户
    fun addUserData(data: RoomUserInfo?) {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        if (data == null) return
        if (isFull) {
            orgList.add(data)
            return
        }
        list.add(data)
        upDataList()
        tryApplyPendingFullMode()
    }

    /**
     * Replaces every entry whose userId matches, in both rosters. Only matches in list trigger a
     * per-item refresh through notifyList. A null argument does nothing.
     */
    fun update(data: RoomUserInfo?) {
        data?.let {
            if (isFull) {
                orgList.forEachIndexed { index, roomUserInfo ->
                    if (roomUserInfo.userId == it.userId)
                        orgList[index] = it
                }
            }

            list.forEachIndexed { index, roomUserInfo ->
                if (roomUserInfo.userId == it.userId) {
                    list[index] = it
                    notifyList(index)
                }
            }
        }

    }

    /**
     * IDs starting with "screen_" are matched on userId, and all others on memberVideo?.id. Only
     * the first match is removed.
     */
    fun removeUserData(userId: String?,notUpdateInFull: Boolean = false) {
        userId?.let {
            if (isFull) {
                val find = if (userId.startsWith("screen_")){
                    orgList.find { it.userId == userId }
                }else{
                    orgList.find { it.memberVideo?.id == userId }
                }
                if (find != null){
                    orgList.remove(find)
                }
            }
            // With notUpdateInFull set, only orgList can change, and only in full mode. Otherwise
            // nothing happens.
            if (notUpdateInFull) return
            val find = if (userId.startsWith("screen_")){
                list.find { it.userId == userId }
            }else{
                list.find { it.memberVideo?.id == userId }
            }
            if (find != null){
                list.remove(find)
                upDataList()
            }
        }
    }

    /**
     * Exposes the same list that getData returns, under the JVM name "data".
     */
    val data: MutableList<RoomUserInfo>
        @JvmName("data") get() = getData()

    fun getData() : MutableList<RoomUserInfo> {
        return list
    }

    fun getDataOrg() : List<RoomUserInfo> {
        return orgList
    }

    /**
     * Records the full-screen state in CallManager first, so tryApplyPendingFullMode can restore
     * it. It then saves the roster and keeps just the entry at pos, which upDataList lays out at
     * full height.
     */
    fun goFullMode(pos : Int) {
        CallManager.instance.isFull = true
        CallManager.instance.fullScreenUserId = list.getOrNull(pos)?.userId
        isFull = true
        orgList.clear()
        orgList.addAll(list)
        val info = list[pos]
        list.clear()
        list.add(info)
        CallFloatManager.instance.hide()
        upDataList()
    }

    /**
     * The roster is restored only if a saved one exists. The floating view is shown again only
     * when no "screen_" entry is present, either for the user's own video or for
     * CallFloatManager's target member.
     */
    fun exitFullMode() {
        CallManager.instance.isFull = false
        CallManager.instance.fullScreenUserId = null
        isFull = false
        if(orgList.isNotEmpty()) {
            list.clear()
            list.addAll(orgList)
            if (!list.any { it.userId?.startsWith("screen_") == true }) {
                if (CallFloatManager.instance.targetMemberId == CallManager.instance.userId){
                    CallFloatManager.instance.showVideoView()
                }else{
                    CallFloatManager.instance.showTargetVideo(CallFloatManager.instance.targetMemberId)
                }
            }
            upDataList()
        }
    }

    /**
     * Runs only when this view is not in full mode while CallManager still is. It enters full mode
     * once the recorded fullScreenUserId is in list.
     */
    private fun tryApplyPendingFullMode() {
        if (isFull) {
            return
        }

        if (!CallManager.instance.isFull) {
            return
        }

        val pendingUserId = CallManager.instance.fullScreenUserId ?: return
        val targetPos = list.indexOfFirst { it.userId == pendingUserId }
        if (targetPos < 0) {
            return
        }

        goFullMode(targetPos)
        EventBusUtil.post("join_full")
    }

    /**
     * Layout depends on list.size. With 1 entry: one column, mHeight tall, no padding. With 2: one
     * column, 284dp, padding 14/110/14/150dp. With 3 and no screen share: one column, 188dp, side
     * padding 85dp. Otherwise, when there are 3 or more: two columns, 160dp, side padding 20dp.
     */
    private fun upDataList(){
        val containScreen = list.any { it.userId.startsWith("screen_") }
        var spanCount = 1
        var top = 50f
        var bottom = 50f
        var lr = 0f
        if (list.size == 1) {
            childHeight = mHeight

        }else if (list.size == 2){
            childHeight = context.dpToPx(284f)
            top = 110f
            bottom = 150f
            lr = 14f
        }else if (list.size == 3 && !containScreen){
            childHeight = context.dpToPx(188f)
            top = 110f
            bottom = 150f
            lr = 85f
        }else if (list.size >= 3){
            spanCount = 2
            childHeight = context.dpToPx(160f)
            top = 110f
            bottom = 150f
            lr = 20f
        }
        // The adapter is told the full-mode flag before the rebind at the end of this method.
        cardListAdapter.setIsFullMode(isFull)
        if (list.size == 1) {
            mRecyclerView?.setPadding(0, 0, 0, 0);
        }else {
            mRecyclerView?.setPadding(context.dpToPx(lr), context.dpToPx(top), context.dpToPx(lr), context.dpToPx(bottom));
        }
        val gridLayoutManager = GridLayoutManager(context,spanCount )
        // With a screen share in two-column mode, position 0 spans both columns. Example: 4
        // entries give rows [0], [1, 2], [3].
        if(containScreen && spanCount == 2) {
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0)   2
                    else  1
                }
            }
        }
        // A new GridLayoutManager is built on every call, because the span count and span lookup
        // both change.
        mRecyclerView?.layoutManager = gridLayoutManager
        mRecyclerView?.itemAnimator = null
        notifyDataSetChanged()
    }

    /**
     * The payload key follows the entry's type: 0 CameraEnable, 1 MicEnable, 2 Speaking (carrying
     * isCanTalk), 3 Screen, 4 network. For any other type no refresh is sent.
     */
    private fun notifyList(index: Int) {
        when (list[index].type) {
            0 -> {
                val bundle = Bundle().apply {
                    putString("CameraEnable", "")
                }
                cardListAdapter.notifyItemChanged(index, bundle)
            }
            1 -> {
                val bundle = Bundle().apply {
                    putString("MicEnable", "")
                }
                cardListAdapter.notifyItemChanged(index, bundle)
            }
            2 -> {
                val bundle = Bundle().apply {
                    putBoolean("Speaking",list[index].isCanTalk)
                }
                cardListAdapter.notifyItemChanged(index, bundle)
            }
            3 -> {
                val bundle = Bundle().apply {
                    putString("Screen", "")
                }
                cardListAdapter.notifyItemChanged(index, bundle)
            }
            4 -> {
                val bundle = Bundle().apply {
                    putString("network", "")
                }
                cardListAdapter.notifyItemChanged(index, bundle)
            }

            else -> Unit
        }
    }

    /**
     * The card height must reach the adapter before the full rebind so that every bound card uses
     * it.
     */
    private fun notifyDataSetChanged(){
        Log.d("CardListView", "notifyDataSetChanged: $childHeight")
        cardListAdapter.setChildHeight(childHeight)
        cardListAdapter.notifyDataSetChanged()
    }

}
