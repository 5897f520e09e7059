/*
 * Bottom sheet that shows a group's avatar, name and member count above a collapsible, searchable
 * member list, and starts a voice or video call with the members the user ticked. The header tap
 * toggles isShow, and changeDialogUI shows or hides the divider, search bar and list. Search text
 * and item taps both post delayed work on one main-thread handler, and each post first clears
 * whatever that handler still had pending. Selection flags live on the shared member objects, so
 * ticks survive filtering and are read back from mList when a call button is pressed.
 */
package com.im.halochat.ui.call.dialog

import android.content.Context
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.im.halochat.R
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.ui.call.adapter.GroupMemberSelectAdapter
import com.im.halochat.ui.calls.bean.GroupInfoMember
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.getHeader
import com.lxj.xpopup.core.BottomPopupView
import java.util.ArrayList

class GroupMediaView(
    context: Context,
    private val groupInfo: GroupInfoMember?,
    private val isGroup: Boolean,
    private val block: (List<MemberListBean>, Int) -> Unit
) : BottomPopupView(context) {

    /**
     * Full member list; the adapter is only ever given this list or a filtered view of the same
     * element objects.
     */
    private val mList = ArrayList<MemberListBean>()

    private val mHandler = Handler(Looper.getMainLooper())
    private lateinit var mIvArrow: ImageView
    private lateinit var mDivider: View
    private lateinit var mHeaderContainer: ConstraintLayout
    private lateinit var mSearchContainer: ConstraintLayout

    private lateinit var mHeader: AppCompatImageView
    private lateinit var mIvDefault: ImageView

    private lateinit var mTvName: TextView
    private lateinit var mTvNum: TextView

    private lateinit var mTvSearch: TextView
    private lateinit var mEtSearch: EditText
    private lateinit var mIvSearch: ImageView
    private lateinit var mSearchGroup: Group

    private lateinit var mRvMember: RecyclerView

    /**
     * Whether the member section is expanded; flipped by each header tap.
     */
    private var isShow = false

    private lateinit var mAdapter: GroupMemberSelectAdapter

    private lateinit var mVoiceBtn: LinearLayout
    private lateinit var mVideoBtn: LinearLayout

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_group_member;
    }


    override fun onCreate() {
        super.onCreate()
        initView()
        initListener()
    }

    private fun initListener() {

        // The search hint group is hidden while the field has focus, and comes back on blur only
        // when nothing was typed.
        mEtSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mSearchGroup.gone()
            } else {
                if (mEtSearch.text.toString().isEmpty()) {
                    mSearchGroup.visible()
                }
            }
        }

        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Debounce: each keystroke clears the pending task and reschedules, so filtering
                // runs 500 ms after the last change.
                mHandler.removeCallbacksAndMessages(null)
                mHandler.postDelayed({
                    filterData(s?.toString())
                }, 500)
            }

        })


        mHeaderContainer.setOnClickListener {
            isShow = !isShow
            changeDialogUI()
        }


        mVoiceBtn.setOnClickListener {
            block(getSelectList(), 1)
            hideSoftInput(mEtSearch.windowToken)
            // The listener is handed a fresh list built from mList before the sheet closes.
            dismiss()
        }

        mVideoBtn.setOnClickListener {
            block(getSelectList(), 2)
            hideSoftInput(mEtSearch.windowToken)
            dismiss()
        }


    }

    private fun filterData(filter: String?) {
        // Case-insensitive prefix match on user_name: "an" keeps "Anna" but not "Joan"; null or
        // empty input restores the full list.
        if (!filter.isNullOrEmpty()) {
            val list =
                mList.filter { it.user_name.lowercase().startsWith(filter.lowercase()) }
            mAdapter.submitList(list)
        } else {
            mAdapter.submitList(mList)
        }
    }


    /**
     * Reads flags from mList, not the adapter, so members hidden by the current filter still count
     * if ticked.
     */
    private fun getSelectList() = mList.filter { it.isSelect }.toMutableList()

    private fun changeDialogUI() {
        if (isShow) {
            mDivider.visible()
            mRvMember.visible()
            mSearchContainer.visible()
            // Collapsing hides the keyboard, while expanding only clears focus; the arrow turns
            // 90° when open and 0° when closed.
            clearFocus()
            mIvArrow.rotation = 90f
        } else {
            mDivider.gone()
            mRvMember.gone()
            mSearchContainer.gone()
            mIvArrow.rotation = 0f
            hideSoftInput(mEtSearch.windowToken)
        }
    }

    private fun changeTitle() {
        // Counts ticked members across the whole list, e.g. 3 ticks formats member_selected with
        // 3, replacing the total shown at start.
        val size = mList.filter { it.isSelect }.size
        mTvNum.text = String.format(context.getString(R.string.member_selected), size)
    }

    private fun initView() {
        mHeader = findViewById(R.id.iv_header)
        mIvDefault = findViewById(R.id.iv_default)

        mTvName = findViewById(R.id.tv_name)

        mTvNum = findViewById(R.id.tv_member_num)
        mIvArrow = findViewById(R.id.iv_arrow)

        mDivider = findViewById(R.id.divider)

        mSearchContainer = findViewById(R.id.cl_line_2)

        mHeaderContainer = findViewById(R.id.cl_header)
        mIvSearch = findViewById(R.id.iv_search)
        mTvSearch = findViewById(R.id.tv_search)
        mEtSearch = findViewById(R.id.et_search)
        mSearchGroup = findViewById(R.id.search_group)

        mRvMember = findViewById(R.id.rv_member)

        // Copies the list but keeps the same member objects, so clearing isSelect here resets
        // selection on the group's own objects each time the sheet is created.
        mList.addAll(groupInfo?.groupMembers?.toMutableList() ?: ArrayList())
        for (item in mList) {
            item.isSelect = false
        }

        mAdapter = GroupMemberSelectAdapter()
        mAdapter.submitList(mList)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            adapter.items[position].isSelect = !adapter.items[position].isSelect
            mAdapter.notifyItemChanged(position)
            mHandler.removeCallbacksAndMessages(null)
            // The title recount is debounced by 500 ms on the same handler used for search.
            mHandler.postDelayed({
                changeTitle()
            }, 500)
        }
        mRvMember.adapter = mAdapter

        mVoiceBtn = findViewById(R.id.llc_voice)
        mVideoBtn = findViewById(R.id.llc_video)

        val drawable =
            getHeader(
                groupInfo?.name ?: "",
                0,
                false,
                groupInfo?.avatar ?: "",
                LocalDataHelper.getInstance(context).getString("userId", "") ?: ""
            )
        mHeader.setImageDrawable(drawable)
        mTvName.text = groupInfo?.name
        mTvNum.text = String.format(
            context.getString(R.string.group_members),
            groupInfo?.groupMembers?.size
        )


        // Posted so it runs after layout, when the search field has a window token to hide the
        // keyboard from.
        mHeader.post {
            hideSoftInput(mEtSearch.windowToken)
        }

    }

    private fun hideSoftInput(token: IBinder?) {
        // With no token (view not attached) nothing is done.
        token?.let {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    override fun getMaxHeight(): Int {
        // Sheet may grow to the screen height minus the status bar, e.g. 2400 − 80 = 2320 px.
        val screenHeight = ScreenUtils.getScreenHeight(context)
        return screenHeight - ScreenUtils.getStatusBarHeight(context)
    }
}
