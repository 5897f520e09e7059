/*
 * Renders a form for adding a contact or editing a saved contact's first and last name, with an
 * option to delete an existing friend. The typed names live in the view model's firstName and
 * lastName TextFieldValues. Remembered flags, a border colour and a dialog toggle are handed to
 * top-level focus, change and delete helpers that mutate them. The Done button calls addContact
 * and the dialog's confirm calls deleteContact. After a successful call the screen may upload
 * drive data when backup is enabled, then pops back. The first focus of either field, when no
 * remark exists, fills empty fields with the contact's own names, and this happens only once.
 */
package com.im.halochat.ui.compose.user

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.common.CommonBottomCustomDialog
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloInput
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.user.viewmodel.AddContactsViewModel
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.UserUtils

/**
 * Hosts the screen in StateEffectScaffold bound to the Hilt-provided view model, with the content
 * for each load state taken from AddContactScreenSlots.stateContent.
 */
@Composable
fun AddContactScreen(viewModel: AddContactsViewModel = hiltViewModel()) {
    StateEffectScaffold(
        viewModel,
        sideEffect = { _, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {
                }
                else -> {}
            }
        },
        // Loading reads the navigation arguments (UserInfo, needAdd); LoadEnd draws AddContactContent.
        content = AddContactScreenSlots.stateContent
    )
}

/**
 * Builds the loaded form from the view model's userInfoBean, needAdd, firstName and lastName.
 * Remembered flags and the border state are passed into the private helpers below, so those
 * helpers change the UI only through these objects.
 */
