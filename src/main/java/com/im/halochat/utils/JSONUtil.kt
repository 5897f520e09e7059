package com.im.halochat.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object JSONUtil {
    /**
     * Shared instance. Its factory makes a value that fails to parse come back as null instead of
     * throwing, for every type read through it.
     */
    val gson: Gson = newGson()
    /**
     * create a new [Gson] with custom type adapter factory
     */
    private fun newGson(): Gson {
        val gsonBuilder = GsonBuilder()
        // The factory wraps the adapter of every type, so it must be registered before create().
        gsonBuilder.registerTypeAdapterFactory(GsonTypeAdapterFactory())
        return gsonBuilder.create()
    }

    /**
     * converting obj to string
     *
     * @param obj      any type of object
     * @return         json string
     */
    fun toJson(obj: Any?): String {
        return gson.toJson(obj)
    }

    /**
     * object convert to string
     *
     * @param obj           obj
     * @param typeOfT       the type of object
     * @return              json string
    */
    fun toJson(obj: Any?, typeOfT: Type): String {
        return gson.toJson(obj, typeOfT)
    }

    /**
     * convert json string to java object
     * @param jsonStr       json string
     * @param cls           class of object
     * @param <T>           generic type
     * @return              if jsonStr is null or error json data, will return null
    */
    fun <T> toBean(jsonStr: String?, cls: Class<T>): T? {
        // Stays null when jsonStr is null or when Gson throws. The error is logged, not rethrown.
        var result: T? = null
        try {
            val gson = gson
            result = gson.fromJson(jsonStr, cls)
        } catch (e: Exception) {
            LogUtil.e("JSONUtil", "error-->${e.message}", true, e, false)
        }
        return result
    }

    /**
     * convert json string to java object
     *
     * @param jsonStr       json string
     * @param typeOfT       the type of object
     * @return              if jsonStr is null, or jsonStr json not match typeOfT, will return null
     */
    fun <T> toBean(jsonStr: String?, typeOfT: Type): T {
        val gson = gson
        // Unchecked cast with no try/catch, so any error the factory does not absorb reaches the
        // caller.
        return gson.fromJson(jsonStr, typeOfT) as T
    }

    /**
     * object convert to object
     *
     * @param obj           obj
     * @param cls           class of object
     * @param <T>           generic type
     * @return              if jsonStr is null or error json data, will return null
     */
    fun <T> toBean(obj: Any?, cls: Class<T>): T {
        val gson = gson
        // Copies by round-tripping through JSON, so only fields Gson serializes reach the result.
        val jsonStr = gson.toJson(obj)
        return gson.fromJson(jsonStr, cls)
    }

    /**
     * object convert to object
     *
     * @param obj           obj
     * @param typeOfT       the type of object
     * @param <T>           generic type
     * @return              if jsonStr is null or error json data, will return null
     */
    fun <T> toBean(obj: Any?, typeOfT: Type): T {
        val gson = gson
        val jsonStr = gson.toJson(obj)
        return gson.fromJson(jsonStr, typeOfT) as T
    }

    inline fun <reified T> parseJson(data:String):T?{
        // Reified T keeps its generic arguments in the token, e.g. List<Foo> is read as Foo items.
        return gson.fromJson(data, object : TypeToken<T>() {}.type)
    }
    inline fun <reified T>parseJsonList(data:String):List<T>{
        return gson.fromJson(data, object : TypeToken<List<T>>() {}.type)
    }

    /**
     * json object convert to object
     *
     * @param jsonObject    json object
     * @param cls           class of object
     * @param <T>           generic type
     * @return              if error json data, will return null
     */
    fun <T> toBean(jsonObject: JSONObject, cls: Class<T>): T {
        val gson = gson
        val jsonStr = jsonObject.toString()
        return gson.fromJson(jsonStr, cls)
    }

    /**
     * json object convert to object
     *
     * @param jsonObject  json object
     * @param typeOfT       the type of object
     * @param <T>           generic type
     * @return              if error json data, will return null
     */
    fun <T> toBean(jsonObject: JSONObject, typeOfT: Type): T {
        val gson = gson
        val jsonStr = jsonObject.toString()
        return gson.fromJson(jsonStr, typeOfT)
    }

    /**
     * json array convert to object
     *
     * @param jsonArray     json array
     * @param cls           class of object
     * @param <T>           generic type
     * @return              if error json data, will return null
     */
    fun <T> toBean(jsonArray: JSONArray, cls: Class<T>): T {
        val gson = gson
        val jsonStr = jsonArray.toString()
        return gson.fromJson(jsonStr, cls)
    }

    /**
     * json array convert to object
     *
     * @param jsonArray     json array
     * @param typeOfT       the type of object
     * @param <T>           generic type
     * @return              if error json data, will return null
     */
    fun <T> toBean(jsonArray: JSONArray, typeOfT: Type): T {
        val gson = gson
        val jsonStr = jsonArray.toString()
        return gson.fromJson(jsonStr, typeOfT)
    }
    /**
     * object convert to jsonobject
     *
     * @param obj           obj
     * @return              if jsonStr is null or error json data, will return null
     */
    fun toJSONObject(obj: Any?): JSONObject? {
        try {
            val gson = gson
            val jsonStr = gson.toJson(obj)
            // Throws, and so returns null, when obj does not serialize to a JSON object, e.g. a
            // list or "null".
            return JSONObject(jsonStr)
        } catch (ignore: Exception) {
        }
        return null
    }

    /**
     * json string convert to jsonobject
     *
     * @param jsonStr       json string
     * @return              if error json data, will return null
     */
    fun toJSONObject(jsonStr: String): JSONObject? {
        try {
            return JSONObject(jsonStr)
        } catch (ignore: Exception) {
        }
        return null
    }

    /**
     * object convert to jsonarray
     *
     * @param obj           obj
     * @return              if jsonStr is null or error json data, will return null
     */
    fun toJSONArray(obj: Any?): JSONArray? {
        try {
            val json = toJson(obj)
            return JSONArray(json)
        } catch (ignore: Exception) {
        }
        return null
    }

    /**
     * json string convert to jsonarray
     *
     * @param jsonStr       json string
     * @return              if jsonStr is null or error json data, will return null
     */
    fun toJSONArray(jsonStr: String?): JSONArray? {
        try {
            return JSONArray(jsonStr)
        } catch (ignore: Exception) {
        }
        return null
    }

    /**
     * collection convert to jsonarray
     *
     * @param collection    collection
     * @return              if jsonStr is null or error json data, will return null
     */
    fun toJSONArray(collection: Collection<*>?): JSONArray? {
        try {
            return JSONArray(toJson(collection))
        } catch (ignore: Exception) {
        }
        return null
    }

    /**
     * object convert to list
     *
     * @param jsonStr       json string
     * @param <T>           generic type
     * @return              if jsonStr is null or error json data, will return null
     */
    fun <T>toList(jsonStr: String?): List<T>? {
        // T is not reified here, so the token holds a bare type variable. Elements are read as
        // Gson's default types (maps, Double, String), not as a concrete class.
        val type: Type = object : TypeToken<List<T>>() {}.type
        return toBean<List<T>>(jsonStr, type)
    }

    /**
     * object convert to map
     *
     * @param jsonStr       json string
     * @param <T>           generic type
     * @return              if jsonStr is null or error json data, will return null
     */
    fun <T>toMap(jsonStr: String?): Map<String,T>? {
        val type: Type = object : TypeToken<Map<String?, T>>() {}.type
        return toBean<Map<String,T>>(jsonStr, type)
    }
    /**
     * object convert to list
     *
     * @param json          json string
     * @param cls           class of object
     * @param <T>           generic type
     * @return              if error json data, will return null
     */
    fun <T> toList(json: String, cls: Class<T>): List<T>? {
        try {
            // asJsonArray throws for a non-array root, which makes this return null. Each element
            // is converted on its own.
            val array = JsonParser().parse(json).asJsonArray
            val list: MutableList<T> = ArrayList(array.size())
            val gson = gson
            val iterator: Iterator<*> = array.iterator()
            while (iterator.hasNext()) {
                val elem = iterator.next() as JsonElement
                list.add(gson.fromJson(elem, cls))
            }
            return list
        } catch (ignore: Exception) {
        }
        return null
    }

    /**
     * object convert to map
     *
     * @param jsonStr       json string
     * @param cls           class of object
     * @param <T>           generic type
     * @return              if error json data, will return null
     */
    fun <T> toMap(jsonStr: String, cls: Class<T>): Map<String, T>? {
        try {
            val jsonObject = JsonParser().parse(jsonStr).asJsonObject
            val gson = gson
            // HashMap does not keep the key order of the JSON object.
            val map: MutableMap<String, T> = HashMap(jsonObject.size())
            val entrySet: Set<Map.Entry<String, JsonElement>> = jsonObject.entrySet()
            val iterator: Iterator<*> = entrySet.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next() as Map.Entry<*, *>
                val key = next.key as String
                val value = next.value as JsonElement
                map[key] = gson.fromJson(value, cls)
            }
            return map
        } catch (ignore: Exception) {
        }
        return null
    }


    fun isJson(content: String?): Boolean {
        return try {
            // Only the first value is inspected. A bare string, number or literal yields false.
            val value = JSONTokener(content).nextValue()
            value is JSONObject || value is JSONArray
        } catch (e: Exception) {
            false
        }
    }

    /**
     * if the gson parse error,will not crash and return null
     */
    class GsonTypeAdapterFactory : TypeAdapterFactory {
        /**
         * The delegate is the next adapter after this factory, so reads do not recurse back into
         * this wrapper.
         */
        override fun <T> create(gson: Gson, type: TypeToken<T>?): TypeAdapter<T> {
            val delegateAdapter = gson.getDelegateAdapter(this, type)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter?, value: T?) {
                    delegateAdapter.write(out, value)
                }

                // Any Throwable from the delegate turns this value into null instead of failing
                // the whole document.
                override fun read(`in`: JsonReader): T? {
                    return try {
                        delegateAdapter.read(`in`)
                    } catch (e: Throwable) {
                        try {
                            // Best-effort skip of the rest of the failed value so the enclosing
                            // reader can continue. A failure while skipping is ignored and null is
                            // still returned.
                            consumeAll(`in`)
                        } catch (ignore: Throwable) {
                        }
                        null
                    }
                }

                fun consumeAll(`in`: JsonReader) {
                    // At the end of an array or object there is nothing left to skip.
                    if (!`in`.hasNext()) {
                        return
                    }
                    val token = `in`.peek()
                    when (token) {
                        JsonToken.STRING -> {
                            `in`.nextString()
                            return
                        }

                        JsonToken.BEGIN_ARRAY -> {
                            `in`.beginArray()
                            while (`in`.hasNext()) consumeAll(`in`)
                            `in`.endArray()
                            return
                        }

                        JsonToken.BEGIN_OBJECT -> {
                            `in`.beginObject()
                            while (`in`.hasNext()) consumeAll(`in`)
                            `in`.endObject()
                            return
                        }

                        JsonToken.END_ARRAY -> {
                            `in`.endArray()
                            return
                        }

                        JsonToken.END_OBJECT -> {
                            `in`.endObject()
                            return
                        }

                        JsonToken.NUMBER -> {
                            // Read as a string so a number of any size is consumed without
                            // conversion.
                            `in`.nextString()
                            return
                        }

                        JsonToken.BOOLEAN -> {
                            `in`.nextBoolean()
                            return
                        }

                        JsonToken.NAME -> {
                            // A name is skipped together with the value that follows it.
                            `in`.nextName()
                            consumeAll(`in`)
                            return
                        }

                        JsonToken.NULL -> {
                            `in`.nextNull()
                            return
                        }

                        else -> return
                    }
                }
            }
        }
    }
}
