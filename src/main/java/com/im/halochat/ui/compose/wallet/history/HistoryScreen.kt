/*
 * Renders a wallet transaction history screen with Jetpack Compose. HistoryScreen holds a state
 * list of date groups, shows two SelectElement chips in a row, then a LazyColumn that emits, for
 * each group, a sticky header keyed by its time and one item that renders the whole group.
 * HistoryItem draws one transaction row, choosing its icon, labels, sign and colours from the
 * bean's transactionType and transactionState. SelectElement is a rounded, clickable chip with an
 * icon, a single-line label and a trailing indicator image. Sizes go through cdp, crdp and csp,
 * and most labels come from LanguageUtils.getUiString.
 */
package com.im.halochat.ui.compose.wallet.history

import androidx.annotation.DrawableRes
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.formatWithEllipsis

/**
 * The opt-in is needed because stickyHeader in the LazyColumn below is an experimental foundation
 * API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HistoryScreen(modifier: Modifier = Modifier) {

    // The list is created once per composition through remember, so recompositions keep it, but it
    // is rebuilt if the composable leaves and re-enters composition. As a snapshot state list, any
    // add or remove makes the LazyColumn recompose. It holds three groups of four transactions,
    // and only one of them is Pending and one Failed, so both badge variants in HistoryItem
    // appear.
    val historyList = remember {

       mutableStateListOf(
           HistoryListBean(
               time = "2025-03-06",
               translist = listOf(
                   HistoryBean(transactionType = TransactionType.Received, link = "dfghjkl;fasaasdafsas", symbol = "SOL", amount = "1200", gas = "0.001sol"),
                   HistoryBean(transactionType = TransactionType.Send, link = "dfghjkl;kjhgfdfgh", symbol = "SOL", amount = "1200", gas = "0.001sd"),
                   HistoryBean(transactionType = TransactionType.Send, link = "dfghjkl;1fghjklkjhgfdfghj", symbol = "SOL", amount = "1200", gas = "0.001sd"),
                   HistoryBean(transactionType = TransactionType.Received, link = "dfghjkl;kjhgfdgggggfgh", symbol = "SOL", amount = "1200", gas = "0.001sd"),
               )
           ),
           HistoryListBean(
               time = "2025-03-09",
               translist = listOf(
                   HistoryBean(transactionType = TransactionType.Received, link = "dfghjkl;fasaasdafsas", symbol = "SOL", amount = "1200", gas = "0.001sd"),
                   HistoryBean(transactionType = TransactionType.Send, link = "dfghjkl;kjhgfdfgh", symbol = "SOL", amount = "1200", gas = "0.001sd"),
                   HistoryBean(transactionType = TransactionType.Send, link = "dfghjkl;1fghjklkjhgfdfghj", symbol = "SOL", amount = "1200", gas = "0.001sd"),
                   HistoryBean(transactionType = TransactionType.Received, transactionState = TransactionState.Failed, link = "dfghjkl;kjhgfdgggggfgh","SOL","1200","0.001sd"),
               )
           ),
           HistoryListBean(
               time = "2025-03-12",
               translist = listOf(
                   HistoryBean(transactionType = TransactionType.Received, transactionState = TransactionState.Pending, link = "dfghjkl;fasaasdafsas","SOL","1200","0.001sd"),
                   HistoryBean(transactionType = TransactionType.Send, link = "dfghjkl;kjhgfdfgh", symbol = "SOL", amount = "1200", gas = "0.001sd"),
                   HistoryBean(transactionType = TransactionType.Send, link = "dfghjkl;1fghjklkjhgfdfghj", symbol = "SOL", amount = "1200", gas = "0.001sd"),
                   HistoryBean(transactionType = TransactionType.Received, link = "dfghjkl;kjhgfdgggggfgh", symbol = "SOL", amount = "1200", gas = "0.001sd"),
               )
           )
       )
    }

    WithoutBackgroundTemplate(modifier = Modifier.fillMaxSize(), {}, localTheme.current.background) {

        Row(modifier = Modifier.padding(start = 14.dp)
            , verticalAlignment = Alignment.CenterVertically
        ) {
            // Both chips share the same click handler, which only calls ToastUtil.show with a
            // fixed string.
            SelectElement(icon = R.drawable.icon_wallet_all, text = "Account\uD83E\uDD73") { ToastUtil.show("SelectElement") }

            Spacer(modifier = Modifier.width(12.dp))

            SelectElement(icon = R.drawable.icon_btc, text = "BNB Mainnet") { ToastUtil.show("SelectElement") }
        }

        // Modifier order matters here: padding comes before clip, so the rounded 10-corner clip is
        // applied to the already inset area and scrolling content is cut at those rounded edges.
        LazyColumn(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 14.dp)
                .clip(RoundedCornerShape(crdp(10))),

            ) {

            // The lambda parameter shadows the outer list and stands for one group. Each group
            // contributes exactly two lazy entries: a header and one item.
            historyList.forEach { historyList ->
                stickyHeader(
                    key = historyList.time
                ){
                    // The sticky header key is the group's time, and lazy keys must be unique, so
                    // two groups with the same time string would make the LazyColumn throw.
                    historyHeader(item = historyList)
                }

                // This key is built from the group's hashCode, so two groups with equal hash codes
                // would collide the same way. It also changes whenever the hash changes, which
                // resets that item's saved state.
                item(
                   key = "wallet_" + historyList.hashCode()
                ){

                    historyWalletItem(item = historyList)
                }

            }
        }

    }



}

/**
 * The row is clickable as a whole and forwards taps to onClick. Its status colour is chosen once
 * and shared by the badge tint, the address line and the amount.
 */
