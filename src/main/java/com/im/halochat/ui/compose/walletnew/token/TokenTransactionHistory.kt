/*
 * Renders a token's transaction history section from a view model created per token. When the
 * token first appears or changes, it asks that view model to load history and to find the chain's
 * explorer URL, then draws from the view model's loading flag, history list and explorer URL.
 * While loading, or when there is no history, it shows a placeholder with an explorer button.
 * Otherwise it lists up to three entries, a local flag reveals the rest, and the footer becomes an
 * explorer button once every entry is visible.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.im.halochat.R
import com.im.halochat.extension.pushWithObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.NewHistoryItem
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenDetailsHistoryViewModel

// Shows a token's recent transaction history, with its loading state, list, and
// "more" or explorer footer.
@Composable
fun TokenTransactionHistory(
    token: HomeTokenBean,
    modifier: Modifier = Modifier,
    viewModel: TokenDetailsHistoryViewModel = hiltViewModel(
        key = "${token.chain_type}_${token.chain_id}_${token.contract_address}"
    ),
) {
    // The hiltViewModel key joins chain type, chain id and contract address, so two tokens on the
    // same screen get separate view model instances rather than sharing one history.
    val theme = LocalTheme.current
    val controller = LocalNavController.current
    // Only the State object is kept, and it is handed to the click handlers, so a click reads the
    // explorer URL held at that moment, even if it arrived after this composition.
    val exploreUrlState = viewModel.exploreUrl.collectAsState()

    // Keyed on token, so both requests run again whenever a token that is not equal to the last
    // one is passed in, and they do not repeat on ordinary recompositions.
    LaunchedEffect(token) {
        viewModel.loadHistoryData(token)
        viewModel.getChainUrl(token.chain_type, token.chain_id)
    }
    val context = LocalContext.current
    val historyList = viewModel.historyList
    // Passed to each row together with the entry, so a row can look up token data that the history
    // item alone does not carry.
    val localTokenList = viewModel.localTokenList
    // 是否展开显示所有历史
    val isExpanded = remember { mutableStateOf(false) }
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 标题行
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_transaction_history),
                modifier = Modifier.padding(horizontal = 20.dp),
                style = TextStyle(
                    color = theme.recordingMinText,
                    fontSize = 14.csp(),
                    fontWeight = FontWeight(500)
                )
            )
            // The spinner sits beside the title and shows only while the view model reports
            // loading; the trailing weighted spacer then pushes empty space to the right.
            if (viewModel.isLoading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.cdp()),
                    color = theme.zise,
                    strokeWidth = 1.cdp()
                )
            }
            Spacer(modifier = Modifier.weight(1f))
        }
        Spacer(modifier = Modifier.height(16.dp))

        // Loading takes priority over data, so during a reload the placeholder replaces any
        // entries from an earlier load; for example, 5 cached items with isLoading true still show
        // the empty image and explorer button.
        if (viewModel.isLoading.value || historyList.isEmpty()) {
            // 空列表状态
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.search_empty),
                    contentDescription = null,
                    modifier = Modifier.size(100.cdp())
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.a_wallet_view_more_on_the_b_e),
                    style = TextStyle(
                        color = theme.recordingMinText,
                        fontSize = 12.csp(),
                        fontWeight = FontWeight(500)
                    ),
                )
                Spacer(modifier = Modifier.height(16.dp))
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.crdp()))
                        .background(theme.background)
                        .notIndicationClick {
                            // The same explorer action as the expanded-list footer, so the user
                            // can reach the chain explorer even when no local history exists.
                            openUrlIfNotEmpty(context, exploreUrlState)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_wallet_check_on_explorer),
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        style = TextStyle(
                            color = theme.fontT1,
                            fontSize = 14.csp(),
                            fontWeight = FontWeight(600)
                        )
                    )
                }
            }

        } else {
            // 非空列表状态

            // 最多显示3条
            val displayCount = if (historyList.size > 3 && !isExpanded.value) 3 else historyList.size


            // displayCount caps the list at three only while it is collapsed: 5 items collapsed
            // gives 3, 5 items expanded gives 5, and 2 items gives 2 whatever the flag says.
            for (index in 0 until displayCount) {
                val item = historyList[index]
                NewHistoryItem(historyItem = item, tokenList = localTokenList) {
                    // The tapped entry goes to the detail route as an object under the key "item",
                    // and the detail screen has to read it back under that same key.
                    controller.pushWithObject(Destinations.HistoryDetailScreen.route, "item", item)
                }

                // Dividers go only between rows, so 3 shown rows get 2 dividers and a single row
                // gets none.
                if (index < displayCount - 1) {
                    HorizontalDivider(
                        modifier = Modifier.padding(start = 68.dp, end = 8.dp),
                        thickness = 0.5.dp,
                        color = theme.divider
                    )
                }

            }

            // 展开/查看更多按钮
            if (historyList.size > 3 && !isExpanded.value) {
                // 非展开状态-显示more按钮
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.crdp()))
                        .background(theme.background)
                        .clickable { isExpanded.value = true },
                    contentAlignment = Alignment.Center
                ) {
                    // Expanding only goes one way: nothing sets the flag back to false, and
                    // because it uses remember, it returns to collapsed only when this composable
                    // leaves and later re-enters composition.
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_more),
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        style = TextStyle(
                            color = theme.fontT1,
                            fontSize = 12.csp(),
                            fontWeight = FontWeight(600)
                        )
                    )
                }
            } else {
                // 展开状态-显示查看区块链浏览器
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.crdp()))
                        .background(theme.background)
                        .clickable {
                            // This branch covers both an expanded list and a list of three or
                            // fewer entries, so short lists never show the more button and go
                            // straight to the explorer link.
                            openUrlIfNotEmpty(context, exploreUrlState)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_wallet_check_on_explorer),
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        style = TextStyle(
                            color = theme.fontT1,
                            fontSize = 12.csp(),
                            fontWeight = FontWeight(600)
                        )
                    )
                }
            }

        }

        // Bottom spacing applies in every state, so the section keeps the same gap below the
        // placeholder and below the list.
        Spacer(modifier = Modifier.height(20.dp))
    }
}
