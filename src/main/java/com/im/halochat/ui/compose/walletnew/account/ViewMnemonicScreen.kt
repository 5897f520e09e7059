/*
 * Shows a wallet account's seed phrase behind a tap-to-reveal mask, wrapped in SecureScreen. On
 * first composition the screen reads an AccountBean and a password from the navigation controller
 * and passes them to the view model. The words themselves come from the view model's mnemonicWords
 * flow. Tapping the mask decrypts only when that list is still empty, and reveals the words only
 * if decryption reports success. Tapping the revealed grid masks it again. The grid lays the words
 * out two per row, numbered from 1.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletKeyPasswordViewModel
import com.im.halochat.ui.compose.walletnew.common.SecureScreen

/**
 * showWords is held with remember rather than saved state, so it starts at false each time this
 * screen enters composition. The phrase is therefore always masked on arrival, even if the view
 * model still holds decrypted words.
 */
@Composable
fun ViewMnemonicScreen(
    viewModel: WalletKeyPasswordViewModel = hiltViewModel()
) {
    //主题
    val themeState by ThemeManager.themeState.collectAsState()
    //account
    val account by viewModel.account.collectAsState()
    //nav
    val navController = LocalNavController.current
    //助记词
    val mnemonicWords by viewModel.mnemonicWords.collectAsState()
    //是否展示助记词
    var showWords by remember { mutableStateOf(false) }

    //公共数据初始化
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs this block once per entry into composition, not on every
        // recomposition, so updateAccount is called at most once per visit.
        val agm = navController.getObject<AccountBean>("AccountBean")
        // A missing password becomes an empty string rather than skipping the update; only a
        // missing account skips it.
        val pwd = navController.getObject<String>("password") ?: ""
        if (agm != null) {
            // Without an AccountBean nothing is pushed to the view model, so the title falls back
            // to an empty string unless the view model already holds an account.
            viewModel.updateAccount(agm, pwd)
        }
    }

    //UI展示
    SecureScreen {
        // The title reads account?.name, so it shows an empty string until the view model's
        // account flow emits a non-null account.
        HaloScaffold(
            containerColor = themeState.background,
            topBar = {
                CustomTopBar(
                    title = account?.name ?: "",
                    leftIconRes = R.drawable.ic_wallet_top_back,
                    onLeftClick = { navController.pop() }
                )
            }
        ) {
            // -- 主体内容 --
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp.scale())
                    .padding(top = 24.dp.scale()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "View seed phrase",
                    color = themeState.primaryText,
                    fontSize = 28.sp.scale(),
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "Write down the following words in order and store them securely.Do not share your seed phrase with anyone to prevent asset loss.",
                    color = themeState.secondaryText,
                    fontSize = 15.sp.scale(),
                    modifier = Modifier
                        .padding(top = 8.dp.scale(), bottom = 24.dp.scale())
                )
                // Only one of the two views is composed at a time, so the grid's words are not
                // laid out while the mask is showing.
                if (showWords) {
                    // Hiding only flips local state; the words stay in the view model, so the next
                    // reveal skips decryption.
                    MnemonicGridContainer(mnemonicWords) {
                        showWords = false
                    }
                } else {
                    MnemonicMaskView {
                        //校验解密
                        var success = true
                        // Decryption runs only while the list is empty. Once it has succeeded and
                        // filled mnemonicWords, later reveals reuse those words and success stays
                        // true.
                        if (mnemonicWords.isEmpty()) {
                            success = viewModel.decryptMnemonicWords()
                        }
                        // Worked case: on the first tap the list is empty and decryptMnemonicWords
                        // returns true, so the grid appears. If it returns false, the mask stays
                        // and the tap has no visible effect.
                        if (success) {
                            showWords = true
                        }
                    }
                }
            }
        }
    }
}

/**
 * Only the inner button is clickable; clip comes before clickable so the press ripple stays inside
 * the rounded button shape rather than the square card.
 */
