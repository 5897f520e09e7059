/*
 * Builds the Compose UI for a bottom-sheet dialog where the user can register or sign in, plus a
 * design-time preview of a settings row. CreateAccountDialog configures an edge-to-edge sheet that
 * opens fully expanded. It stacks a header row with the app name and a close icon above a two-tab
 * row. Each tab pairs a centred caption with the form composable for that flow. Every way of
 * closing the sheet routes to the caller's onClickDismiss callback.
 */
package com.im.halochat.ui.login

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.holix.android.bottomsheetdialog.compose.NavigationBarProperties
import com.im.halochat.R
import com.im.halochat.theme.MyApplicationTheme

/**
 * Design-time preview only: it shows a CommonCell inside the app theme with an empty right-hand
 * text, so the layout can be checked in the IDE without running the app.
 */
@Preview(showBackground = true)
@Composable
fun CommonCellPreview() {
    MyApplicationTheme {
        CommonCell(title = "语言设置", rightText = "")
    }
}

/**
 * The three callbacks all default to no-ops, so a caller that passes none gets a sheet that cannot
 * report closing.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun CreateAccountDialog(
    onClickLogin: () -> Unit = {}, onClickCreate: () -> Unit = {}, onClickDismiss: () -> Unit = {}
) {
    // The context is read once during composition and used only to look up the application label
    // for the header title.
    val context = LocalContext.current
    // State Expanded together with skipCollapsed makes the sheet open at full height, and dragging
    // it down skips the collapsed state.
    val dialogProperties = BottomSheetDialogProperties(
        enableEdgeToEdge = true,
        navigationBarProperties = NavigationBarProperties(
            color = Color(0xE6FFFFFF)
        ), behaviorProperties = BottomSheetBehaviorProperties(
            state = BottomSheetBehaviorProperties.State.Expanded,
            isDraggable = true,
            skipCollapsed = true,
        )
    )

    // onDismissRequest receives the same callback as the close icon, so a system dismissal and a
    // tap on the icon lead to one handler.
    BottomSheetDialog(
        properties = dialogProperties, onDismissRequest = onClickDismiss, content = {
            Column(
                modifier = Modifier
                    .background(Color.Transparent)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .height(540.dp)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer20()
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The title comes from the package manager's label for the installed
                    // application, not from a string literal.
                    Text(
                        text = context.applicationInfo.loadLabel(context.packageManager).toString(),
                        style = Styles.txt20
                    )
                    Image(
                        painter = painterResource(R.drawable.ic_close_circle_filled),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(0.dp)
                            .clickable {
                                // Tapping the icon only calls the callback; the sheet stays shown
                                // until the caller stops composing this dialog.
                                onClickDismiss()
                            }
                    )
                }
                Spacer16()
                // The tabs and contents lists are given in the same order, so the label at index 0
                // goes with the registration content and the label at index 1 with the login
                // content.
                AppTabRow(
                    tabs = listOf("注册", "登录"),
                    contents = listOf({
                        Spacer20()
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {

                            Text(
                                text = "立即注册，体验安全通话",
                                style = Styles.txt16,
                            )
                        }
                        Spacer20()
                        // The registration tab ends with CreateAccountField, placed below its
                        // caption and spacer.
                        CreateAccountField()

                    }, {
                        Spacer20()
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {

                            Text(
                                text = "登录已有安全账号",
                                style = Styles.txt16,
                            )
                        }
                        Spacer20()
                        // The login tab has the same layout as the registration tab but ends with
                        // LoginField.
                        LoginField()

                    })
                )
            }
        }
    )


}
