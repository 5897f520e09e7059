/*
 * Draws a wallet backup screen as a two-page pager: one page shows a seed phrase and the other
 * lists private keys per chain, and a two-tab control switches between them. WalletBackupScreen
 * owns the pager state and both lists and hands each list to its page. The tab control and the
 * pager stay in sync in both directions through the pager's current page. SeedPhrasePage holds a
 * reveal flag that MnemonicPhrase reads to blur the words and show a warning overlay, and flips
 * back through a callback. The other composables are row, cell and banner pieces styled from
 * LocalTheme.
 */
package com.im.halochat.ui.compose.wallet.settings.backup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.HaloWhite
import com.im.halochat.ui.compose.common.ChangeTableEnhanced
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.launch

/**
 * Renders WalletBackupScreen inside PreviewFunc so the IDE preview can show it.
 */
@Preview
@Composable
fun WalletBackupScreenPreview(modifier: Modifier = Modifier) {
    PreviewFunc {
        WalletBackupScreen()
    }
}

/**
 * 钱包备份
 * */
@Composable
fun WalletBackupScreen(
    modifier: Modifier = Modifier,
) {

    // The page count lambda returns 2, which matches the branches 0 and 1 in the HorizontalPager
    // below. Raising the count without adding a branch would show an empty page.
    val pageState = rememberPagerState(pageCount = {
        2
    })
    // animateScrollToPage is a suspend function, so tab taps need a coroutine scope. This scope is
    // tied to the composition, and any scroll still running is cancelled when the screen leaves
    // it.
    val scope = rememberCoroutineScope()

    // remember keeps this list across recompositions, but not across a configuration change or
    // process recreation. Each entry's first field is the position label drawn above its word.
    // Twelve entries fill the three-by-four grid in MnemonicPhrase exactly.
    val phraseList = remember {
        mutableListOf(
            PhraseBean("1", "vapor"),
            PhraseBean("2", "apple"),
            PhraseBean("3", "diamond"),
            PhraseBean("4", "honey"),
            PhraseBean("5", "island"),
            PhraseBean("6", "kite"),
            PhraseBean("7", "grape"),
            PhraseBean("8", "jungle"),
            PhraseBean("9", "lion"),
            PhraseBean("10", "viable"),
            PhraseBean("11", "trust"),
            PhraseBean("12", "lesson"),
        )
    }

    // Each entry pairs a drawable, a chain label and a key string, which PrivateKeyItem shows in
    // that order.
    val privateKeyList = remember {
        mutableListOf(
            PrivateKeyBean(R.drawable.icon_ethrerum, "ETH", "fghjjhgfdfghjdfdfghfdsrdyuisaesdfyguhidsdfghgfdsfg"),
            PrivateKeyBean(R.drawable.icon_btc, "BTC", "fghjjhgfdfghjdfdfghfdsrdyuisaesdfyguhidsdfghgfdsfg"),
            PrivateKeyBean(R.drawable.icon_sol, "SOL", "fghjjhgfdfghjdfdfghfdsrdyuisaesdfyguhidsdfghgfdsfg"),
            PrivateKeyBean(R.drawable.icon_trx, "TRX", "fghjjhgfdfghjdfdfghfdsrdyuisaesdfyguhidsdfghgfdsfg")
        )
    }




    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            Text(LanguageUtils.getUiString(R.string.a_extracted_backup_2086530926))
        },
        containerColor = LocalTheme.current.background
    ) {

        Spacer(modifier = Modifier.height(12.dp))

        // isCheck is derived from currentPage, so swiping the pager also moves the selected tab.
        // onChange passes true for the second tab, which scrolls to page 1, and false for the
        // first, which scrolls to page 0.
        ChangeTableEnhanced(
            modifier = Modifier.padding(horizontal = 16.dp),
            table1 = "Seed Phrase",
            table2 = "Private Key",
            isCheck = pageState.currentPage == 1,
            onChange = { second ->
               scope.launch {
                   pageState.animateScrollToPage(if (second) 1 else 0)
               }
            }
        )


        // The banner sits between the tabs and the pager, so it stays in view on both pages.
        BackupHigh(
            title = LanguageUtils.getUiString(R.string.a_extracted_high_risk_change_the_initial_p)
        )

        // index runs from 0 to pageCount minus 1. The when has no else branch, so any other index
        // composes nothing.
        HorizontalPager(
            state = pageState
        ) { index ->
            when (index) {
                0 -> {
                    SeedPhrasePage(phraseList = phraseList)
                }
                1 -> {
                    PrivateKeyPage(
                        privateKeyList = privateKeyList
                    )
                }
            }
        }
    }
}