@Composable
fun HistoryItem(modifier: Modifier = Modifier, historyBean: HistoryBean,onClick:() -> Unit) {

    val localTheme = localTheme.current
    // This is keyed on historyBean, so a different bean recomputes the colour. For example, Failed
    // maps to fontRed, which then tints the badge background at 10% alpha and colours the address
    // and amount text.
    var textColor by remember(historyBean) {
        mutableStateOf(when (historyBean.transactionState) {
            TransactionState.Pending -> localTheme.networkTextColor
            TransactionState.Failed -> localTheme.fontRed
            TransactionState.Succeed -> localTheme.fontT1
        })
    }


    // Clip comes before clickable so the ripple follows the rounded corners, and clickable comes
    // before padding so the padding is also tappable. Because height follows the 14dp vertical
    // padding, the row's total height is cdp(54) plus 28dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(crdp(10)))
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 14.dp)
            .height(cdp(54)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Row(verticalAlignment = Alignment.CenterVertically) {

            // Both when expressions on transactionType are exhaustive over Send and Received, so
            // no else branch is needed.
            val resId = when (historyBean.transactionType) {
                TransactionType.Send -> R.drawable.icon_wallet_history_send
                TransactionType.Received -> R.drawable.icon_wallet_history_received
            }

            // Coil's AsyncImage is given a drawable resource id as its model rather than a URL.
            AsyncImage(modifier = Modifier.size(cdp(32)), model = resId, contentDescription = "")
            Spacer(Modifier.width(10.dp))

            Column(verticalArrangement = Arrangement.Center,horizontalAlignment = Alignment.Start) {


                Row(verticalAlignment = Alignment.CenterVertically){
                    Text(
                        text = when (historyBean.transactionType) {
                            TransactionType.Send -> LanguageUtils.getUiString(R.string.send)
                            TransactionType.Received -> LanguageUtils.getUiString(R.string.received)
                        }, style = TextStyle(
                            color = haloT1,
                            fontSize = csp(14),
                            fontWeight = FontWeight(600)
                        )
                    )

                    //Status other failed and pending
                    if (historyBean.transactionState != TransactionState.Succeed){
                        // The badge is only built for Pending or Failed. The Succeed branches in
                        // the two when expressions inside it are never reached, but they keep
                        // those expressions exhaustive.
                        Row(
                            modifier = Modifier.padding(start = 6.dp)
                                .clip(RoundedCornerShape(crdp(4)))
                                .background(textColor.copy(alpha = 0.1f))
                                .padding(horizontal = 2.dp,1.dp),
                            verticalAlignment = Alignment.CenterVertically){
                            // The badge background is textColor at alpha 0.1, so a Pending badge
                            // is tinted with networkTextColor and a Failed badge with fontRed.
                            Image(
                                painter = painterResource(id = when (historyBean.transactionState) {
                                        TransactionState.Pending -> R.drawable.icon_history_pending
                                        TransactionState.Failed -> R.drawable.icon_history_fail
                                        TransactionState.Succeed -> R.drawable.icon_history_pending
                                              }),
                                    contentDescription = "")
                            Spacer(Modifier.width(6.dp))
                            // The badge label uses fontT3 at a fixed 10.sp, not csp, so it does
                            // not follow the csp scaling used by the other row texts.
                            Text(
                                text = when (historyBean.transactionState) {
                                    TransactionState.Pending -> LanguageUtils.getUiString(R.string.wallet_pending)
                                    TransactionState.Failed -> LanguageUtils.getUiString(R.string.wallet_failed)
                                    TransactionState.Succeed -> LanguageUtils.getUiString(R.string.wallet_failed)
                                }, style = TextStyle(
                                    color = localTheme.fontT3,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight(500)
                                )
                            )
                        }
                    }


                }

                Spacer(Modifier.height(6.dp))

                Row(verticalAlignment = Alignment.Top){

                    // Send rows prefix the address with the wallet_to string and Received rows
                    // with wallet_from. Both pass the link through formatWithEllipsis.
                    Text(
                        text =    when (historyBean.transactionType) {
                            TransactionType.Send -> "${LanguageUtils.getUiString(R.string.wallet_to)} ${historyBean.link.formatWithEllipsis()}"
                            TransactionType.Received -> "${LanguageUtils.getUiString(R.string.wallet_from)} ${historyBean.link.formatWithEllipsis()}"
                        },

                        style = TextStyle(
                            color = textColor,
                            fontSize = csp(11),
                            fontWeight = FontWeight(500)
                        )
                    )


                }
            }
        }
        Column(verticalArrangement = Arrangement.Center,horizontalAlignment = Alignment.End) {


            // The sign, amount and symbol are joined with spaces, so a Send of 1200 SOL renders as
            // "- 1200 SOL" and a Received one as "+ 1200 SOL".
            Text(
                modifier = Modifier,
                text = "${when (historyBean.transactionType) {
                    TransactionType.Send ->"-"
                    TransactionType.Received -> "+"
                }} ${historyBean.amount} ${historyBean.symbol}", style = TextStyle(
                    color = textColor,
                    fontSize = csp(14),
                    fontWeight = FontWeight(600)
                )
            )

            Spacer(Modifier.height(6.dp))

            // This line calls the fully qualified Material Text rather than the imported material3
            // Text. Symbol and gas are joined with no space, so the sample data renders "Gas :
            // SOL0.001sd".
            androidx.compose.material.Text(
                text ="Gas : ${historyBean.symbol}${historyBean.gas}",style = TextStyle(
                    color = localTheme.fontT3,
                    fontSize = csp(11),
                    fontWeight = FontWeight(500)
                )

            )
        }

    }
}

