/*
 * Lays out the library's top bar: a search field that stretches across the row and two icon
 * buttons after it. All state belongs to the caller. The field shows searchQuery and reports edits
 * through onSearchChange, and the buttons only fire their callbacks.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenberen.voidplayer.ui.theme.secondaryText

/**
 * Search field with the folder and audio settings buttons.
 */
@Composable
fun Header(
    onLoadClick: () -> Unit,
    onSettingsClick: () -> Unit,
    searchQuery: String,
    onSearchChange: (String) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The field is controlled, so typed text appears only once the caller feeds the new value
        // back as searchQuery. weight(1f) gives it whatever width the two buttons leave, and the
        // search icon has no content description because it only decorates the field.
        OutlinedTextField(
            value = searchQuery,
            onValueChange = onSearchChange,
            modifier = Modifier.weight(1f),
            placeholder = { Text("Search songs, artists, albums") },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null, tint = secondaryText) },
            singleLine = true
        )
        IconButton(onClick = onLoadClick) {
            Icon(Icons.Filled.FolderOpen, contentDescription = "Pick music folder", tint = secondaryText)
        }
        IconButton(onClick = onSettingsClick) {
            Icon(Icons.Filled.Settings, contentDescription = "Audio settings", tint = secondaryText)
        }
    }
}
