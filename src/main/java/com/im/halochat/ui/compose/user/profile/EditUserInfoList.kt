/*
 * Draws the profile-editing screen from one UserInfoBean: rounded groups of setting rows, each
 * showing the bean's current value and setting a boolean flag when tapped. The blocks at the end
 * read those flags and show the matching bottom sheet. Each save callback changes a copy of the
 * bean, hands it to a PersonalHomeViewModel update method and clears the flag. The voice rows
 * check or request RECORD_AUDIO and raise showPermission when it is missing. The screen only
 * displays the bean passed in, so a saved value shows only after the caller supplies an updated
 * bean.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.utils.DateUtils
import java.util.Date
import java.text.SimpleDateFormat
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.im.halochat.utils.Tools
import com.im.halochat.utils.LogUtil
import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean
import kotlin.text.trim

/*
 * Lists the editable profile fields of a user. The name, username, birthday, gender,
 * location, hometown and bio entries each open their own bottom sheet when tapped.
 */
@Composable
fun EditUserInfoList(modifier: Modifier = Modifier, userInfoBean: UserInfoBean, showVoice: Boolean = false, viewModel: PersonalHomeViewModel) {
    // Read once per composition and captured by the permission row's click handler, which checks
    // RECORD_AUDIO at tap time rather than at composition.
    val context = LocalContext.current
    // Each flag shows its bottom sheet while true. Dismiss and confirm both reset it to false.
    // These use remember rather than rememberSaveable, so an open sheet closes when the activity
    // is recreated.
    val showName = remember {
        mutableStateOf(false)
    }

    val showBirthday = remember {
        mutableStateOf(false)
    }

    val showGender = remember {
        mutableStateOf(false)
    }

    val showLocation = remember {
        mutableStateOf(false)
    }

    val showHometown = remember {
        mutableStateOf(false)
    }

    val showVoiceIntro = remember {
        mutableStateOf(false)
    }

    val showUsername = remember {
        mutableStateOf(false)
    }

    val showBio = remember { mutableStateOf(false) }
    // Set true from two places: the launcher result when RECORD_AUDIO is denied, and the "everyone
    // may record" row when the permission is not already granted.
    val showPermission = remember { mutableStateOf(false) }

    // The result map is keyed by permission name, and a missing key counts as denied. If the
    // request returns an empty map, for example when it is cancelled, audio is false and
    // showPermission is raised. A grant leaves the flag as it is, so a flag that is already true
    // stays true.
    val launcher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestMultiplePermissions(),
            onResult = { permissions: Map<String, Boolean> ->
                val audio = permissions[Manifest.permission.RECORD_AUDIO] ?: false
                if (!audio) {
                    // Only a denial changes state here. Nothing resets showPermission to false.
                    showPermission.value = true
                }
            })

    RoundedContainer {
        Column {
            // Rows in one container run TOP, then NONE for middle rows, then BOTTOM. Keep that
            // order when adding or moving rows.
            SingleSettingItem(
                title = LanguageUtils.getUiString(R.string.Profile_name),
                desc1 = LanguageUtils.getUiString(R.string.Profile_nameDesc),
                position = RadiusPosition.TOP, content = {
                    Text(
                        userInfoBean.getFullName(),
                        style = TextStyle(
                            color = LocalTheme.current.personalUserinfoColor,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.W600
                        )
                    )
                },
                onClick = { showName.value = true })
            // A null username shows as an empty string, and the row stays tappable so the sheet
            // can still open.
            SingleSettingItem(
                title = LanguageUtils.getUiString(R.string.a_personal_username),
                desc1 = LanguageUtils.getUiString(R.string.a_personal_username_desc),
                position = RadiusPosition.BOTTOM, content = {
                    Text(
                        userInfoBean.username ?: "",
                        style = TextStyle(
                            color = LocalTheme.current.personalUserinfoColor,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.W600
                        )
                    )
                },
                onClick = { showUsername.value = true })
        }

    }

    // Keeps the name group apart from whichever section follows, voice or bio.
    Spacer(modifier = Modifier.height(16.dp))
    // The voice heading, the voice introduction row and both permission rows appear only when
    // showVoice is true.
    if (showVoice) {
        // The heading and the rows below it appear only when showVoice is true; the bio and
        // basic-information groups appear either way.
        Text(
            LanguageUtils.getUiString(R.string.a_personal_voice_bio), style = TextStyle(
                color = LocalTheme.current.personalUserinfoColor,
                fontSize = 12.sp.scale(),
                fontWeight = FontWeight.W500
            ), modifier = Modifier.padding(horizontal = 16.dp)
        )

        Spacer(modifier = Modifier.height(8.dp))
        RoundedContainer {
            // This is the only row in its container and uses TOP_BOTTOM. The bio row, also alone
            // in its container, uses ALL. The trailing arrow is the a_person_back_copy drawable
            // turned 180 degrees.
            SingleSettingItem(
                title = LanguageUtils.getUiString(R.string.a_my_voice_introduction),
                desc1 = LanguageUtils.getUiString(R.string.a_my_voice_introduction_desc),
                hasAction = true,
                position = RadiusPosition.TOP_BOTTOM,
                content = {
                    Image(
                        modifier = Modifier
                            .size(24.dp.scale())
                            .rotate(180f),
                        painter = painterResource(R.drawable.a_person_back_copy),
                        contentDescription = null
                    )
                },
                onClick = {
                    showVoiceIntro.value = true
                })
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            LanguageUtils.getUiString(R.string.a_my_voice_bio), style = TextStyle(
                color = LocalTheme.current.personalUserinfoColor,
                fontSize = 12.sp.scale(),
                fontWeight = FontWeight.W400
            ), modifier = Modifier.padding(horizontal = 12.dp, vertical = 14.dp)
        )
        RoundedContainer {
            // On tap, the permission is checked but not requested. If RECORD_AUDIO is not granted,
            // showPermission is raised; if it is granted, the tap does nothing.
            SingleSettingItem(
                title = LanguageUtils.getUiString(R.string.a_everyone_permission_to_record),
                desc1 = LanguageUtils.getUiString(R.string.a_everyone_permission_to_record_desc),
                position = RadiusPosition.TOP, content = {
                    Image(
                        painterResource(R.drawable.a_group_add_img),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp.scale()),
                        contentScale = ContentScale.Crop
                    )
                }, onClick = {
                    val recordAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                    if (!recordAudio) {
                        showPermission.value = true
                    }
                }
            )
            // Unlike the row above, this one always launches the system request for RECORD_AUDIO,
            // and the result goes to the launcher's callback.
            SingleSettingItem(
                title = LanguageUtils.getUiString(R.string.a_host_permission),
                desc1 = LanguageUtils.getUiString(R.string.a_personal_microphone_permission),
                position = RadiusPosition.BOTTOM, content = {
                    Image(
                        painterResource(R.drawable.a_group_add_img),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp.scale()),
                        contentScale = ContentScale.Crop
                    )
                }, onClick = {
                    launcher.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
                }
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
    }

    Text(
        LanguageUtils.getUiString(R.string.profile_bio), style = TextStyle(
            color = LocalTheme.current.personalUserinfoColor,
            fontSize = 12.sp.scale(),
            fontWeight = FontWeight.W500
        ), modifier = Modifier.padding(horizontal = 16.dp)
    )
    Spacer(modifier = Modifier.height(8.dp))
    // The title falls back to the profile_bio_empty string only for an empty bio. A bio of only
    // spaces is not empty and is shown as it is. Up to 20 title lines are allowed so a long bio is
    // not cut to one line.
    RoundedContainer {
        // This is the only row in its container, so it uses ALL.
        SingleSettingItem(
            title = userInfoBean.bio.ifEmpty { LanguageUtils.getUiString(R.string.profile_bio_empty) },
            position = RadiusPosition.ALL,
            titleTxtColor = LocalTheme.current.personalUserinfoColor,
            titleTxtSize = 14.sp,
            titleTxtWeight = 400,
            titleMaxLines = 20,
            onClick = { showBio.value = true }
        )
    }
    Spacer(modifier = Modifier.height(8.dp))
    Text(
        LanguageUtils.getUiString(R.string.profile_basicInformation), style = TextStyle(
            color = LocalTheme.current.personalUserinfoColor,
            fontSize = 12.sp.scale(),
            fontWeight = FontWeight.W500
        ), modifier = Modifier.padding(horizontal = 16.dp)
    )
    Spacer(modifier = Modifier.height(8.dp))
    RoundedContainer {
        // The displayed birthday is the stored value in milliseconds, formatted as yyyy-MM-dd in
        // DateUtils.appLocale and the formatter's default time zone. A null value, or a value of 0
        // or below, shows the personal_data_empty string, so a birthday of 0 reads as not set
        // rather than as 1970-01-01.
        SingleSettingItem(
            title = LanguageUtils.getUiString(R.string.a_personal_birthday),
            desc1 = LanguageUtils.getUiString(R.string.a_personal_birthday_desc),
            position = RadiusPosition.TOP,
            hasAction = true
            ,
            onClick = {
                showBirthday.value = true
            },
            content = {
                val s = userInfoBean.birthday?.takeIf { it > 0 }
                    ?.let { SimpleDateFormat("yyyy-MM-dd", DateUtils.appLocale).format(Date(it)) }
                    ?: LanguageUtils.getUiString(R.string.personal_data_empty)
                Text(
                    text = s,
                    style = TextStyle(
                        color = LocalTheme.current.personalUserinfoColor,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600
                    )
                )
                Spacer(modifier = Modifier.width(2.dp))

                Image(
                    modifier = Modifier.size(24.dp.scale()),
                    painter = painterResource(R.drawable.a_person_back),
                    contentDescription = null
                )
            })
        // This middle row passes showBorder, which the location row below it does not.
        SingleSettingItem(
            title = LanguageUtils.getUiString(R.string.a_personal_gender),
            desc1 = LanguageUtils.getUiString(R.string.a_personal_gender_desc),
            position = RadiusPosition.NONE,
            showBorder = true, titleTxtColor = LocalTheme.current.personalUserinfoColor,
            titleTxtSize = 14.sp,
            titleTxtWeight = 400, hasAction = true,
            onClick = {
                showGender.value = true
            },
            content = {
                Text(
                    text = userInfoBean.getSex(),
                    style = TextStyle(
                        color = LocalTheme.current.personalUserinfoColor,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600
                    )
                )
                Spacer(modifier = Modifier.width(2.dp))

                Image(
                    modifier = Modifier.size(24.dp.scale()),
                    painter = painterResource(R.drawable.a_person_back),
                    contentDescription = null
                )
            })

        // The location text comes from getLocationFormatWithIso. The row has no fallback string
        // passed in here, unlike hometown below.
        SingleSettingItem(
            title = LanguageUtils.getUiString(R.string.profile_location),
            desc1 = LanguageUtils.getUiString(R.string.a_personal_location_desc),
            position = RadiusPosition.NONE,
            onClick = { showLocation.value = true },
            hasAction = true
            ,
            content = {
                Text(
                    userInfoBean.getLocationFormatWithIso(),
                    style = TextStyle(
                        color = LocalTheme.current.personalUserinfoColor,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600
                    )
                )
                Spacer(modifier = Modifier.width(2.dp))
                Image(
                    modifier = Modifier.size(24.dp.scale()),
                    painter = painterResource(R.drawable.a_person_back),
                    contentDescription = null
                )
            })
        // Last row of the group, so it uses BOTTOM. Hometown gets the empty-data string passed in
        // as its fallback.
        SingleSettingItem(
            title = LanguageUtils.getUiString(R.string.a_personal_hometown),
            desc1 = LanguageUtils.getUiString(R.string.a_personal_hometown_desc),
            position = RadiusPosition.BOTTOM, onClick = {
                showHometown.value = true
            },
            hasAction = true,
            content = {
                val hometown =
                    userInfoBean.getHometown(LanguageUtils.getUiString(R.string.personal_data_empty))

                Text(
                    text = hometown,
                    style = TextStyle(
                        color = LocalTheme.current.personalUserinfoColor,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600
                    )
                )
                Spacer(modifier = Modifier.width(2.dp))
                Image(
                    modifier = Modifier.size(24.dp.scale()),
                    painter = painterResource(R.drawable.a_person_back),
                    contentDescription = null
                )
            })
    }
    // First and last name are passed separately, with nulls as "". The save callback sets both
    // names on the copy, even if only one was edited.
    if (showName.value) {
        ChangeNameBottom(
            userInfoBean.first_name ?: "",
            userInfoBean.last_name ?: "",
            onDismissRequest = { showName.value = false }, updateName = { first, last ->
                viewModel.updateName(userInfoBean.copy().apply {
                    // Changes go to the object returned by copy(), and that object is what the
                    // view model receives. The displayed userInfoBean is not assigned here.
                    first_name = first
                    last_name = last
                })
                showName.value = false
            })
    }

    // The sheet starts from the current username, or an empty string when it is null.
    if (showUsername.value) {
        // Passes the current username, or "", both as the starting text and as the value that the
        // sheet compares typed text against.
        ChangeNickName(
            userInfoBean.username ?: "",
            userInfoBean = userInfoBean,
            onDismissRequest = { showUsername.value = false },
            updateName = { username ->
                // updateUserNameId sends the bean's short_name.
                viewModel.updateUserNameId(userInfoBean.copy().apply {
                    // The chosen username is stored in short_name, not in username, before the
                    // copy goes to updateUserNameId.
                    this.short_name = username
                })
                showUsername.value = false
            })
    }

    // A null birthday opens the picker with 0.
    if (showBirthday.value) {
        SelectDataBottom(
            date = userInfoBean.birthday ?: 0,
            onDismissRequest = { showBirthday.value = false },
            updateBirthDay = { birthdayText ->
                // The picker gives a date string, stored as its timestamp.
                val birthday = Tools.dateToTimestamp(birthdayText)
                LogUtil.d(obj = "SelectDataBottom == $birthday")
                showBirthday.value = false
                val extendUser = userInfoBean.copy().apply {
                    // The current gender, location and hometown are set on the copy again before
                    // the new birthday. The extended-user update then carries all four fields
                    // together.
                    this.gender = userInfoBean.gender
                    this.location = userInfoBean.location
                    this.hometown = userInfoBean.hometown
                    // The value from Tools.dateToTimestamp is stored without a check. Only values
                    // above 0 are shown as a date by the birthday row.
                    this.birthday = birthday
                }
                viewModel.updateExtendUser(extendUser)
            })
    }

    // The whole bean goes to the sheet. The chosen gender value is set on a copy, and the copy is
    // sent through updateExtendUser.
    if (showGender.value) {
        ChangeGender(bean = userInfoBean, onDismissRequest = {
            showGender.value = false
        }, updateGender = { it ->

            val extendUser = userInfoBean.copy().apply {
                gender = it
            }
            viewModel.updateExtendUser(extendUser)
            showGender.value = false
        })
    }

    // Hometown and location open the same LocationBottom with the same list. Only the title and
    // the field set on the copy differ.
    if (showHometown.value) {
        LocationBottom(
            title = LanguageUtils.getUiString(R.string.a_personal_hometown),
            onDismissRequest = {
                showHometown.value = false
            },
            onLocationSelected = {
                viewModel.updateExtendUser(userInfoBean.copy().apply {
                    // Only the iso2 code of the chosen entry is stored, not its display name.
                    // Hometown and location both choose from viewModel.badLocationData.
                    hometown = it.iso2
                })
                showHometown.value = false
            },
            locationList = viewModel.badLocationData
        )

    }

    // The flag is cleared after the update call, in the same callback, so the sheet leaves the
    // composition once the flag has been reset.
    if (showLocation.value) {
        LocationBottom(
            title = LanguageUtils.getUiString(R.string.profile_location),
            onDismissRequest = {
                showLocation.value = false
            },
            onLocationSelected = {
                viewModel.updateExtendUser(userInfoBean.copy().apply {
                    // This stores the chosen entry's iso2 code in the same way as hometown.
                    location = it.iso2
                })
                showLocation.value = false
            },
            locationList = viewModel.badLocationData
        )
    }

    // The sheet opens with the bio as currently shown on the screen. Its result is trimmed before
    // being stored, unlike the username, which is passed through unchanged.
    if (showBio.value) {
        EditBioBottom(currentBio = userInfoBean.bio, onDismissRequest = {
            showBio.value = false
        }, onDone = {

            viewModel.updateExtendUser(userInfoBean.copy().apply {
                // Leading and trailing whitespace is dropped, so "  hi " is saved as "hi" and an
                // all-space bio is saved as empty.
                bio = it.trim()
            })
            showBio.value = false
            //更新bio,并关闭弹窗
        })
    }
}
