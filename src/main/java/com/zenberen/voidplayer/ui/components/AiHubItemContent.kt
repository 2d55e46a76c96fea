/*
 * Renders the category card at an index, where play replaces the player queue with its songs and
 * toggle expands or collapses it through shared selection state.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import com.zenberen.voidplayer.model.AiCategory
import com.zenberen.voidplayer.player.AudioPlayer

class AiHubItemContent(
    private val items: List<AiCategory>,
    private val accentColor: Color,
    private val player: AudioPlayer,
    private val selectedCategory: MutableState<AiCategory?>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val category = items[index]
        // Selection compares ids, so toggling the already-selected card clears it and toggling any
        // other replaces it.
        AiCategoryCard(
            category = category,
            accentColor = accentColor,
            onPlay = {
                player.setQueue(category.songs)
            },
            onToggle = {
                selectedCategory.value = if (selectedCategory.value?.id == category.id) null else category
            }
        )
    }
}
