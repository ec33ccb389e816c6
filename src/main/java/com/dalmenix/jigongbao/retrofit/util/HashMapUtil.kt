/*
 * Holds a helper class whose getmap method takes any number of strings.
 */
package com.dalmenix.jigongbao.retrofit.util

class HashMapUtil {
    fun getmap(vararg arg:String) {
    }
}