@Composable
fun AddContactContent(
    vm: AddContactsViewModel = viewModel()
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val theme = LocalTheme.current
    val navController = LocalNavController.current
    // Set to true whenever a name field is edited or prefilled by a focus helper.
    val isEdited = remember { mutableStateOf(false) }
    val requester1 = remember { FocusRequester() }
    val requester2 = remember { FocusRequester() }
    // firstChecked and lastChecked both start true, and the focus helpers only ever clear them
    // together. So they stay equal, and the prefill runs on the first focus of either field and
    // never again while this composable stays in composition.
    val firstChecked = remember { mutableStateOf(true) }
    val lastChecked = remember { mutableStateOf(true) }
    val userInfoBean = vm.userInfoBean
    // Recomputed only when the userInfoBean instance changes; true when either remark name is
    // non-empty. For example, remark_first_name "Al" with a null remark_last_name gives true.
    val hasRemark = remember(userInfoBean) {
        val remarkFirst = vm.userInfoBean?.remark_first_name.orEmpty()
        val remarkLast = vm.userInfoBean?.remark_last_name.orEmpty()
        remarkFirst.isNotEmpty() || remarkLast.isNotEmpty()
    }
    // Focus the remark field that already has text and move the cursor to its end
    LaunchedEffect(vm.userInfoBean) {
        // The first-name remark takes priority: only when it is empty does the last-name field get
        // focus. The effect runs after composition, by which point both focusRequester modifiers
        // below are attached.
        if (vm.userInfoBean != null && hasRemark) {
            if (vm.userInfoBean?.remark_first_name.orEmpty().isNotEmpty()) {
                requester1.requestFocus()
                val firstName = vm.firstName
                // copy keeps the text and collapses the selection at its end, so "Ann" gets
                // TextRange(3) and the cursor lands after the last letter.
                vm.firstName = firstName.copy(
                    selection = TextRange(vm.firstName.text.length)
                )
            } else {
                requester2.requestFocus()
                val lastName = vm.lastName
                vm.lastName = lastName.copy(
                    selection = TextRange(vm.lastName.text.length)
                )
            }
        }
    }
    Scaffold(topBar = {
        HaloTopBar(
            title = if (vm.needAdd) {
                LanguageUtils.getUiString(R.string.a_addcontacts)
            } else {
                LanguageUtils.getUiString(R.string.action_edit)
            }, rightText = LanguageUtils.getUiString(R.string.a_done),
            rightTextColor = theme.zise,
            onRightClick = {
                vm.addContact(
                    vm.needAdd,
                    vm.userInfoBean?.user_id.orEmpty(),
                    vm.firstName.text,
                    vm.lastName.text,
                ) { succ ->
                    if (succ) {
                        // The upload result is ignored, and pop runs right after the upload is
                        // started rather than when it finishes.
                        if (HaloUtils.isBackUpContacts()){
                            LoginSdk.getInstance().uploadDriveData(
                                context,
                                LanguageUtils.getUiStringCommon(R.string.app_name)
                            ) { _ ->
                            }
                        }
                        // Navigation happens only on success, so a failed add or edit leaves the
                        // user on the form with their text intact.
                        pop(navController)
                    }
                }
            },
        )
    }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { focusManager.clearFocus() })
                },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A single border colour is shared by both inputs and drawn around the card that holds
            // them. Focus or typing in either field sets it to theme.zise, and losing focus sets
            // it back to theme.white.
            val borderColor = remember { mutableStateOf(theme.white) }
            Spacer(modifier = Modifier.height(20.dp))
            HaloImageView(
                source = ImageSource.Avatar(
                    avatar = vm.userInfoBean?.avatar.orEmpty(),
                    avatarColor = vm.userInfoBean?.avatar_color.orEmpty(),
                    name = UserUtils.getDisPlayName(vm.userInfoBean),
                ), modifier = Modifier.size(scale(80.dp))
            )
            Spacer(modifier = Modifier.height(22.dp))
            Column(
                modifier = Modifier
                    .then(Modifier.padding(14.dp))
                    .background(theme.white, shape = RoundedCornerShape(10.dp))
                    .border(1.dp, borderColor.value, RoundedCornerShape(10.dp)),
                horizontalAlignment = Alignment.Start,
            ) {
                val firstName = vm.firstName
                // The first-name input shows vm.firstName. Its focus events go to onFirstNameFocus
                // and its edits to onFirstNameChange, and requester1 lets the launch effect focus
                // it.
                HaloInput(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp)
                        .height(scale(50.dp))
                        .focusRequester(requester1),
                    textFieldValue = firstName,
                    placeholderText = remember(hasRemark, vm.userInfoBean?.first_name) {
                        // Without a remark, the placeholder shows the contact's own first name
                        // unless that name is blank. With a remark, or when first_name is null or
                        // blank (for example " "), the generic first-name label is shown.
                        if (!hasRemark) {
                            vm.userInfoBean?.first_name?.takeIf { name -> name.isNotBlank() }
                                ?: LanguageUtils.getUiStringCommon(R.string.profile_firstName)
                        } else {
                            LanguageUtils.getUiStringCommon(R.string.profile_firstName)
                        }
                    },
                    defaultTextColor = theme.fontT1,
                    onFocusChange = { isFocus ->
                        onFirstNameFocus(
                            borderColor,
                            theme,
                            hasRemark,
                            vm,
                            firstChecked,
                            lastChecked,
                            isEdited,
                            isFocus
                        )
                    },
                    onValueChange = { value ->
                        onFirstNameChange(borderColor, theme, vm, isEdited, value)
                    },
                )
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 12.dp),
                    thickness = 0.8.dp,
                    color = Color(0xFFF7F7F7)
                )
                val lastName = vm.lastName
                // This mirrors the first-name input for vm.lastName, using requester2,
                // onLastNameFocus and onLastNameChange.
                HaloInput(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp)
                        .height(scale(50.dp))
                        .focusRequester(requester2),
                    textFieldValue = lastName,
                    placeholderText = remember(hasRemark, vm.userInfoBean?.last_name) {
                        // This uses the same placeholder rule as the first name: the contact's own
                        // last_name when there is no remark and it is not blank, otherwise the
                        // generic last-name label.
                        if (!hasRemark) {
                            vm.userInfoBean?.last_name?.takeIf { name -> name.isNotBlank() }
                                ?: LanguageUtils.getUiStringCommon(R.string.profile_lastName)
                        } else {
                            LanguageUtils.getUiStringCommon(R.string.profile_lastName)
                        }
                    },
                    defaultTextColor = theme.fontT1,
                    onFocusChange = { isFocus ->
                        onLastNameFocus(
                            borderColor,
                            theme,
                            hasRemark,
                            vm,
                            firstChecked,
                            lastChecked,
                            isEdited,
                            isFocus
                        )
                    },
                    onValueChange = { value ->
                        onLastNameChange(borderColor, theme, vm, isEdited, value)
                    },
                )
            }
            // The value starts false, so the delete section stays hidden until the producer that
            // runs isFriendState(vm) supplies a value. The producer restarts whenever the user id
            // changes.
            val isFriend by produceState(initialValue = false, vm.userInfoBean?.user_id.orEmpty()) {
                isFriendState(vm)
            }
            // Controls the delete confirmation dialog. The delete cell sets it to true, and both
            // dismiss and confirm set it back to false.
            val isShow = remember { mutableStateOf(false) }
            if (isFriend) {
                Column(
                    modifier = Modifier
                        .then(Modifier.padding(14.dp))
                        .background(theme.white, shape = RoundedCornerShape(10.dp)),
                ) {
                    CommonCell(
                        LanguageUtils.getUiString(R.string.a_delete_contact),
                        painterResource(R.drawable.icon_delete_contact),
                        showArrow = false,
                        backgroundColor = Color.Transparent,
                        onClick = {
                            isShow.value = true
                        },
                    )
                }
            }
            if (isShow.value) {
                // Dismissing the bottom dialog only hides it; no view model call is made.
                CommonBottomCustomDialog(
                    onDismissRequest = { isShow.value = false }) {
                    Column(
                        modifier = Modifier
                            .wrapContentHeight()
                            .background(
                                Color.White, shape = RoundedCornerShape(10.dp)
                            ),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Spacer(modifier = Modifier.height(16.dp))
                        // The dialog avatar passes userInfoBean.name as the display name, whereas
                        // the header avatar uses UserUtils.getDisPlayName.
                        HaloImageView(
                            source = ImageSource.Avatar(
                                avatar = vm.userInfoBean?.avatar.orEmpty(),
                                avatarColor = vm.userInfoBean?.avatar_color.orEmpty(),
                                name = vm.userInfoBean?.name,
                            ), modifier = Modifier.size(scale(56.dp))
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_extracted_confirm_deletion_of_this_conta),
                                modifier = Modifier.padding(horizontal = 14.dp),
                                textAlign = TextAlign.Center,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W600
                            )
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A fixed checkmark at 40% opacity sits beside the note that backups
                            // are deleted too. It has no click handler and no state.
                            Image(
                                painter = painterResource(id = R.drawable.ic_check_select),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(14.dp)
                                    .alpha(0.4f)
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_extracted_delete_backups_synchronously),
                                color = LocalTheme.current.fontT5,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W500
                            )
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(LocalTheme.current.chatDivider)
                        )
                        // The whole full-width row is the confirm target, not just the red label.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 16.dp)
                                .clickable {
                                    onDeleteConfirm(vm, context, navController, isShow)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                LanguageUtils.getUiString(R.string.a_delete_contact),
                                color = LocalTheme.current.fontRed,
                                fontWeight = FontWeight.W500,
                                fontSize = scale(16.sp)
                            )
                        }
                    }
                }
            }
        }
    }
}

