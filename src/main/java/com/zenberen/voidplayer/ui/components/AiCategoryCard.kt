/*
 * Draws one category as a rounded, elevated card showing its name, its description with a song
 * count, and a play button tinted with the accent colour.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenberen.voidplayer.model.AiCategory
import com.zenberen.voidplayer.ui.theme.primaryText
import com.zenberen.voidplayer.ui.theme.secondaryText
import com.zenberen.voidplayer.ui.theme.surfaceElevated

/**
 * A category card: a tap opens or closes its songs, the button plays the whole category.
 */
@Composable
fun AiCategoryCard(
    category: AiCategory,
    accentColor: Color,
    onPlay: () -> Unit,
    onToggle: () -> Unit
) {
    // Clipping comes before clickable so the press ripple stays inside the rounded corners; the
    // padding sits outside both, so the gap between cards ignores taps.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onToggle),
        color = surfaceElevated
    ) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(category.name, color = primaryText, fontWeight = FontWeight.Bold)
                // Example: the description "Calm" with 12 songs reads "Calm · 12 songs", while the
                // default empty description leaves " · 12 songs".
                Text("${category.description} · ${category.songs.size} songs", color = secondaryText)
            }
            // The button handles its own taps, so pressing play does not also open or close the
            // card.
            IconButton(onClick = onPlay) {
                Icon(Icons.Filled.PlayArrow, contentDescription = "Play ${category.name}", tint = accentColor)
            }
        }
    }
}
