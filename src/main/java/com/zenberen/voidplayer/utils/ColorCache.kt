/*
 * Keeps up to 50 Compose colors in a process-wide, string-keyed cache that evicts the least
 * recently used entry once full.
 */
package com.zenberen.voidplayer.utils

import androidx.compose.ui.graphics.Color

object ColorCache {
    private const val MAX_ENTRIES = 50

    // Access-ordered map that drops the least recently used entry once full
    private val cache = object : LinkedHashMap<String, Color>(MAX_ENTRIES, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Color>): Boolean {
            return size > MAX_ENTRIES
        }
    }

    /**
     * A hit moves the key to the newest position, because the map is access-ordered.
     */
    @Synchronized
    fun get(key: String): Color? = cache[key]

    @Synchronized
    fun put(key: String, color: Color) {
        cache[key] = color
    }

    @Synchronized
    fun clear() = cache.clear()
}