// On first focus without a remark, prefill both empty fields with the user's own names
private fun onFirstNameFocus(
    borderColor: MutableState<Color>,
    theme: AppThemeState,
    hasRemark: Boolean,
    model: AddContactsViewModel,
    firstChecked: MutableState<Boolean>,
    lastChecked: MutableState<Boolean>,
    isEdited: MutableState<Boolean>,
    isFocus: Boolean,
) {
    // The border is highlighted on focus and reset on blur, whichever branch below runs.
    if (isFocus) {
        borderColor.value = theme.zise
        // The prefill runs only when there is no remark and on the first focus of either field.
        // Clearing both flags here stops a later focus of the last-name field from prefilling
        // again.
        if (!hasRemark && firstChecked.value) {
            firstChecked.value = false
            lastChecked.value = false
            val fName = model.userInfoBean?.first_name.orEmpty()
            val lName = model.userInfoBean?.last_name.orEmpty()
            val firstName = model.firstName.text
            // Only empty fields are filled, with the cursor at the end. For example, with
            // first_name "Ann", last_name "Lee" and both fields empty, the fields become "Ann"
            // with TextRange(3) and "Lee" with TextRange(3).
            if (firstName.isEmpty()) {
                model.firstName =
                    TextFieldValue(
                        fName, selection = TextRange(
                            fName.length
                        )
                    )
                isEdited.value = true
            }
            val l = model.lastName.text
            if (l.isEmpty()) {
                model.lastName = TextFieldValue(
                    lName, selection = TextRange(
                        lName.length
                    )
                )
                isEdited.value = true
            }
        } else {
            // On every later focus, or whenever a remark exists, the text is left unchanged and
            // only the cursor moves to the end.
            model.firstName = model.firstName.copy(
                selection = TextRange(model.firstName.text.length)
            )
        }
    } else {
        borderColor.value = theme.white
    }
}