@Composable
fun PrivateKeyPage(
    modifier: Modifier = Modifier,
    privateKeyList : List<PrivateKeyBean>
) {

    Column(
        modifier = modifier
            .fillMaxSize()
    ) {
        // clip comes before background, so the white fill takes the rounded corners. The
        // horizontal padding comes before both, so it stays as a clear margin outside the card.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .clip(RoundedCornerShape(10.crdp()))
                .background(LocalTheme.current.white)
        ) {
            // LazyColumn keys must be distinct within the list. Using each item's hashCode means
            // two entries with equal hash codes would make it throw. The index argument is not
            // used.
            itemsIndexed(privateKeyList, key = { _, item -> item.hashCode() }) { _, item ->
                PrivateKeyItem(
                    privateKeyBean = item,
                    onClick = {

                    }
                )
            }
        }
    }
}


@Composable
fun PrivateKeyItem(
    modifier: Modifier = Modifier,
    privateKeyBean: PrivateKeyBean,
    onClick : () -> Unit
) {

    // clickable comes before padding, so the tap target and ripple cover the whole row, padding
    // included.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                onClick.invoke()
            }
            .padding(horizontal = 12.dp, vertical = 14.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // The 34dp end padding keeps this Row clear of the copy Image, which the enclosing Box
        // aligns to CenterEnd over the same area. Long key text therefore wraps before it reaches
        // the icon.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(end = 34.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(privateKeyBean.icon),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(36.cdp())
                )
                Spacer(modifier = Modifier.width(10.dp))
                Column() {
                    Text(
                        privateKeyBean.name,
                        style = TextStyle(
                            color = LocalTheme.current.fontT1,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(600),
                        )
                    )
                    Spacer(modifier = Modifier.height(1.dp))
                    // fillMaxWidth with no maxLines lets a long key string wrap onto more lines
                    // inside the remaining width.
                    Text(
                        privateKeyBean.link,
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = LocalTheme.current.fontT3,
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500),
                        )
                    )
                }
            }
        }
        // The Image is a second child of the Box and is drawn over the Row. Its own clickable
        // takes taps on the icon, so those taps do not reach the row's onClick. clickable comes
        // before the 12dp end padding, so the padding is part of the tap target.
        Image(
            painter = painterResource(R.drawable.icon_copy),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .clickable {
                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_copy_246284))
                }
                .padding(end = 12.dp)
                .size(16.cdp())
        )
    }
}

