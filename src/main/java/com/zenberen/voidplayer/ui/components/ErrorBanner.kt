/*
 * Draws a full-width banner with the given message in white text on a fixed background color, with
 * no dismiss action, so it stays until the caller stops composing it.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ErrorBanner(message: String) {
    Text(
        message,
        color = Color.White,
        modifier = Modifier.fillMaxWidth().background(Color(0xFFB00020)).padding(horizontal = 16.dp, vertical = 8.dp)
    )
}
