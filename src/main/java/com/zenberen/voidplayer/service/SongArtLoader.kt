package com.zenberen.voidplayer.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.zenberen.voidplayer.data.AndroidSongRepository
import com.zenberen.voidplayer.model.Song

// ── Loads album art for a song and stores it in [art]. ─────────────────────────
//
// Cover art already on the song is used directly. Otherwise the art is loaded
// through the repository.
suspend fun loadSongArt(
    currentSong: State<Song?>,
    repository: AndroidSongRepository,
    art: MutableState<ByteArray?>,
) {
    // With no current song, art keeps its previous value.
    val song = currentSong.value ?: return
    val cached = song.coverArt
    // Embedded cover art skips the repository load entirely.
    if (cached != null) {
        art.value = cached
    } else {
        // Whatever loadArt returns, including null, replaces the previous art.
        art.value = repository.loadArt(song.uri)
    }
}
