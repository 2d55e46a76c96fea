/*
 * Runs the playlist screen from three pieces of local state: whether the create dialog is open,
 * the name being typed, and the playlist whose songs are shown. Creating, deleting, favoriting and
 * removing are all passed up through the callbacks. The screen then redraws from the playlists and
 * allSongs the caller passes back.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenberen.voidplayer.data.SongRepository
import com.zenberen.voidplayer.model.Playlist
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.ui.theme.secondaryText
import com.zenberen.voidplayer.ui.theme.surfaceElevated

@Composable
fun PlaylistsScreen(
    playlists: List<Playlist>,
    allSongs: List<Song>,
    player: AudioPlayer,
    repository: SongRepository,
    accentColor: Color,
    onCreatePlaylist: (String) -> Unit,
    onDeletePlaylist: (String) -> Unit,
    onToggleFavorite: (Song) -> Unit,
    onRemoveFromPlaylist: (Playlist, Song) -> Unit
) {
    val showCreateDialog = remember { mutableStateOf(false) }
    // Kept across dialog openings, so a name typed and then dismissed is still there next time
    // unless the create button clears it.
    val newPlaylistName = remember { mutableStateOf("") }
    // Null means no songs dialog, and closing that dialog sets it back to null.
    val selectedPlaylist = remember { mutableStateOf<Playlist?>(null) }

    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        TextButton(onClick = { showCreateDialog.value = true }) { Text("+ New Playlist", color = accentColor) }
        // The list below still composes with zero items, so the create button stays at the top
        // either way.
        if (playlists.isEmpty()) {
            Text("No playlists yet.", color = secondaryText)
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(
                count = playlists.size,
                key = PlaylistCardKey({ it.id }, playlists),
                contentType = PlaylistCardContentType(PlaylistCardNullContentType, playlists)
            ) { index ->
                PlaylistCardItem(playlists[index], allSongs, selectedPlaylist, accentColor, player, onDeletePlaylist)
            }
        }
    }

    if (showCreateDialog.value) {
        AlertDialog(
            onDismissRequest = { showCreateDialog.value = false },
            title = { Text("New Playlist") },
            text = {
                OutlinedTextField(
                    value = newPlaylistName.value,
                    onValueChange = { newPlaylistName.value = it },
                    placeholder = { Text("Playlist name") },
                    singleLine = true
                )
            },
            confirmButton = { PlaylistsScreenCreateButton(onCreatePlaylist, newPlaylistName, showCreateDialog, accentColor) },
            dismissButton = { TextButton(onClick = { showCreateDialog.value = false }) { CloseButtonLabel(accentColor) } },
            containerColor = surfaceElevated
        )
    }

    // Read from the current list by id, so a removal shows at once.
    val open = playlists.find { it.id == selectedPlaylist.value?.id }
    // Null when nothing is selected or when the selected playlist is no longer in the list, for
    // example after a deletion, so the dialog closes without any extra bookkeeping.
    if (open != null) {
        // Songs follow the playlist's id order, and ids with no matching song are dropped. Each id
        // costs a linear search over allSongs.
        val plSongs = open.songIds.mapNotNull { id -> allSongs.find { it.id == id } }
        AlertDialog(
            onDismissRequest = { selectedPlaylist.value = null },
            title = { PlaylistRow(open, plSongs, player, selectedPlaylist, accentColor) },
            text = {
                PlaylistSongsContent(plSongs, repository, player, accentColor, onToggleFavorite, selectedPlaylist) {
                    // Uses open, the playlist as it is in the current list, rather than the stored
                    // selection.
                    onRemoveFromPlaylist(open, it)
                }
            },
            confirmButton = { TextButton(onClick = { selectedPlaylist.value = null }) { CloseButtonLabel(accentColor) } },
            containerColor = surfaceElevated
        )
    }
}
