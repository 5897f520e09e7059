/*
 * Builds the body of the group-edit screen. It shows an avatar that a tap either flags for
 * changing or opens in the photo viewer, then a name field with a live character counter. The
 * screen's state lives in MutableState holders owned by the caller. isFocuseby is raised to
 * request a new avatar, isFocuse is raised on any edit, and name holds the field's current value.
 * isUpdateHeaIngGroupHead switches the avatar between an edit badge and a dimmed loading overlay.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.extension.pushWithObject
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.HaloInput
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.ext.roundedScale

// Group avatar with its edit badge and the group name field with its character count.
@Composable
fun ColumnScope.changeGroupNameContent(
    bean: GroupInfoBean?,
    onChangeGroupAvatar:()->Unit,
    isUpdateHeaIngGroupHead: Boolean,
    isFocuseby: MutableState<Boolean>,
    name: MutableState<TextFieldValue>,
    isFocuse: MutableState<Boolean>
) {
    // Centers the avatar block horizontally inside the caller's column, which this function
    // extends as a ColumnScope receiver.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(36.dp))
        // The box is fixed at 86 dp, while the image inside it is sized through scale(). Center
        // alignment keeps the image and the overlays lined up even if the two sizes differ.
        Box(
            modifier = Modifier.size(86.dp), contentAlignment = Alignment.Center
        ) {
            // The controller is read here, during composition, because the clickable lambda below
            // is not composable and cannot read a CompositionLocal itself.
            val mController = LocalNavController.current
            // A null bean falls back to empty strings for the avatar, the color and the name, so
            // the image always gets a complete Avatar source.
            HaloImageView(
                source = ImageSource.Avatar(
                    bean?.avatar ?: "",
                    bean?.avatar_color ?: "",
                    bean?.group_name ?: "",
                    false,
                    ""
                ),
                modifier = Modifier
                    .size(86.dp.scale())
                    .clickable() {
                        // TextUtils.isEmpty is true for a null bean or a null avatar as well as an
                        // empty one. With no avatar, a tap opens the image picker like the edit
                        // badge. With an avatar, a tap opens the photo viewer.
                        if (TextUtils.isEmpty(bean?.avatar)) {
                            // This only ever sets the flag to true, so clearing it is up to the
                            // caller. A second tap while it is still true writes the same value
                            // and changes nothing.
                            isFocuseby.value = true
                        } else mController.pushWithObject(
                            Destinations.ViewPhotoScreen.route,
                            "data",
                            bean?.avatar
                        )

                    }
            )
            // This condition and the one below are exact opposites, so the edit badge and the
            // loading overlay never appear together.
            if(!isUpdateHeaIngGroupHead){
                // The badge is a 28 dp translucent black square pinned to the bottom-end corner of
                // the 86 dp box. The colour is ARGB with alpha 0x99.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(RoundedCornerShape(10.dp.roundedScale()))
                        .background(
                            Color(0x99000000)
                        )
                        .align(
                            Alignment.BottomEnd
                        )
                        .clickable {
                            // This raises the same flag as tapping an avatar-less image, so both
                            // paths lead to the same avatar-change handling in the caller.
                            isFocuseby.value = true
                        }
                    , contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_photo),
                        contentDescription = "",
                        modifier = Modifier.size(14.dp, 12.dp),
                        contentScale = ContentScale.FillWidth
                    )

                }

            }
            if (isUpdateHeaIngGroupHead) {
                // The overlay is declared after the image, so it is drawn over the whole circular
                // avatar while an upload is in progress.
                Box(
                    modifier = Modifier
                        .size(86.dp)
                        .clip(CircleShape)
                        .background(
                            Color(0x99000000)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.icon_avatar_loding),
                        contentDescription = ""
                    )
                }
            }

        }
        Spacer(modifier = Modifier.height(40.dp))
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // This is the section label above the name field, using the muted fontT5 colour.
            Text(
                modifier = Modifier.padding(vertical = 10.dp),
                text = LanguageUtils.getUiString(R.string.a_group_edit_group_details),
                style = TextStyle(
                    fontSize = 12.sp,
                    color = LocalTheme.current.fontT5,
                    fontWeight = FontWeight(500)
                )
            )
            // This is a 50 dp white rounded row. The input takes all remaining width through
            // weight(1f), which keeps the counter pinned to the right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)

                    .clip(RoundedCornerShape(10.dp.roundedScale()))
                    .background(
                        LocalTheme.current.white
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every value change marks isFocuse true before storing the new value in name. The
                // field and the counter therefore read the same state on the next recomposition.
                HaloInput(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 4.dp),
                    textFieldValue = name.value,
                    placeholderText = LanguageUtils.getUiString(R.string.a_group_edit_group_hint),
                    onValueChange = {
                        isFocuse.value = true
                        name.value = it
                    },

                    )
                // The counter shows name.value.text.length, which counts UTF-16 units. For
                // example, "Team A" shows 6, and a single emoji outside the basic plane counts as
                // 2.
                Text(
                    modifier = Modifier,
                    text = (name.value.text.length).toString(),
                    style = TextStyle(
                        fontSize = 13.sp, color = LocalTheme.current.zise, fontWeight = FontWeight(500)
                    )
                )
                // This fixed suffix completes the counter, so "Team A" reads as 6/32.
                Text(
                    modifier = Modifier.padding(end = 10.dp),
                    text ="/32",
                    style = TextStyle(
                        fontSize = 13.sp, color = LocalTheme.current.fontT5, fontWeight = FontWeight(500)
                    )
                )

            }

        }
    }

}
