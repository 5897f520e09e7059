/*
 * Holds the login screen's composable slots as lambdas stored in vals, so each slot is built once
 * and every read returns the same lambda instance. Two slots show LoginPage, with and without
 * MyApplicationTheme around it. A third builds LoginPageContent from a Hilt-provided
 * LoginViewModel. Three RowScope slots supply button content: two empty and one "got it" label. A
 * pager slot draws one page of the backup-process guide from its page index.
 */
package com.im.halochat.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.MyApplicationTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.viewmodel.LoginViewModel

object LoginActivitySlots {
    /**
     * Wraps LoginPage in MyApplicationTheme. By contrast, bareLoginPage gets no theme here and
     * uses whatever theme its caller provides.
     */
    internal val themedLoginPage: @Composable () -> Unit = {
        MyApplicationTheme {
            LoginPage()
        }
    }
    /**
     * This slot and secondEmptyRowContent have the same empty body but are two separate lambda
     * instances.
     */
    internal val emptyRowContent: @Composable RowScope.() -> Unit = { }
    internal val secondEmptyRowContent: @Composable RowScope.() -> Unit = { }
    /**
     * The font size goes through scale() like the other sizes in this file. The color is fixed
     * black rather than taken from the theme.
     */
    internal val gotItButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = LanguageUtils.getUiString(R.string.buttons_gotIt),
            style = TextStyle(
                fontSize = 16.sp.scale(), fontWeight = FontWeight.Bold, color = Color.Black,
            )
        )
    }
    internal val bareLoginPage: @Composable () -> Unit = {
        LoginPage()
    }
    /**
     * hiltViewModel resolves the LoginViewModel from the nearest ViewModelStoreOwner in the
     * composition, so recompositions get the same instance rather than a new one.
     */
    internal val loginPageContent: @Composable () -> Unit = {
        LoginPageContent(hiltViewModel<LoginViewModel>())
    }
    /**
     * The page index chooses both the text block and the image. Indexes 0, 1 and 2 have text. Any
     * other index leaves the text box empty but still shows the third image.
     */
    internal val backupProcessPage: @Composable PagerScope.(page: Int) -> Unit = { page ->
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The text area has a fixed height of 60dp (scaled), so the spacer and image below
            // start at the same vertical position on every page whatever the text length.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp.scale())
                    .padding(vertical = 0.dp, horizontal = 24.dp.scale()),
                contentAlignment = Alignment.TopCenter
            ) {
                // Only 0, 1 and 2 are matched. With no else branch, other indexes draw nothing
                // inside the box.
                when (page) {
                    0 -> {
                        // 步骤1
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_backup_process_step1),
                            style = TextStyle(
                                fontSize = 15.sp.scale(),
                                fontWeight = FontWeight.Medium,
                                color = com.im.halochat.ui.compose.compositionLocal.localTheme.current.fontT1,
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp.scale()
                            )
                        )
                    }
                    1 -> {
                        // 步骤2
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_backup_process_step2),
                            style = TextStyle(
                                fontSize = 15.sp.scale(),
                                fontWeight = FontWeight.Medium,
                                color = com.im.halochat.ui.compose.compositionLocal.localTheme.current.fontT1,
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp.scale()
                            )
                        )
                    }
                    // The third step stacks a title and a smaller note. This page alone has two
                    // text lines.
                    2 -> {
                        // 步骤3
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier
                        ) {
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_backup_process_step3_title),
                                style = TextStyle(
                                    fontSize = 15.sp.scale(),
                                    fontWeight = FontWeight.Medium,
                                    color = com.im.halochat.ui.compose.compositionLocal.localTheme.current.fontT1,
                                    textAlign = TextAlign.Center,
                                    lineHeight = 22.sp.scale()
                                )
                            )
                            // The note uses a fixed color literal instead of the theme's fontT1,
                            // so it does not change with the theme. It is also smaller, at 13sp on
                            // an 18sp line height.
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_backup_process_step3_note),
                                style = TextStyle(
                                    fontSize = 13.sp.scale(),
                                    fontWeight = FontWeight.Medium,
                                    color = Color(0xFFFFA726),
                                    textAlign = TextAlign.Center,
                                    lineHeight = 18.sp.scale()
                                )
                            )
                        }
                    }
                }
            }
            // 图片
            Spacer(Modifier.height(16.dp.scale()))
            // The image is 280dp high (scaled) and uses ContentScale.Fit, so it is resized to fit
            // that box without cropping.
            Image(
                painter = painterResource(
                    id = when (page) {
                        // Worked mapping: page 0 shows backup_pro_01 and page 1 shows
                        // backup_pro_02. The else branch covers page 2 and any other index.
                        0 -> R.drawable.backup_pro_01
                        1 -> R.drawable.backup_pro_02
                        else -> R.drawable.backup_pro_03
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp.scale(), vertical = 0.dp)
                    .height(280.dp.scale()),
                contentScale = ContentScale.Fit
            )
        }
    }
}
