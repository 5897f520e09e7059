/*
 * Composable slots for the sync and backup screen: a localized top bar, a switch that prepares or
 * renders SynBackUpScreenContent depending on CommonScreenState, and a Hilt-backed entry supplying
 * the SynBackUpViewModel.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.runtime.Composable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

internal object SynBackUpScreenSlots {
	private val synBackUpContentLambda: (@Composable (SynBackUpViewModel, CommonScreenState) -> Unit)= { viewModel, screenState ->
		when(screenState){
			CommonScreenState.Loading->{
				// This is called from composition, so it fires again on each recomposition until
				// the state leaves Loading.
				viewModel.setParams()
			}
			CommonScreenState.Empty->{}
			// The when covers all three states, so the order of its branches has no effect on
			// which content appears.
			CommonScreenState.LoadEnd->{
				SynBackUpScreenContent(viewModel)
			}
		}
	}

	private val synBackUpTopBarLambda : (@Composable () -> Unit) = {
		HaloTopBar(LanguageUtils.getUiString(R.string.settings_syncAndBackup))
	}

	private val synBackUpHiltLambda : (@Composable () -> Unit) = {
		val viewModel : SynBackUpViewModel = hiltViewModel()
		SynBackUpScreenContent(viewModel)
	}
}
