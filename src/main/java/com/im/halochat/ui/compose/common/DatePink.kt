/*
 * Builds a wheel-style date picker from three scrolling columns for month, day and year.
 * DatePickerColumn draws one column and keeps a MutableState<Int> in step both ways: a changed
 * value scrolls the list, and a scroll that has stopped writes the centred item back into the
 * value. DataTimePicker holds the saveable year, month and day. It derives the month and day lists
 * from the chosen year and month so that nothing later than maxDate can be picked, and it lowers
 * the selection when a list gets shorter. Save reports the selection as a year-month-day string,
 * and Close only calls onClose.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.DateUtil
import com.im.halochat.ui.compose.ext.getDayOfMonth
import com.im.halochat.ui.compose.ext.getMonthAbbreviationArray
import com.im.halochat.ui.compose.ext.getMonthh
import com.im.halochat.ui.compose.ext.getYearr
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.NetTimeUtil

import java.util.Date
import java.util.LinkedList

import kotlinx.coroutines.launch

//滚轮中带空白的行数
private const val EMPTY_COUNT = 2

/**
 * Draws one wheel column of (value, label) pairs; the first element of the pair in the middle slot
 * is what gets written to valueState.
 */
@Composable
fun DatePickerColumn(
    pairList: List<Pair<Int, String>>,
    itemHeight: Dp,
    itemWidth: Dp? = null,
    valueState: MutableState<Int>,
    focusColor: Color = Color(0xFF703EFF),
    unfocusColor: Color = Color(0xFF666666)
) {
    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()

    val safeList = remember(pairList) {
        // An empty list is replaced by a single (1, "1") entry, so the index lookups and
        // safeList[...] below always have an element to read.
        if (pairList.isEmpty()) listOf(1 to "1") else pairList
    }

    // 列表或选中值变化时，滚动到选中值所在位置
    LaunchedEffect(safeList, valueState.value) {
        // A value that is not in the list gives -1, which is clamped to 0, so the wheel shows the
        // first entry.
        val targetIndex = safeList.indexOfFirst { it.first == valueState.value }
        val safeIndex = targetIndex.coerceAtLeast(0)

        // scrollToItem puts lazy item safeIndex at the top, and because two spacers come before
        // the data, that places data item safeIndex in the middle slot.
        lazyListState.scrollToItem(safeIndex)
    }

    // 监听滚动状态，滚动停止后更新选中值
    val isScrolling = lazyListState.isScrollInProgress
    // Keyed on the scrolling flag, so this restarts each time a scroll starts or stops; the body
    // acts only once the scroll has stopped.
    LaunchedEffect(key1 = isScrolling) {
        if (!lazyListState.isScrollInProgress) {
            // 使用 coerceIn 防止越界
            val firstVisibleIndex = lazyListState.firstVisibleItemIndex
                .coerceIn(0, safeList.lastIndex)
            // Writing the value also restarts the scroll-to-value effect above for the same index,
            // and the animation below then pulls the partly scrolled item flush to the top, which
            // centres it.
            valueState.value = safeList[firstVisibleIndex].first

            // 动画滚动到最终位置
            lazyListState.animateScrollToItem(firstVisibleIndex)
        }
    }

    // Six item heights minus half an item of padding on each side leave a viewport of five items:
    // with 50.dp items the column is 300.dp tall with 25.dp padding, and it shows lazy items k to
    // k+4, whose middle one, k+2, is data item k because of the two leading spacers.
    val lazyColumnModifier = Modifier
        .height(itemHeight * (2 * EMPTY_COUNT + 2))
        .padding(vertical = itemHeight / 2)

    LazyColumn(
        modifier = lazyColumnModifier,
        state = lazyListState
    ) {
        // 顶部空白项
        repeat(EMPTY_COUNT) {
            // The leading spacers let the first data item reach the middle slot.
            item {
                Spacer(modifier = Modifier.height(itemHeight))
            }
        }

        // 数据项
        itemsIndexed(
            items = safeList,
            key = { index, _ -> index },
            contentType = { _, _ -> null }
        ) { index, year ->
            val isFocused = lazyListState.firstVisibleItemIndex == index

            // Without itemWidth the box takes the width of its text.
            val boxModifier = Modifier
                .height(itemHeight)
                .then(itemWidth?.let { Modifier.width(it) } ?: Modifier)
                .clickable {
                    // Tapping scrolls this item to the top lazy position, which is the middle
                    // slot; the scroll-stop effect then writes its value.
                    coroutineScope.launch {
                        lazyListState.animateScrollToItem(index)
                    }
                }

            Box(
                modifier = boxModifier,
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = year.second,
                    color = if (isFocused) focusColor else unfocusColor,
                    fontSize = if (isFocused) 16.sp.scale() else 14.sp.scale(),
                    fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Normal
                )
            }
        }

        // 底部空白项
        repeat(EMPTY_COUNT) {
            // The trailing spacers let the last data item reach the middle slot.
            item {
                Spacer(modifier = Modifier.height(itemHeight))
            }
        }
    }
}

