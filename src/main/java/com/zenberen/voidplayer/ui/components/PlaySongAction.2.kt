package com.zenberen.voidplayer.ui.components

import androidx.compose.runtime.MutableState
import com.zenberen.voidplayer.model.Playlist
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer

/**
 * Returns a click handler; nothing plays until it is invoked.
 */
internal fun PlaySongAction(
    player: AudioPlayer,
    song: Song,
    selectedPlaylist: MutableState<Playlist?>,
): () -> Unit = {
    player.play(song)
    selectedPlaylist.value = null
}
