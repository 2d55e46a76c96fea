/*
 * Shows a category's songs as a height-capped lazy list built from SongItem rows. A row is marked
 * current when its song id matches the id of the player's current song. The caller supplies the
 * category, repository, player, accent color, favorite callback and shared selection state.
 * Tapping a row gives that song to the player, then writes null into the shared selection state.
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

/**
 * Renders the scrollable song list of a selected AI category.
 *
 * It renders songs from category.songs in a bounded LazyColumn, reuses SongItem, listens to
 * player.currentSong for highlighting, and on a tap calls player.play and clears selectedCategory.
 */
@Suppress("unused")
private class CategorySongs(
    private val category: AiCategory,
    private val repository: SongRepository,
    private val player: AudioPlayer,
    private val accentColor: Color,
    private val onToggleFavorite: (Song) -> Unit,
    private val selectedCategory: MutableState<AiCategory?>
) {
    @Composable
    operator fun invoke() {
        // Capping the height at 400 dp keeps the list bounded, because a LazyColumn measured with
        // unbounded height, such as inside a vertically scrolling parent, fails at layout.
        LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 400.dp)) {
            // Keying rows by song id keeps each row's state attached to its song when the list
            // changes, and duplicate ids in category.songs would make the lazy list throw.
            items(category.songs, key = { it.id }) { song ->
                val currentSong by player.currentSong.collectAsState()
                // When nothing is playing, currentSong is null, so the comparison is false for
                // every row with a non-null id.
                val isCurrentSong = currentSong?.id == song.id

                // On a tap, playback starts before the selection is cleared, so the song is
                // already handed to the player when readers of selectedCategory recompose.
                SongItem(
                    song = song,
                    repository = repository,
                    isCurrent = isCurrentSong,
                    accentColor = accentColor,
                    onToggleFavorite = onToggleFavorite,
                    onClick = {
                        player.play(song)
                        selectedCategory.value = null
                    }
                )
            }
        }
    }
}
