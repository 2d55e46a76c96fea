/*
 * Shows an expanded category's songs in a height-capped lazy list, highlighting the song the
 * player reports as current. Tapping a song queues the selected category's songs from that song
 * onward and then clears the selection, collapsing the category.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zenberen.voidplayer.data.SongRepository
import com.zenberen.voidplayer.model.AiCategory
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer

@Composable
internal fun AiHubSongList(
    category: AiCategory,
    repository: SongRepository,
    player: AudioPlayer,
    accentColor: Color,
    onToggleFavorite: (Song) -> Unit,
    selectedCategory: MutableState<AiCategory?>
) {
    // The 400 dp cap gives the list a bounded height; past it, the list scrolls.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 400.dp)
    ) {
        // Song ids are the item keys, so ids must be unique within a category, since LazyColumn
        // throws on duplicate keys.
        items(
            items = category.songs,
            key = { it.id },
            contentType = { null }
        ) { song ->
            val currentSong by player.currentSong.collectAsState()
            // With no category selected, the queue falls back to the tapped song alone, so indexOf
            // returns 0.
            SongItem(
                song = song,
                repository = repository,
                isCurrent = currentSong?.id == song.id,
                accentColor = accentColor,
                onClick = {
                    // Queue the expanded category's songs starting at the tapped one, then collapse it
                    val songs = selectedCategory.value?.songs ?: listOf(song)
                    player.setQueue(songs, songs.indexOf(song))
                    selectedCategory.value = null
                },
                onToggleFavorite = onToggleFavorite
            )
        }
    }
}
