/*
 * Draws a 32 dp play-arrow icon tinted with the supplied accent color, labelled for accessibility
 * as playing the whole category.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Renders the Play all action icon.
 */
@Suppress("unused")
private class PlayAllIcon(
    private val accentColor: Color
) {
    @Composable
    operator fun invoke() {
        // The content description is what screen readers announce, since the icon shows no visible
        // text.
        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = "Play all in category",
            modifier = Modifier.size(32.dp),
            tint = accentColor
        )
    }
}
