/*
 * Gson type token for a map from string keys to ChainEditBean lists.
 */
package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.model.ChainEditBean

private class EditInfoTypeToken : TypeToken<HashMap<String, List<ChainEditBean>>>()
