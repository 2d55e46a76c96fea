/*
 * Builds song-row click handlers in two ways: a class that only plays its song, and a same-named
 * function whose lambda also clears a selected playlist.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.runtime.MutableState
import com.zenberen.voidplayer.model.Playlist
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer

/**
 * Click handler for a song row: starts playing the captured song.
 */
internal class PlaySongAction(
    private val player: AudioPlayer,
    private val song: Song,
) : () -> Unit {
    override fun invoke() {
        player.play(song)
    }
}

/**
 * Plays first, then clears the selection.
 */
internal fun PlaySongAction(
    player: AudioPlayer,
    song: Song,
    selectedPlaylist: MutableState<Playlist?>,
): () -> Unit = {
    player.play(song)
    selectedPlaylist.value = null
}
