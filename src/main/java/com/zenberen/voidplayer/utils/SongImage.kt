/*
 * Supplies a composable with a song's cover art, first from the in-memory ImageCache and otherwise
 * by loading the art bytes from the repository and decoding them off the main thread.
 */
package com.zenberen.voidplayer.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap

import com.zenberen.voidplayer.data.SongRepository
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.toImageBitmap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun rememberSongImage(song: Song, repository: SongRepository): ImageBitmap? {
    // Seeded from the cache so a cached bitmap appears on the first frame; a new song.id resets
    // it.
    val imageBitmapState = remember(song.id) { mutableStateOf(ImageCache.get(song.id.toString())) }

    LaunchedEffect(song.id) {
        // A cache hit needs no loading.
        if (imageBitmapState.value != null) return@LaunchedEffect

        // When there are no art bytes the state stays null, so callers show their placeholder.
        val bytes = repository.loadArt(song.uri) ?: return@LaunchedEffect
        val bitmap = withContext(Dispatchers.Default) {
            // A failed decode becomes null, so nothing is cached and no image shows.
            try { bytes.toImageBitmap() } catch (e: Throwable) { null }
        } ?: return@LaunchedEffect

        // Cached under the song id as text, the same key the initial lookup uses, so the next
        // composition of this song starts with the bitmap.
        ImageCache.put(song.id.toString(), bitmap)
        imageBitmapState.value = bitmap
    }

    return imageBitmapState.value
}
