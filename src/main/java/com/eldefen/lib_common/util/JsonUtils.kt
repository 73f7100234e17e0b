/*
 * Wraps shared Gson instances that turn objects into JSON and parse JSON into typed objects, lists
 * or raw trees. All parsing uses the default instance; only toJson can choose the instance that
 * writes nulls.
 */
package com.eldefen.lib_common.util

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * serializeNulls() is applied to this builder; toJson chooses this instance when serializeNulls is true.
 */
object JsonUtils {
private val gsonSerializeNulls = GsonBuilder().serializeNulls().create()
private val normalGson = GsonBuilder().create()

fun toJson(o: Any, serializeNulls: Boolean = false): String {
    val gson = if (serializeNulls) gsonSerializeNulls else normalGson
    return gson.toJson(o)
}

fun <T> fromJson(json: String?, clazz: Class<T>): T {
    return normalGson.fromJson(json, clazz)
}

fun <T> fromJsonType(json: String?, type: Type): T {
    return normalGson.fromJson(json, type)
}

// Parses a JSON array into an ArrayList of clazz
fun <T> fromJsonList(json: String?, clazz: Class<T>): ArrayList<T> {
    // A Class cannot carry a type argument, so the ArrayList-of-clazz type is described with
    // ParameterizedTypeImpl. This lets Gson build elements of clazz.
    return normalGson.fromJson(json, ParameterizedTypeImpl(ArrayList::class.java, arrayOf<Type>(clazz)))
}

fun parseJsonObject(json: String): JsonObject {
    // asJsonObject throws IllegalStateException when the text parses to something other than an
    // object, such as an array.
    return JsonParser().parse(json).asJsonObject
}

fun <T> fromJsonGeneric(json: String, type: Type): T {
    return normalGson.fromJson(json, type)
}

fun parseJsonArray(json: String): JsonArray {
    return JsonParser().parse(json).asJsonArray
}
}