@Composable
private fun MnemonicMaskView(
    onClick: () -> Unit
) {
    val themeState by ThemeManager.themeState.collectAsState()
    // Padding is applied before aspectRatio, so the card is a square whose side is the screen's
    // padded width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp.scale())
            .aspectRatio(1f)
            .background(themeState.white, RoundedCornerShape(26.dp.scale())),
        contentAlignment = Alignment.TopStart
    ) {
        // Padding before background insets this background-coloured panel 16 dp inside the white
        // card, giving a framed look.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp.scale())
                .background(themeState.background, RoundedCornerShape(26.dp.scale())),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //图标
            Image(
                painter = painterResource(id = R.drawable.icon_hide_eyes),
                contentDescription = null,
                modifier = Modifier.size(64.dp.scale())
            )
            //描述
            Text(
                text = "Make sure no one is looking at your screen.",
                color = themeState.primaryText,
                fontSize = 14.sp.scale(),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(top = 16.dp.scale(), bottom = 24.dp.scale())
            )
            //按钮
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp.scale()))
                    .background(themeState.spacerColor, RoundedCornerShape(20.dp.scale()))
                    .clickable { onClick() }
                    .padding(horizontal = 24.dp.scale(), vertical = 10.dp.scale()),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "View seed phrase",
                    color = themeState.primaryText,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
/**
 * The whole card calls onClick through notIndicationClick, so tapping any word, not a dedicated
 * button, hides the phrase again.
 */
@Composable
private fun MnemonicGridContainer(
    mnemonicWords: List<String>,
    onClick: () -> Unit
) {
    val themeState by ThemeManager.themeState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(themeState.white, RoundedCornerShape(26.dp.scale()))
            .padding(horizontal = 16.dp.scale(), vertical = 8.dp.scale())
            .notIndicationClick(){
                onClick()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp.scale()),
            verticalArrangement = Arrangement.spacedBy(12.dp.scale()),
            horizontalAlignment = Alignment.Start
        ) {
            // 逻辑：每两个单词渲染一行 (Left & Right)
            val rowCount = (mnemonicWords.size + 1) / 2

            // rowCount is the word count divided by two, rounded up. For example, 12 words give 6
            // rows and 13 words give 7 rows. An empty list gives 0 rows, leaving just the padded
            // white card.
            for (i in 0 until rowCount) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp.scale()),
                    verticalAlignment = Alignment.Top
                ) {
                    // 左侧单词
                    MnemonicWordItem(
                        number = (i * 2) + 1,
                        word = mnemonicWords[i * 2],
                        modifier = Modifier.weight(1f)
                    )

                    // 右侧单词
                    if ((i * 2) + 1 < mnemonicWords.size) {
                        // The right cell exists only when index i*2+1 is in range. With 13 words,
                        // the last row has i = 6: the left cell shows index 12 as number 13, and
                        // index 13 is not less than 13, so the spacer is used.
                        MnemonicWordItem(
                            number = (i * 2) + 2,
                            word = mnemonicWords[(i * 2) + 1],
                            modifier = Modifier.weight(1f)
                        )
                    } else {
                        // This empty weighted Box keeps a lone left word at half the row width
                        // instead of letting it stretch across.
                        Box(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
/**
 * Modifier order matters here. The vertical 12 dp padding comes before height(42), so 42 dp bounds
 * only the content, and each cell is 42 + 2 × 12 = 66 dp tall before scaling.
 */
@Composable
private fun MnemonicWordItem(
    number: Int,
    word: String,
    modifier: Modifier = Modifier
) {
    val themeState by ThemeManager.themeState.collectAsState()
    Row(
        modifier = modifier
            .background(themeState.background, RoundedCornerShape(8.dp.scale()))
            .padding(horizontal = 16.dp.scale(), vertical = 12.dp.scale())
            .height(42.dp.scale()),
        horizontalArrangement = Arrangement.spacedBy(4.dp.scale()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 16 dp width keeps the words in every row starting at the same offset, whether
        // the number has one digit or two.
        Text(
            text = number.toString(),
            color = themeState.secondaryText,
            fontSize = 12.sp.scale(),
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.width(16.dp.scale())
        )
        // weight(1f) lets the word take whatever width remains after the number and the 4 dp gap.
        Text(
            text = word,
            color = themeState.primaryText,
            fontSize = 14.sp.scale(),
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Renders the screen with its default hiltViewModel() argument inside PreviewFunc.
 */
@Composable
@Preview
fun ViewMnemonicScreenPreview() {
    PreviewFunc {
        ViewMnemonicScreen()
    }
}
