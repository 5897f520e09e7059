/*
 * Shows the detail of a lucky box: the sender, the box message, what the current user grabbed, a
 * status line and the list of grab records. The box data is read once from the navigation entry
 * under "luckyBoxData" and handed to the view model. From then on the view model supplies
 * everything displayed: the box itself, the grab amount, the status text, the currency and the
 * record items. The sender and each receiver are loaded asynchronously into produceState values
 * that start as null, so names first render from a null user and update when loading finishes.
 */
package com.im.halochat.ui.compose.luckybox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.extension.getObject
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.chat.chatWidgets.msg.LuckBoxMsgData
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

/**
 * 红包详情：发送者、祝福语、自己领到的金额、领取进度，以及领取记录列表。
 * 红包数据由上一页以 "luckyBoxData" 传入。
 */
@Composable
fun LuckyBoxDetailScreen(vm: LuckyBoxDetailViewModel = hiltViewModel()) {
    val navController = LocalNavController.current
    // remember keeps the first read, so recompositions do not read the navigation entry again.
    val luckyBoxData = remember { navController.getObject<LuckBoxMsgData>("luckyBoxData") }
    // Reruns only when luckyBoxData changes. A null value never reaches setParams, so the view
    // model is left without a box.
    LaunchedEffect(luckyBoxData) {
        luckyBoxData?.let { vm.setParams(it) }
    }
    // Keyed on vm.luckyBoxData, so the sender lookup restarts once setParams replaces the box.
    val sender by produceState<UserInfo?>(null, vm.luckyBoxData) { loadSenderInfo(vm) }
    val theme = LocalTheme.current

    Column(modifier = Modifier.fillMaxSize().background(theme.white)) {
        HaloTopBar(title = "")
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(scale(20.dp)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = UserUtils.getDisPlayName(sender),
                        color = theme.fontT1,
                        fontSize = scale(18.sp),
                        fontWeight = FontWeight.Bold
                    )
                    // The message row and its spacer are skipped when boxDesc is null; an empty
                    // string still takes up the spacer's height.
                    vm.luckyBoxData?.boxDesc?.let {
                        Spacer(Modifier.height(scale(6.dp)))
                        Text(text = it, color = theme.fontT5, fontSize = scale(14.sp), textAlign = TextAlign.Center)
                    }
                    // An empty string from getGrabCurrency hides the large amount and its spacer.
                    val grab = vm.getGrabCurrency()
                    if (grab.isNotEmpty()) {
                        Spacer(Modifier.height(scale(16.dp)))
                        Text(text = grab, color = theme.fontT1, fontSize = scale(28.sp), fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.height(scale(16.dp)))
                    Text(text = vm.getStatusText(), color = theme.fontT5, fontSize = scale(13.sp), textAlign = TextAlign.Center)
                }
            }
            // Keys join receiver_id and index, so two records from the same receiver still get
            // distinct keys. A record's key changes whenever its position in the list changes.
            itemsIndexed(vm.items, key = { index, item -> "${item.receiver_id}_$index" }) { index, item ->
                LuckyBoxItem(item, vm, index, vm.items.size)
            }
        }
    }
}

/**
 * 一条领取记录：领取人、时间、金额，手气最佳标记
 */
@Composable
fun LuckyBoxItem(item: LuckyBoxUser, vm: LuckyBoxDetailViewModel, index: Int, total: Int) {
    val theme = LocalTheme.current
    // Any exception from getUserInfo leaves receiver null, which keeps one failed lookup from
    // breaking the list. The lookup restarts when receiver_id changes.
    val receiver by produceState<UserInfo?>(null, item.receiver_id) {
        value = try {
            UserUtils.getUserInfo(item.receiver_id)
        } catch (_: Exception) {
            null
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = scale(20.dp), vertical = scale(10.dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = UserUtils.getDisPlayName(receiver), color = theme.fontT1, fontSize = scale(15.sp))
            Text(
                text = Tools.formatTimestamp(item.created_at, "MM-dd HH:mm"),
                color = theme.fontT5,
                fontSize = scale(12.sp)
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            // The amount and the currency text are joined with no separator.
            Text(text = "${item.amount}${vm.getCurrency()}", color = theme.fontT1, fontSize = scale(15.sp))
            // The star is drawn only for the record flagged as best luck.
            if (item.isBestLuck) {
                Text(text = "★", color = theme.fontRed, fontSize = scale(12.sp))
            }
        }
    }
}