@Composable
fun SeedPhrasePage(
    modifier: Modifier = Modifier,
    phraseList: List<PhraseBean>
) {
    // The flag starts false, so the words start hidden. Because it uses remember rather than
    // rememberSaveable, it goes back to hidden whenever this page leaves composition.
    val expand = remember { mutableStateOf(false) }
    Column(
        modifier = modifier
            .fillMaxSize()
    ) {

        SeedPhrase()


        Spacer(modifier = Modifier.height(12.dp))

        // MnemonicPhrase reads the flag through visible and asks for a flip through onClick. It
        // calls onClick only from its overlay, which is drawn only while the words are hidden, so
        // in practice the flag only goes from false to true.
        MnemonicPhrase(
            visible = expand.value,
            phraseBeanList = phraseList,
            onClick = { expand.value = !expand.value }
        )

        Spacer(modifier = Modifier.height(12.dp))


        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
            // clip comes before clickable, so the ripple stays inside the pill shape. The border
            // uses the same rounded shape so its outline matches. The fixed 30dp height includes
            // the 6dp top and bottom padding, which leaves 18dp for the icon and label.
            Row(
                modifier = Modifier
                    .padding(end = 12.dp)
                    .clip(RoundedCornerShape(24.crdp()))
                    .clickable {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_copy_246284))
                    }
                    .height(30.dp)
                    .border(1.dp, LocalTheme.current.generalGray, RoundedCornerShape(24.crdp()))
                    .background(LocalTheme.current.white)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.icon_copy),
                    contentDescription = ""
                )
                Text(
                    LanguageUtils.getUiString(R.string.action_copy),
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center,
                        lineHeight = 12.sp
                    )
                )
            }
        }
    }
}

/**
 * visible defaults to true, so a caller that leaves it out gets the words unblurred and no
 * overlay.
 */
@Composable
fun MnemonicPhrase(
    modifier: Modifier = Modifier,
    visible: Boolean = true,
    phraseBeanList: List<PhraseBean>,
    onClick: () -> Unit,
) {
    // The Box stacks two layers: the card Column with the words, and, while hidden, an overlay
    // drawn on top of it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.crdp()))
                .background(LocalTheme.current.white),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                LanguageUtils.getUiString(R.string.a_extracted_this_is_your_mnemonic_phrase),
                modifier = Modifier.padding(top = 12.dp, bottom = 16.dp),
                style = TextStyle(
                    color = LocalTheme.current.fontT1,
                    fontSize = 12.csp(),
                    fontWeight = FontWeight(600),
                    textAlign = TextAlign.Center
                )
            )

            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(LocalTheme.current.fontT2)
            )
            // With at most three items per row and at most four lines, the grid holds up to 12
            // cells. Twelve words give four full rows of three. A thirteenth would need a fifth
            // line and would not be shown. With ten words, the last row holds one item, and its
            // weight makes it take the full row width.
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (!visible) {
                            // The blur is applied only while hidden, and before clip and
                            // background, so the white fill is blurred along with the words.
                            // BlurredEdgeTreatment with a rounded shape keeps the blurred result
                            // inside that shape instead of letting it bleed past the edges.
                            Modifier.blur(30.dp, 30.dp, BlurredEdgeTreatment(RoundedCornerShape(8.dp)))
                        } else {
                            Modifier
                        }
                    )
                    .clip(RoundedCornerShape(10.dp.roundedScale()))
                    .background(HaloWhite)
                    .padding(horizontal = 12.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(28.dp),
                maxItemsInEachRow = 3,
                maxLines = 4
            ) {
                // Each PhraseItem gets weight(1f) from the FlowRow scope, so the items in one row
                // share its width equally. The index is not used.
                phraseBeanList.forEachIndexed { _, phraseBean ->
                    PhraseItem(
                        modifier = Modifier.weight(1f),
                        phraseBean = phraseBean,
                        onClick = {

                        }
                    )
                }
            }
        }

        // The overlay exists only while the words are hidden. Removing it also removes the only
        // place that calls onClick.
        if (!visible) {
            // matchParentSize sizes the overlay to the Box as measured from the card Column
            // without changing that size, so it covers exactly the card. The matching rounded clip
            // keeps it inside the card's corners.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clip(RoundedCornerShape(10.crdp())),
                contentAlignment = Alignment.TopStart
            ) {


                Column(
                    modifier = Modifier.align(Alignment.TopCenter),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 78dp spacer pushes the icon below the heading text and divider, so it
                    // sits over the blurred grid.
                    Spacer(modifier = Modifier.height(78.dp))
                    // Only this icon is clickable; tapping the warning texts does nothing. clip
                    // comes before clickable, so the ripple follows the 3dp corners.
                    Image(
                        painter = painterResource(R.drawable.icon_wallet_hide),
                        contentDescription = "",
                        modifier = Modifier
                            .size(48.cdp())
                            .clip(RoundedCornerShape(3.dp))
                            .clickable {
                                onClick()
                            }
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        LanguageUtils.getUiString(R.string.a_extracted_view_the_seed_phrase_nmake_sur),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp),
                        style = TextStyle(
                            color = LocalTheme.current.fontT1,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(500),
                            textAlign = TextAlign.Center,
                        )
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        LanguageUtils.getUiString(R.string.a_extracted_do_not_disclose_seed_phrase_wo),

                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp),
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = 12.csp(),
                            fontWeight = FontWeight(500),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}

