/*
 * Shows the empty-library prompt: a fixed title, a caller-supplied status line and a button that
 * only calls onPickFolder. Folder picking and any change to the status text are left to the
 * caller.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenberen.voidplayer.ui.theme.primaryText
import com.zenberen.voidplayer.ui.theme.secondaryText

@Composable
fun EmptyState(onPickFolder: () -> Unit, statusMessage: String) {
    Column(
        modifier = Modifier.padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Your library is empty", color = primaryText, style = MaterialTheme.typography.titleLarge)
        // The status text is centered, so a message that wraps to several lines stays aligned
        // under the title.
        Text(statusMessage, color = secondaryText, textAlign = TextAlign.Center)
        Button(onClick = onPickFolder) { Text("Pick music folder") }
    }
}
