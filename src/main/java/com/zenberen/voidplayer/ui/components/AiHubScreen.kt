/*
 * Shows the AI categories screen: a header with an on/off switch, then, while the mode is on, the
 * songs of the open category above a lazy list of all categories. Which category is open is local
 * state, while the switch, favourite changes and the category list all come from the caller.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenberen.voidplayer.data.SongRepository
import com.zenberen.voidplayer.model.AiCategory
import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.ui.theme.primaryText
import com.zenberen.voidplayer.ui.theme.secondaryText

@Composable
fun AiHubScreen(
    songs: List<Song>,
    categories: List<AiCategory>,
    player: AudioPlayer,
    repository: SongRepository,
    accentColor: Color,
    aiEnabled: Boolean,
    onToggleAi: (Boolean) -> Unit,
    onToggleFavorite: (Song) -> Unit
) {
    // Kept across recompositions of this screen; only the stored category's id is used to find it
    // again.
    val selectedCategory = remember { mutableStateOf<AiCategory?>(null) }
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("AI Mode", color = primaryText, style = MaterialTheme.typography.titleMedium)
                Text("Smart categories from ${songs.size} songs", color = secondaryText)
            }
            Switch(
                checked = aiEnabled,
                onCheckedChange = onToggleAi,
                colors = SwitchDefaults.colors(checkedTrackColor = accentColor)
            )
        }
        if (!aiEnabled) {
            Text("Turn on AI Mode to group your library.", color = secondaryText, modifier = Modifier.padding(top = 24.dp))
            // Leaving the Column early skips the whole list, but the open selection stays
            // remembered for when the mode is turned back on.
            return@Column
        }
        // The open category is read from the current list, so its songs show favourite changes.
        val open = categories.find { it.id == selectedCategory.value?.id }
        // If the selected category is no longer in the list, no category opens.
        if (open != null) {
            Text(open.name, color = accentColor, modifier = Modifier.padding(top = 8.dp))
            AiHubSongList(open, repository, player, accentColor, onToggleFavorite, selectedCategory)
        }
        // Built once per composition and called for each index that the LazyColumn asks for.
        val content = AiHubItemContent(categories, accentColor, player, selectedCategory)
        // weight(1f) gives the list whatever height is left under the header and the open
        // category.
        LazyColumn(modifier = Modifier.weight(1f)) {
            items(
                count = categories.size,
                key = AiHubKeyWrapper({ it.id }, categories),
                contentType = AiHubContentTypeWrapper(AiHubNullContentType, categories)
            ) { index -> content.invoke(this, index) }
        }
    }
}
