package com.zenberen.voidplayer.ui.components

import com.zenberen.voidplayer.model.AiCategory
import com.zenberen.voidplayer.player.AudioPlayer

/**
 * Starts playback of an entire category.
 *
 * It reads category.songs, calls player.setPlaylist, and starts the first song. Empty categories
 * leave the current player state untouched.
 */
internal class PlayCategoryAction(
    private val category: AiCategory,
    private val player: AudioPlayer
) : () -> Unit {
    override fun invoke() {
        // The guard keeps first() from throwing on an empty list, so the current playlist stays
        // untouched.
        if (category.songs.isNotEmpty()) {
            // The playlist is set before play so the first song starts inside this category's
            // queue.
            player.setPlaylist(category.songs)
            player.play(category.songs.first())
        }
    }
}
