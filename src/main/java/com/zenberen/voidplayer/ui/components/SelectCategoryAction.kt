package com.zenberen.voidplayer.ui.components

import androidx.compose.runtime.MutableState
import com.zenberen.voidplayer.model.AiCategory

/**
 * Marks the given category as the selected one.
 *
 * It writes the category into the selectedCategory state.
 */
internal class SelectCategoryAction(
    private val category: AiCategory,
    private val selectedCategory: MutableState<AiCategory?>
) : () -> Unit {
    override fun invoke() {
        // Replaces any earlier selection; the state write recomposes everything that reads
        // selectedCategory.
        selectedCategory.value = category
    }
}
