/*
 * Draws one tappable card for a playlist inside a lazy list. The card matches the playlist's song
 * ids against the full library and shows the name and the number of songs found. Taps go to three
 * places: the shared selection state, the player's queue and the delete callback.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zenberen.voidplayer.model.Playlist
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.ui.theme.secondaryText
import com.zenberen.voidplayer.ui.theme.surfaceElevated

@Composable
internal fun LazyItemScope.PlaylistCardItem(
    playlist: Playlist,
    allSongs: List<Song>,
    selectedPlaylist: MutableState<Playlist?>,
    accentColor: Color,
    player: AudioPlayer,
    onDeletePlaylist: (String) -> Unit
) {
    // Resolve the playlist's song ids against the library, skipping ids that are no longer present.
    val playlistSongs = remember(playlist, allSongs) {
        // Order follows songIds, and an id listed twice yields the song twice. Each lookup scans
        // allSongs, and remember reruns this only when playlist or allSongs changes.
        playlist.songIds.mapNotNull { id -> allSongs.find { it.id == id } }
    }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .clickable {
                // Tapping the card body only writes the caller's shared state, so whatever reads
                // selectedPlaylist reacts to it.
                selectedPlaylist.value = playlist
            },
        color = surfaceElevated
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the text column all the width left over by the two icon buttons,
            // which keeps them at the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(playlist.name)
                // Counts resolved songs only, so four ids with one missing from the library show
                // 3.
                Text("${playlistSongs.size} songs", color = secondaryText)
            }
            // Queues the resolved list built above, not the raw ids.
            IconButton(onClick = { player.setQueue(playlistSongs) }) {
                Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = accentColor)
            }
            IconButton(onClick = { onDeletePlaylist(playlist.id) }) {
                Icon(Icons.Filled.Delete, contentDescription = null, tint = secondaryText)
            }
        }
    }
}
