/*
 * Renders one row of a lazy synced-lyric list by index. The row whose index equals the stored
 * active index is drawn emphasized, and clicking any row seeks the player to that line's
 * timestamp.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.utils.LrcLine

/**
 * Item content for the synced lyric list. The line at [activeIndex] is drawn
 * highlighted ([accentColor], bold, 17.sp), the others dim (gray, 13.sp).
 * Clicking a line seeks the player to its timestamp.
 */
class ActiveLyricLineContent(
    private val items: List<LrcLine>,
    private val activeIndex: Int,
    private val accentColor: Color,
    private val player: AudioPlayer,
) {
    /**
     * Called once per lazy item with its index, so the item count given to the list must not
     * exceed items.size.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val line = items[i]
        // Only an exact index match is emphasized, so an activeIndex of -1 or past the end leaves
        // every line dim; e.g. activeIndex 3 makes only i = 3 bold, accent-colored and 17.sp.
        val isActive = i == activeIndex
        // Keyed on player and line, the same handler instance survives recompositions caused by
        // activeIndex changes and is rebuilt only when the line or player changes.
        val onClick = remember(player, line) { SeekToLineAction(player = player, line = line) }
        Text(
            text = line.text,
            color = if (isActive) accentColor else Color.Gray,
            fontSize = if (isActive) 17.sp else 13.sp,
            fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp)
                .clickable(onClick = onClick),
        )
    }
}
