package com.fenrovio.chat.wallet.sdk

import com.google.gson.reflect.TypeToken

import java.util.HashMap

/**
 * Keeps HashMap<String, String> at runtime so Gson returns typed entries.
 */
internal open class SelectNodeTypeToken: TypeToken<HashMap<String, String>>()
