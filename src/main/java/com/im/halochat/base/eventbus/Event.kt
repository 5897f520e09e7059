/*
 * Names an event and keeps all vararg payloads in array; data is filled only when exactly one
 * payload is passed.
 */
package com.im.halochat.base.eventbus

class Event<T>{

    var eventName = ""
    var data: T? = null

    constructor(eventName: String) {
        this.eventName = eventName
    }

    var array: Array<out T>? = null
    constructor(eventName: String, vararg data: T) : this(eventName) {
        array = data

        if (data.size == 1){
            this.data = data[0]
        }
    }
}
