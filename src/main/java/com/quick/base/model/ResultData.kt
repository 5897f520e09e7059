/*
 * Serializable response holder with a numeric code, a description, a success flag and a typed
 * payload exposed to Java as a public field.
 */
package com.quick.base.model

import java.io.Serializable

class ResultData<T> : Serializable {
    var code = 0
    var desc: String? = null
    var state: State? = null
    @JvmField
    var data: T? = null
    var ok = false
    override fun toString(): String {
        return "ResultData{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", ok=" + ok +
                ", data=" + data +
                '}'
    }

    /**
     * Being inner, each State keeps a reference to its ResultData.
     */
    inner class State : Serializable {
        var code = 0
        var desc: String? = null
    }
}
