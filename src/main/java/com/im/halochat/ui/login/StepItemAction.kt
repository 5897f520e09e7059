/*
 * Supplies the action shown beside a login step and the handler that confirms starting a new
 * login. StepItem picks one of two clickable visuals by bntType. Each click goes to a
 * LoginViewModel call chosen from the step's type and dialogCode. The repair-data dialog is raised
 * only through the onShowRepairDataConfirmDialog callback, and onCreateNewConfirm passes false to
 * that same callback. Both functions cast context to FragmentActivity, so they need an activity
 * context.
 */
package com.im.halochat.ui.login

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.viewmodel.LoginViewModel
import com.im.halochat.ui.login.viewmodel.Step
import com.im.halochat.utils.ClickUtils

// Confirms creating a new login and hides the repair-data confirmation dialog.
internal fun onCreateNewConfirm(
    model: LoginViewModel,
    context: Context,
    onShowRepairDataConfirmDialog: (Boolean) -> Unit
){
    // The cast throws ClassCastException if context is not a FragmentActivity; the model call runs
    // before the dialog is closed.
    model.loginCreateNew(context as FragmentActivity, false)
    onShowRepairDataConfirmDialog(false)
}

// Action shown next to a sign-in step: a refresh icon, or a "click" chip when bntType is 1.
@Composable
internal fun RowScope.StepItem(
    step : Step,
    model: LoginViewModel,
    context : Context,
    onShowRepairDataConfirmDialog :(Boolean)->Unit
){
    // Any bntType other than 1 falls into this branch, so only the exact value 1 gets the chip.
    if (step.bntType!=1){
        Image(
            painter = painterResource(R.drawable.icon_refresh),
            contentDescription = "show pop icon",
            modifier = Modifier
                .padding(start = 4.dp)
                .size(20.dp.scale())
                .notIndicationClick {
                    // Taps that ClickUtils reports as too fast are dropped so a model request is
                    // not started twice.
                    if (ClickUtils.isFastClick()){
                        return@notIndicationClick
                    }
                    // Type 0 retries login, 1 rechecks the user and 3 refreshes data; any other
                    // type makes the icon do nothing.
                    when(step.type){
                        0->{
                            model.login(context as FragmentActivity)
                        }
                        1->{
                            model.checkUser(context as FragmentActivity)
                        }
                        2->{
                            // Type 2 acts only for dialogCode 8 (merge local) or 9 (merge cloud),
                            // both passing true; for example, type 2 with dialogCode 10 leaves the
                            // tap inert.
                            if (step.dialogCode==8){
                                model.loginCreateNewAndMergeLocal(context as FragmentActivity,true)
                            }else if (step.dialogCode==9){
                                model.loginCreateNewAndMergeCloud(context as FragmentActivity,true)
                            }
                        }
                        3->{
                            model.loginWithDataRefresh(context as FragmentActivity)
                        }
                    }
                })
    }else{
        // Clip comes before the click and background so both the tap area and the 10% fontRed fill
        // follow the 11dp rounded shape; the padding after background insets the content inside
        // that fill.
        Row(
            modifier = Modifier
                .padding(start = 4.dp)
                .clip(RoundedCornerShape(11.dp.roundedScale()))
                .notIndicationClick {
                    if (ClickUtils.isFastClick()){
                        return@notIndicationClick
                    }
                    // Only types 1 and 3 respond to a chip tap.
                    if (step.type==0){
                        // no action for this step type
                    }else if (step.type==1){
                        model.sendActionDialogByStepCode(step)
                    }else if (step.type==2){
                        // no action for this step type
                    }else if (step.type==3){
                        // Code 11 opens the repair-data dialog through the callback rather than
                        // the model, while 10 and 12 pass the step to sendActionDialogByStepCode
                        // as type 1 does; any other code does nothing.
                        when(step.dialogCode){
                            11->{
                                onShowRepairDataConfirmDialog(true)
                            }
                            10->{
                                model.sendActionDialogByStepCode(step)
                            }
                            12->{
                                model.sendActionDialogByStepCode(step)
                            }
                        }
                    }
                }
                .background( LocalTheme.current.fontRed.copy(alpha = 0.1f))
                .padding(vertical = 3.dp)
                .padding(start = 8.dp,end = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label and the arrow are both tinted fontRed.
            Text(
                text = LanguageUtils.getUiString(R.string.a_extracted_click),
                style = TextStyle(
                    fontWeight = FontWeight.W600,
                    color = LocalTheme.current.fontRed,
                    fontSize = 14.sp.scale()
                ),
            )
            Image(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = "click",
                modifier = Modifier.size(16.dp.scale()),
                colorFilter = ColorFilter.tint(color = LocalTheme.current.fontRed)
            )
        }
    }
}