/**
 * The input displays vm.firstName, so typed text appears only once it is stored here. Every edit
 * also keeps the border highlighted and marks the form as edited.
 */
private fun onFirstNameChange(
    borderColor: MutableState<Color>,
    theme: AppThemeState,
    model: AddContactsViewModel,
    isEdited: MutableState<Boolean>,
    textFieldValue: TextFieldValue
) {
    borderColor.value = theme.zise
    model.firstName = textFieldValue
    isEdited.value = true
}

// On first focus without a remark, prefill both empty fields with the user's own names
private fun onLastNameFocus(
    borderColor: MutableState<Color>,
    theme: AppThemeState,
    hasRemark: Boolean,
    model: AddContactsViewModel,
    firstChecked: MutableState<Boolean>,
    lastChecked: MutableState<Boolean>,
    isEdited: MutableState<Boolean>,
    isFocus: Boolean
) {
    if (isFocus) {
        borderColor.value = theme.zise
        // Gating on lastChecked is equivalent to gating on firstChecked, because both flags are
        // always cleared together. Focusing this field first therefore performs the same one-time
        // prefill of both fields.
        if (!hasRemark && lastChecked.value) {
            firstChecked.value = false
            lastChecked.value = false
            val fName = model.userInfoBean?.first_name.orEmpty()
            val lName = model.userInfoBean?.last_name.orEmpty()
            val firstName = model.firstName.text
            if (firstName.isEmpty()) {
                model.firstName =
                    TextFieldValue(
                        fName, selection = TextRange(
                            fName.length
                        )
                    )
                isEdited.value = true
            }
            val l = model.lastName.text
            // As with the first name, a non-empty last-name value already in the view model is
            // kept, and only an empty field is filled with the contact's own last name.
            if (l.isEmpty()) {
                model.lastName = TextFieldValue(
                    lName, selection = TextRange(
                        lName.length
                    )
                )
                isEdited.value = true
            }
        } else {
            // Later focuses keep the existing last-name text and only move the cursor to the end.
            model.lastName = model.lastName.copy(
                selection = TextRange(model.lastName.text.length)
            )
        }
    } else {
        borderColor.value = theme.white
    }
}

/**
 * Stores each edit in vm.lastName, which the last-name input reads back, and keeps the shared
 * border in the focused colour.
 */
private fun onLastNameChange(
    borderColor: MutableState<Color>,
    theme: AppThemeState,
    model: AddContactsViewModel,
    isEdited: MutableState<Boolean>,
    textFieldValue: TextFieldValue
) {
    borderColor.value = theme.zise
    model.lastName = textFieldValue
    isEdited.value = true
}

/**
 * Closes the dialog before the delete request, so it is gone whatever the outcome.
 */
private fun onDeleteConfirm(
    model: AddContactsViewModel,
    context: Context,
    navController: NavController,
    isShow: MutableState<Boolean>
) {
    isShow.value = false
    // The user id falls back to an empty string when userInfoBean is null. The callback receives a
    // success flag.
    model.deleteContact(model.userInfoBean?.user_id.orEmpty()) {
        if (it) {
            // The backup upload starts only after a successful delete and only when contact backup
            // is enabled. Its result is ignored.
            if (HaloUtils.isBackUpContacts()) {
                LoginSdk.getInstance().uploadDriveData(
                    context,
                    LanguageUtils.getUiStringCommon(R.string.app_name)
                ) { _ ->
                }
            }
        }
        // Unlike the Done action, this pop runs whether the delete succeeded or failed, so the
        // user always leaves the screen after confirming.
        pop(navController)
    }
}
