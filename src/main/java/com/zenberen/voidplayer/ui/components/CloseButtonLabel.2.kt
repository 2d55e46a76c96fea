package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The RowScope receiver limits use to row content such as button slots.
 */
@Composable
internal fun RowScope.CloseButtonLabel(
    accentColor: Color,
) {
    Text("Close", color = accentColor)
}
