/*
 * Gives Gson the full generic type List<CountryBean>, which erasure would otherwise lose.
 */
package com.im.halochat.ui.compose.user.profile

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.CountryBean

class CountryListToken : TypeToken<List<CountryBean>>()
