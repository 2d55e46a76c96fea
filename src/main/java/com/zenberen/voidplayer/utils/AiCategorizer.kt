/*
 * Builds the library's categories in a fixed order: favorites, short songs, long songs, then the
 * three keyword moods.
 */
package com.zenberen.voidplayer.utils

import com.zenberen.voidplayer.model.AiCategory
import com.zenberen.voidplayer.model.Song

/**
 * Rule-based grouping of the library. A song may fall into several groups; groups keep library
 * order and empty ones are left out.
 */
object AiCategorizer {
    /**
     * Each entry is an id, a display name and keywords. A keyword matches as a case-insensitive
     * substring of the title or album, so "fire" also matches "Wildfire".
     */
    private val moods = listOf(
        Triple("chill", "Chill", listOf("chill", "relax", "calm", "sleep", "lofi", "ambient", "rain")),
        Triple("energy", "Energy", listOf("dance", "party", "power", "energy", "run", "fire", "rock")),
        Triple("love", "Love", listOf("love", "heart", "kiss", "baby", "romance"))
    )

    fun categorize(songs: List<Song>): List<AiCategory> {
        // Durations are in ms. Quick Hits takes 1 to 179999, which leaves out a zero-length song,
        // and Long Plays starts at 360000, so a 200000 ms song lands in neither.
        val groups = listOf(
            AiCategory("favorites", "Favorites", songs.filter { it.isFavorite }, "Songs you love"),
            AiCategory("quick", "Quick Hits", songs.filter { it.duration in 1 until 180_000 }, "Under 3 minutes"),
            AiCategory("long", "Long Plays", songs.filter { it.duration >= 360_000 }, "6 minutes and over")
        ) + moods.map { (id, name, words) ->
            AiCategory(id, name, songs.filter { song ->
                words.any { song.title.contains(it, ignoreCase = true) || song.album.contains(it, ignoreCase = true) }
            }, "$name mood")
        }
        return groups.filter { it.songs.isNotEmpty() }
    }
}