@Composable
fun DataTimePicker(
    date: Date = Date(),
    maxDate: Date = Date(NetTimeUtil.currentTimeMillis()),
    onDataChange: (String) -> Unit,
    onClose: () -> Unit
) {
    val itemHeight = 50.dp

    // yearMax is a var because the year-list builder further down counts it down.
    var yearMax = maxDate.getYearr()
    val monthMax = maxDate.getMonthh()
    val dayMax = maxDate.getDayOfMonth()

    // The three selections start from date and are kept by rememberSaveable, so they survive
    // recreation.
    val currentYear = rememberSaveable {
        mutableIntStateOf(date.getYearr())
    }

    val currentMonth = rememberSaveable {
        mutableIntStateOf(date.getMonthh())
    }

    val currentDay = rememberSaveable {
        mutableIntStateOf(date.getDayOfMonth())
    }

    // 选中最大年份时，月份只到最大日期的月份
    val monthPairList = remember(currentYear.intValue) {
        val maxValue = if (currentYear.intValue == yearMax) {
            monthMax
        } else {
            12
        }
        (1..maxValue).map { it to getMonthAbbreviationArray(it) }
    }

    // 月列表变短时，修正已选的月
    LaunchedEffect(key1 = monthPairList) {
        // If month 9 was selected and the list now ends at 6, the month becomes 6, which scrolls
        // the month wheel and recomputes the day list.
        val lastMonth = monthPairList.last().first
        if (currentMonth.intValue > lastMonth) {
            currentMonth.intValue = lastMonth
        }
    }

    // 日数取决于所选年月，且不超过最大日期
    val dayPairList = remember(currentYear.intValue, currentMonth.intValue) {
        // Earlier years, and earlier months of the max year, get the month's full day count from
        // DateUtil; the max month of the max year, and any year past yearMax, stop at dayMax. With
        // monthMax 6 and dayMax 15 in yearMax, month 6 offers days 1 to 15 and month 5 offers the
        // whole month.
        val maxValue = if (currentYear.intValue < yearMax) {
            DateUtil.getDayCountOfMonth(currentYear.intValue, currentMonth.intValue)
        } else {
            if (currentYear.intValue == yearMax) {
                if (currentMonth.intValue < monthMax) {
                    DateUtil.getDayCountOfMonth(currentYear.intValue, currentMonth.intValue)
                } else {
                    dayMax
                }
            } else {
                dayMax
            }
        }

        (1..maxValue).map { it to "${it}" }
    }

    // 日列表变短时，修正已选的日
    LaunchedEffect(key1 = dayPairList) {
        // Same lowering as for months: a selected 31 becomes 30 when the list now ends at 30.
        val lastDay = dayPairList.last().first
        if (currentDay.intValue > lastDay) {
            currentDay.intValue = lastDay
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(22.dp.scale()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_extracted_close),
                modifier = Modifier.clickable {
                    onClose()
                }
            )
            Text(
                text = LanguageUtils.getUiString(R.string.a_personal_select_birthday),
                style = TextStyle.Default.copy(
                    fontSize = 16.sp.scale(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            )
            Text(
                text = LanguageUtils.getUiString(R.string.buttons_save),
                color = Color(0xFF703EFF),
                modifier = Modifier.clickable {
                    // The parts are not zero-padded, e.g. "2024-6-5", and Save does not call
                    // onClose.
                    onDataChange("${currentYear.intValue}-${currentMonth.intValue}-${currentDay.intValue}")
                }
            )
        }
        Box(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                //月
                DatePickerColumn(
                    monthPairList,
                    itemHeight,
                    itemWidth = 50.dp,
                    currentMonth)
                //日
                DatePickerColumn(
                    dayPairList,
                    itemHeight,
                    valueState = currentDay
                )
                //年，从最大年份倒序到1900年
                val yearPairList = remember {
                    // Built once, because remember has no key. The loop adds years while yearMax
                    // is above 1899, so yearMax 2024 gives 2024 down to 1900, 125 entries, newest
                    // first. The loop leaves yearMax at 1899, so in this composition it has to run
                    // after the month and day lists have read yearMax.
                    val linkedList = LinkedList<Pair<Int, String>>()
                    val minYear = 1899
                    while (minYear < yearMax) {
                        linkedList.add(yearMax to "${yearMax}")
                        yearMax--
                    }
                    linkedList
                }
                DatePickerColumn(
                    yearPairList,
                    itemHeight,
                    itemWidth = 70.dp,
                    currentYear)
            }
        }
    }
}
