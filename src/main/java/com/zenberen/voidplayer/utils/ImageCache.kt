/*
 * Holds decoded images in a process-wide LRU cache whose capacity grows with the heap limit, with
 * every access synchronized on the object.
 */
package com.zenberen.voidplayer.utils

import androidx.compose.ui.graphics.ImageBitmap

object ImageCache {
    /**
     * For example, a limit of 384 fails the first test and passes the second, giving 60 entries.
     */
    private val MAX_ENTRIES = when {
        getMaxMemoryMB() <= 256 -> 30
        getMaxMemoryMB() <= 512 -> 60
        else -> 100
    }

    // Access-ordered map that drops the least recently used entry once full
    private val cache = object : LinkedHashMap<String, ImageBitmap>(MAX_ENTRIES, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ImageBitmap>): Boolean {
            return size > MAX_ENTRIES
        }
    }

    @Synchronized
    fun get(key: String): ImageBitmap? = cache[key]

    @Synchronized
    fun put(key: String, bitmap: ImageBitmap) {
        cache[key] = bitmap
    }

    @Synchronized
    fun clear() = cache.clear()
}
