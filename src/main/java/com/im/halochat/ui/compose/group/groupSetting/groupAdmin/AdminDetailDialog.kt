/*
 * Shows a near full-screen bottom sheet with one group member's details. It has a header with a
 * round close button and a localized title, a card with the member's avatar, name and username,
 * and, when the member's role is not 1, a full-width white button. The composable holds no state
 * of its own. It reads the member on each composition and reports actions only through its
 * callbacks: the close button and any sheet dismiss request both go to onDismiss, and the button
 * goes to onDismissAdmin.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.ScreenUtils

/**
 * The sheet is shown only while the caller keeps this composable in composition, so the caller
 * must react to onDismiss by removing it.
 */
@Composable
fun AdminDetailDialog(
    member: GroupMember,
    onDismiss: () -> Unit,
    onDismissAdmin: () -> Unit
) {
    val theme = LocalTheme.current
    // The sheet opens fully expanded, and skipCollapsed makes a downward drag hide it and fire
    // onDismissRequest instead of stopping at a collapsed height.
    BottomSheetDialog(
        onDismissRequest = onDismiss,
        properties = BottomSheetDialogProperties(
            behaviorProperties = BottomSheetBehaviorProperties(
                state = BottomSheetBehaviorProperties.State.Expanded,
                skipCollapsed = true
            )
        ),
    ) {
        // The context is read inside the dialog content because ScreenUtils needs it to get the
        // screen height.
        val context = LocalContext.current
        // The height is the screen height in px, converted by pxToDp, minus 20.dp; e.g. if the
        // conversion gives 800.dp, the sheet is 780.dp tall. The padding comes after the
        // background, so the 34.dp bottom gap stays inside the grey area and only the top corners
        // are rounded.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .fillMaxWidth()
                .height(pxToDp(ScreenUtils.getScreenHeight(context))-20.dp)
                .background(
                    Color(color = 0xFFF5F6F7),
                    shape = RoundedCornerShape(
                        topStart = scale(16.dp),
                        topEnd = scale(16.dp),
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
                .padding(bottom = scale(34.dp))
        ) {
            // The close button sits at the top start, while the title is aligned to the centre of
            // the whole Box, independent of the button.
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // The shadow comes before the clip so it still draws outside the circle, and
                // clickable comes after the clip so the press ripple stays within the 40.dp
                // circle.
                Box(
                    modifier = Modifier
                        .size(scale(40.dp))
                        .shadow(2.dp, CircleShape, ambientColor = Color(0x1A000000), spotColor = Color(0x1A000000))
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable { onDismiss() },
                    contentAlignment = Alignment.Center
                ) {
                    HaloImageView(
                        ImageSource.DrawableRes(R.drawable.ic_date_close),
                        modifier = Modifier.size(scale(76.dp)),
                    )
                }
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_chat_admins),
                    color = theme.fontColor,
                    fontSize = scale(16.sp),
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            // The body fills the rest of the sheet below the header, with 16.dp side margins.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = scale(16.dp))
            ) {
                Spacer(Modifier.height(scale(10.dp)))
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(scale(24.dp)))
                        .padding(scale(14.dp)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null avatar, colour or name is passed as an empty string, so
                    // ImageSource.Avatar always receives non-null text.
                    HaloImageView(
                        ImageSource.Avatar(
                            member.avatar ?: "",
                            member.avatar_color ?: "",
                            member.name ?: "",
                            false,
                            "",
                            false,
                            false
                        ),
                        modifier = Modifier.size(scale(50.dp))
                    )
                    Spacer(Modifier.width(scale(11.dp)))
                    Column {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                member.name ?: "",
                                modifier = Modifier,
                                color = theme.fontColor,
                                fontWeight = FontWeight.Bold,
                                fontSize = scale(16.sp),
                            )
                        }
                        // The username is prefixed with @, so a null username renders as just "@".
                        Text(
                            "@${member.username ?: ""}",
                            modifier = Modifier,
                            color = theme.fontT3,
                            fontSize = scale(12.sp),
                        )
                    }
                }
                Spacer(Modifier.height(scale(40.dp)))
                // The button shows when role is null or any value other than 1; e.g. role 2 or
                // null shows it, while role 1 leaves only the spacers.
                if (member.role == null || member.role != 1) {
                    // A tap only calls onDismissAdmin and does not close the sheet itself, so
                    // closing is left to the caller.
                    Button(
                        onClick = onDismissAdmin,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(scale(48.dp)),
                        shape = RoundedCornerShape(24.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                        elevation = ButtonDefaults.buttonElevation(0.dp),
                        contentPadding = PaddingValues(0.dp)
                    ) {

                    }
                }
                // This trailing 20.dp gap is kept whether or not the button is shown.
                Spacer(Modifier.height(scale(20.dp)))
            }
        }
    }
}
