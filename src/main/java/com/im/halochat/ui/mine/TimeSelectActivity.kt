/*
 * Shows a fixed list of durations and lets the user pick one: the message auto-delete period when
 * the "type" extra is "message", or the screen-lock timeout when it is "lock". init fills mList,
 * hands that same list to the adapter and attaches a click handler that moves the single selection
 * flag between rows. Pressing back, either on the title bar or with the hardware key, runs
 * callResult. It saves the chosen milliseconds per user in LocalDataHelper and in Constance,
 * returns the label and type as the result, and finishes.
 */
package com.im.halochat.ui.mine

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import com.im.halochat.R
import com.im.halochat.base.BaseMVVMActivity
import com.im.halochat.base.State
import com.im.halochat.databinding.ActivityTimeSelectBinding
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.mine.adapter.TimeSelectAdapter
import com.im.halochat.ui.mine.bean.TimeBean
import com.im.halochat.ui.mine.viewmodel.MineCommonViewModel
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TimeSelectActivity : BaseMVVMActivity<ActivityTimeSelectBinding, MineCommonViewModel>
    (ActivityTimeSelectBinding::inflate) {

    /**
     * The adapter is given mList itself, so the click handler changes the select flags on the
     * shown items in place and then only asks for those rows to be redrawn.
     */
    private val mAdapter = TimeSelectAdapter()
    private val mList = arrayListOf<TimeBean>()

    /**
     * Any value other than "message", including null, takes the screen-lock branch in callResult.
     */
    private var mType: String? = ""

    override fun provideViewModel(): Class<MineCommonViewModel> {
        return MineCommonViewModel::class.java;
    }

    override fun init() {
        mBinding.apply {
            titleView.changeTitle(LanguageUtils.getUiStringCommon(R.string.settings_security))
            textview.setText(LanguageUtils.getUiStringCommon(R.string.a_self_destruct_timer))
            textview1.setText(LanguageUtils.getUiStringCommon(R.string.settings_securityDesc))
        }
        LocalDataHelper.getInstance(this).getString("userId", "")
        intent.getStringExtra("type").also {
            mType = it
            when (it) {
                "message" -> {
                    mBinding.titleView.changeTitle(LanguageUtils.getUiStringCommon(R.string.settings_autoDeleteMessages))
                    // Durations are in milliseconds, for example 1 hour gives 3,600,000 and Off
                    // gives 0. A row starts selected when its value equals the current
                    // DEFAULT_DESTROY_TIME, so a stored 0 preselects Off.
                    val list: List<TimeBean> = listOf(
                        createTimeBean(LanguageUtils.getUiStringCommon(R.string.a_off), 0.toDuration(DurationUnit.MINUTES).inWholeMilliseconds, Constance.DEFAULT_DESTROY_TIME),
                        createTimeBean(LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesMinute1), 1.toDuration(DurationUnit.MINUTES).inWholeMilliseconds, Constance.DEFAULT_DESTROY_TIME),
                        createTimeBean(LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesHour1), 1.toDuration(DurationUnit.HOURS).inWholeMilliseconds, Constance.DEFAULT_DESTROY_TIME),
                        createTimeBean(LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesDay1), 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds, Constance.DEFAULT_DESTROY_TIME),
                        createTimeBean(LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesWeek1), 7.toDuration(DurationUnit.DAYS).inWholeMilliseconds, Constance.DEFAULT_DESTROY_TIME),
                        createTimeBean(LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesMonth1), 30.toDuration(DurationUnit.DAYS).inWholeMilliseconds, Constance.DEFAULT_DESTROY_TIME),
                        createTimeBean(LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesMonth6), 180.toDuration(DurationUnit.DAYS).inWholeMilliseconds, Constance.DEFAULT_DESTROY_TIME),
                        createTimeBean(LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesYear1), 365.toDuration(DurationUnit.DAYS).inWholeMilliseconds, Constance.DEFAULT_DESTROY_TIME),
                    )
                    mBinding.rvTime.apply {
                        // The list is built only once per screen, because init adds to mList,
                        // which starts empty.
                        mAdapter.submitList(
                            mList.apply {
                                addAll(list)
                            }
                        )
                        adapter = mAdapter
                    }
                }
                "lock" -> {
                    mBinding.titleView.changeTitle(LanguageUtils.getUiStringCommon(R.string.a_screen_lock_timeout))
                    mBinding.rvTime.apply {
                        mAdapter.submitList(
                            mList.apply {
                                // Each row is preselected when DEFAULT_SCREEN_LOCK matches it, for
                                // example 5 * 60 * 1000 = 300,000 for five minutes. If the current
                                // value matches no row, nothing starts selected.
                                add(TimeBean(LanguageUtils.getUiStringCommon(R.string.a_1_minute), 60 * 1000L, Constance.DEFAULT_SCREEN_LOCK == 60 * 1000L))
                                add(TimeBean(LanguageUtils.getUiStringCommon(R.string.a_5_minute), 5 * 60 * 1000L, Constance.DEFAULT_SCREEN_LOCK == 5 * 60 * 1000L))
                                add(TimeBean(LanguageUtils.getUiStringCommon(R.string.a_30_minute), 30 * 60 * 1000L, Constance.DEFAULT_SCREEN_LOCK == 30 * 60 * 1000L))
                                add(TimeBean(LanguageUtils.getUiStringCommon(R.string.a_1_hour), 60 * 60 * 1000L, Constance.DEFAULT_SCREEN_LOCK == 60 * 60 * 1000L))
                            }
                        )
                        adapter = mAdapter
                    }
                }
            }
        }
        // Keep exactly one item selected
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mList.firstOrNull {
                it.select
            }
            // With no row selected yet, the click simply selects the clicked row. Otherwise the
            // selection moves from the old row to the new one and both rows are redrawn. Clicking
            // the row that is already selected does nothing, so a selection can never be cleared.
            if (item == null) {
                mList[position].select = true
                mAdapter.notifyItemChanged(position)
            } else {
                val indexOf = mList.indexOf(item)
                if (position == indexOf)
                    return@setOnItemClickListener
                mList[indexOf].select = false
                mList[position].select = true
                mAdapter.notifyItemChanged(indexOf)
                mAdapter.notifyItemChanged(position)
            }
        }
        mBinding.titleView.setOnBackListener {
            callResult()
            // The back listener gets no view, so the click is tracked on the title bar.
            SensorsDataAutoTrackHelper.trackViewOnClick(mBinding.titleView)
        }
    }

    /**
     * callResult already calls finish, and super still gets the key afterwards for its normal back
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callResult()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun handleState(state: State) {
    }

    private fun callResult() {
        // The user id prefixes every key written below; if no id is stored, the keys become just
        // "_destroy" and so on.
        val currentUserId = LocalDataHelper.getInstance(this).getString("userId", "") ?: ""
        val intent = Intent()
        val bundle = Bundle()
        val find = mList.find {
            it.select
        }
        // When nothing is selected, the result bundle is left empty and carries neither "data" nor
        // "type".
        find?.also {
            bundle.putString("data", it.content)
            bundle.putString("type", mType)

        }

        if (mType == "message") {
            // With no selection this stores 0, which is the Off value, but Constance keeps its old
            // value because the block below is skipped.
            LocalDataHelper.getInstance(this).putLong(currentUserId + "_destroy", find?.time ?: 0L)
            find?.also {
                Constance.DEFAULT_DESTROY_TIME = it.time
            }

        } else {
            // The screen-lock flag is always set to true here, whatever the selection; only the
            // stored time depends on it.
            LocalDataHelper.getInstance(this).putBoolean(currentUserId + "_screen_lock", true)
            LocalDataHelper.getInstance(this).putLong(currentUserId + "_screen_lock_time", find?.time ?: 0L)
            find?.also {
                Log.e("LocalDataHelper", it.time.toString())
                Constance.setDefaultScreenTime(it.time)
            }
        }
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Builds a row whose select flag is true only when time equals compareValue, which is how init
     * marks the currently saved duration.
     */
    private fun createTimeBean(content: String, time: Long = 0L, compareValue: Long): TimeBean {
        return TimeBean(content, time, time == compareValue)
    }
}