/**
 * Every parameter has a default, so the chip can be called with no arguments. HistoryScreen passes
 * only an icon, a text and a click lambda.
 */
@Composable
fun SelectElement(modifier: Modifier = Modifier,@DrawableRes icon: Int = R.drawable.icon_wallet_all,text: String = "Account\uD83E\uDD73",onClick:(() -> Unit) = {}) {

    val localTheme = localTheme.current

    // The background is drawn after the rounded clip, so it takes the 8-corner shape. The 8dp
    // padding comes after clickable, which keeps the whole chip tappable.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(crdp(8)))
            .background(localTheme.white)
            .clickable { onClick() }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Image(
            painter = painterResource(id = icon), contentDescription = "",
            modifier = Modifier.size(cdp(16))
        )

        Spacer(Modifier.width(4.dp))

        // softWrap is false and maxLines is 1, so a long label stays on one line and ends in an
        // ellipsis instead of growing the chip's height.
        Text(
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            text = text, style = TextStyle(
                color = localTheme.fontT1,
                fontSize = 12.sp,
                fontWeight = FontWeight(500)
            )
        )

        Spacer(Modifier.width(4.dp))

        // The trailing image is fixed at cdp(8) and scaled with ContentScale.FillHeight, so it
        // fills that height whatever the drawable's own size.
        Image(
            painter = painterResource(id = R.drawable.icon_wallet_polygon_3), contentDescription = "",
            modifier = Modifier.size(cdp(8)),
            contentScale = ContentScale.FillHeight
        )
    }
}