@Composable
fun PhraseItem(
    modifier: Modifier = Modifier,
    phraseBean: PhraseBean,
    onClick: () -> Unit,
) {
    // The caller's modifier comes first in the chain, so the weight passed in by MnemonicPhrase is
    // applied to this cell.
    Column(
        modifier = modifier
            .width(64.cdp())
            .clip(RoundedCornerShape(10.crdp()))
            .clickable {
                onClick.invoke()
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // title shows the entry's position label in smaller grey text. details, below it, shows
        // the word itself.
        Text(
            modifier = Modifier,
            text = phraseBean.title,
            style = TextStyle(
                color = LocalTheme.current.fontT3,
                fontSize = 11.sp,
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center
            )
        )
        Text(
            modifier = Modifier,
            text = phraseBean.details,
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 14.csp(),
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center
            )
        )
    }
}

@Composable
fun BackupHigh(
    modifier: Modifier = Modifier,
    title: String,
) {
    // The first padding comes before background, so the 14dp and 12dp space stays a clear margin
    // around the banner. The later 4dp and 6dp padding sits inside the tinted strip, around the
    // icon and text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 12.dp)
            .background(LocalTheme.current.networkBgColor)
            .padding(vertical = 4.dp)
            .padding(horizontal = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.icon_warning),
            contentDescription = "",
            modifier = Modifier.size(14.cdp())
        )
        // One line with Ellipsis cuts a longer translated warning short with an ellipsis instead
        // of making the banner taller.
        Text(
            text = title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = LocalTheme.current.networkTextColor,
                fontSize = 12.csp(),
                fontWeight = FontWeight(500)
            )
        )
    }
}

@Composable
fun SeedPhrase(modifier: Modifier = Modifier) {
    // In this modifier chain, the first padding is an outer margin, then clip and background draw
    // a rounded white card, then 8dp of inner padding. widthIn caps only the content inside that
    // padding, so the card is at most 192 plus 16, or 208dp wide, not counting the margin.
    Row(
        modifier = modifier
            .padding(horizontal = 14.dp)
            .clip(RoundedCornerShape(10.crdp()))
            .background(LocalTheme.current.white)
            .padding(8.dp)
            .widthIn(max = 192.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The two texts sit side by side. The count text uses the stronger fontT1 colour, while
        // this lead-in text uses fontT5.
        Text(
            LanguageUtils.getUiString(R.string.a_extracted_my_seed_phrase_has),
            style = TextStyle(color = LocalTheme.current.fontT5, fontSize = 12.csp(), fontWeight = FontWeight(500))
        )
        Text(
            LanguageUtils.getUiString(R.string.a_extracted_12_words),
            style = TextStyle(color = LocalTheme.current.fontT1, fontSize = 12.csp(), fontWeight = FontWeight(500)),
        )
        Spacer(modifier = Modifier.width(4.dp))
        // The small polygon icon follows the text after a 4dp gap. It has no click handler of its
        // own.
        Image(
            painter = painterResource(R.drawable.icon_polygon),
            contentDescription = "",
            modifier = Modifier.size(10.cdp())
        )
    }
}
