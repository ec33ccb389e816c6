/*
 * Each key is a file name inside one cache folder: put serialises the value into that file and
 * getAsObject reads it back, so keys must be valid file names.
 */
package com.dalmenix.jigongbao.utils

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Object cache kept as files in the app's cache dir, so a cached login survives a restart.
 */
class ACache private constructor(private val dir: File) {

    fun put(key: String, value: Serializable) {
        ObjectOutputStream(FileOutputStream(File(dir, key))).use { it.writeObject(value) }
    }

    fun getAsObject(key: String): Any? {
        val file = File(dir, key)
        if (!file.exists()) return null
        return try {
            ObjectInputStream(FileInputStream(file)).use { it.readObject() }
        } catch (e: Exception) {
            // An unreadable or incompatible file reads as absent.
            null
        }
    }

    fun clear() {
        dir.listFiles()?.forEach { it.delete() }
    }

    companion object {
        /**
         * Every call returns a new instance on the same folder, so all instances see the same
         * entries.
         */
        fun get(context: Context): ACache = ACache(File(context.cacheDir, "ACache").apply { mkdirs() })
    }
}
