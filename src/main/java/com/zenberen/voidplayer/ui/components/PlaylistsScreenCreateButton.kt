/*
 * Renders the Create action for a new playlist; a click submits the trimmed name, resets the name
 * field and hides the dialog through the shared state holders.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun PlaylistsScreenCreateButton(
    onCreatePlaylist: (String) -> Unit,
    newPlaylistName: MutableState<String>,
    showCreateDialog: MutableState<Boolean>,
    accentColor: Color,
) {
    val onClick = remember(onCreatePlaylist) {
        {
            // Blank or whitespace-only names are ignored and the dialog stays open; for example, "
            // Chill " is passed on as "Chill".
            if (newPlaylistName.value.isNotBlank()) {
                onCreatePlaylist(newPlaylistName.value.trim())
                newPlaylistName.value = ""
                showCreateDialog.value = false
            }
        }
    }
    TextButton(onClick = onClick) {
        Text("Create", color = accentColor, fontWeight = FontWeight.Bold)
    }
}
