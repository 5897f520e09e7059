/*
 * A bottom popup with a non-looping wheel of fixed durations, in milliseconds. It starts on the
 * caller's current duration and, when the set button is tapped, passes the chosen duration to
 * block and closes.
 */
package com.im.halochat.ui.chat.dailog

import android.content.Context
import com.im.halochat.R
import com.im.halochat.databinding.TimeDestroySelectBinding
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.Tools
import com.lxj.xpopup.core.BottomPopupView
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

/**
 * 消息自毁时间滚轮: 选中后点"设置"回调所选时长(毫秒), 0 为关闭
 */
class WheelTimeView(
    context: Context,
    private val current: Long,
    private val block: (Long) -> Unit,
) : BottomPopupView(context) {

    /**
     * The wheel labels are built from this list in the same order, so a wheel row index is also an
     * index into this list. Entry 0 is the zero duration, and the rest run from 1 minute to 365
     * days.
     */
    private val times = listOf(
        0L,
        1.minutes.inWholeMilliseconds,
        1.hours.inWholeMilliseconds,
        1.days.inWholeMilliseconds,
        7.days.inWholeMilliseconds,
        30.days.inWholeMilliseconds,
        180.days.inWholeMilliseconds,
        365.days.inWholeMilliseconds,
    )

    override fun getImplLayoutId(): Int = R.layout.time_destroy_select

    override fun onCreate() {
        super.onCreate()
        val binding = TimeDestroySelectBinding.bind(contentView)
        binding.textview.text = LanguageUtils.getUiStringCommon(R.string.a_self_destruct_timer)
        binding.loopView.setItems(times.map { Tools.getDestroyTimeStr(it) })
        binding.loopView.setNotLoop()
        // 当前时长不在列表里时停在"1周", 与 getDestroyTimeStr 的默认一致
        val index = times.indexOf(current).takeIf { it >= 0 } ?: times.indexOf(7.days.inWholeMilliseconds)
        binding.loopView.setInitPosition(index)
        binding.tvSet.setOnClickListener {
            // selectedItem is the wheel row. For example, row 2 maps to 1.hours, which is
            // 3,600,000 ms.
            block(times[binding.loopView.selectedItem])
            dismiss()
        }
    }
}
