package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Renders the Close label of a text button in the accent color.
 */
@Suppress("unused")
private class CloseButtonLabel(
    private val accentColor: Color
) {
    /**
     * The RowScope receiver lets this fill a button's content slot, which is typed RowScope.() ->
     * Unit.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text("Close", color = accentColor)
    }
}

/**
 * The RowScope receiver limits use to row content such as button slots.
 */
@Composable
internal fun RowScope.CloseButtonLabel(
    accentColor: Color,
) {
    Text("Close", color = accentColor)
}
