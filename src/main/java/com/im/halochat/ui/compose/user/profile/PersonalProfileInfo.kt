/*
 * Renders a titled profile card whose white, rounded column lists five fixed rows: username,
 * birthday, gender, location and hometown. The row list is built once, and each row's right-hand
 * content is a lambda that reads the user through a `rememberUpdatedState` delegate, so the rows
 * follow later `userInfoBean` values without the list being rebuilt. Location and hometown codes
 * are turned into display text by the caller's `getLocationByCode`.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.Tools

// Personal profile info card: a title line and a column of
// profile rows (username, birthday, gender, location, hometown).
@Composable
fun PersonalProfileInfo(
    modifier: Modifier = Modifier,
    title: String = LanguageUtils.getUiStringCommon(R.string.profile_basicInformation),
    userInfoBean: UserInfoBean?,
    getLocationByCode: (String) -> String
) {
    // The remembered row lambdas are created only once, so reading through this delegate lets them
    // see the newest `userInfoBean` on every recomposition instead of the value captured on the
    // first one.
    val userinfoState by rememberUpdatedState(userInfoBean)

    // `remember` has no keys, so this list and its row order are fixed for as long as the
    // composable stays in the composition.
    val items = remember {
        mutableListOf(
            PersonalProfileItemDate(
                R.drawable.icon_username,
                LanguageUtils.getUiStringCommon(R.string.profile_username)
            ) {
                // A null bean or username still shows the bare "@"; for example, username "amy"
                // shows "@amy".
                val username = userinfoState?.username ?: ""
                PersonalProfileRightText(text = "@$username")
            },
            PersonalProfileItemDate(
                R.drawable.icon_birthday,
                LanguageUtils.getUiStringCommon(R.string.profile_birthday)
            ) {
                // The birthday is passed on even when it is null, so how a missing birthday looks
                // is left to `Tools.formatTimestampEn`.
                PersonalProfileRightText(text = Tools.formatTimestampEn(userinfoState?.birthday))
            },
            PersonalProfileItemDate(
                R.drawable.icon_gender,
                LanguageUtils.getUiStringCommon(R.string.profile_gender)
            ) {
                // When gender is null, nothing is drawn in this row's right-hand slot.
                userinfoState?.gender?.let { GenderItem(it) }
            },
            PersonalProfileItemDate(
                R.drawable.icon_location,
                LanguageUtils.getUiStringCommon(R.string.profile_location)
            ) {
                // A missing location becomes an empty string, so `getLocationByCode` is always
                // given a non-null code.
                val loc = userinfoState?.location ?: ""
                PersonalProfileRightText(text = getLocationByCode(loc))
            },
            PersonalProfileItemDate(
                R.drawable.icon_hometown,
                LanguageUtils.getUiStringCommon(R.string.a_personal_hometown)
            ) {
                PersonalProfileRightText(text = getLocationByCode(userinfoState?.hometown ?: ""))
            }
        )
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // 标题
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
            style = TextStyle(
                color = LocalTheme.current.personalUserinfoColor,
                fontSize = 12.sp.scale(),
                fontWeight = FontWeight(500)
            )
        )

        // 列表
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp.scale()))
                .background(Color.White)
        ) {
            // Each row hands its `details` lambda to `BasicInfoItem` and passes an empty trailing
            // lambda.
            items.forEachIndexed { index, data ->
                BasicInfoItem(
                    titleIcon = data.iconId,
                    title = data.title,
                    details = { data.details() }
                ) {
                }
                // Separators go only between rows: with five items, indices 0 to 3 each get one
                // and index 4 gets none, giving four separators.
                if (index < items.lastIndex) {
                    SettingsItemSpa()
                }
            }
        }
    }
}
