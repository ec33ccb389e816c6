/*
 * Pulls one top-level value out of a JSON string by key, giving null when the key is absent or
 * parsing fails.
 */
package com.dalmenix.jigongbao.utils

import org.json.JSONObject

class ByJsonUtils {
    companion object {
        fun parseJson(jsonStr: String, key: String): Any? {
            try {
                val jsonObject = JSONObject(jsonStr)
                if (jsonObject.has(key)) {
                    // Value comes back uncast, such as a nested JSONObject, JSONArray, number or
                    // JSONObject.NULL.
                    return jsonObject.get(key)
                } else {
                    return null
                }
            } catch (e: Exception) {
                // malformed JSON yields null
            }
            return null
        }
    }

}
