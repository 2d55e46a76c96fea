/*
 * Draws one card of the AI categories list: it takes the category at the given index and hands the
 * card remembered play and select actions built from it.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.zenberen.voidplayer.model.AiCategory
import com.zenberen.voidplayer.player.AudioPlayer

// Item content for the AI categories list: one card per category.
@Composable
private fun LazyItemScope.AiCategoryItemContent(
    items: List<AiCategory>,
    idx: Int,
    accentColor: Color,
    player: AudioPlayer,
    selectedCategory: MutableState<AiCategory?>,
) {
    // idx must lie within 0 until items.size, or this lookup throws.
    val category = items[idx]
    // Keyed on category and player, so the same action object is kept across recompositions until
    // either changes.
    val onPlay   = remember(category, player) { PlayCategoryAction(category, player) }
    // Rebuilt only when the category changes.
    val onSelect = remember(category) { SelectCategoryAction(category, selectedCategory) }
    // The select action is passed to the card as its toggle handler.
    AiCategoryCard(
        category       = category,
        accentColor    = accentColor,
        onPlay         = onPlay,
        onToggle       = onSelect,
    )
}
