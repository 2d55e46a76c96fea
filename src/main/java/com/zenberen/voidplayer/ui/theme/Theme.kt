/*
 * Defines the app's fixed colors and a dark Material color scheme built from them, with black as
 * the background and the default accent as the primary color.
 */
package com.zenberen.voidplayer.ui.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color

val defaultAccent = Color(0xFF00F0FF)
val primaryText = Color(0xFFF5F5F5)
val secondaryText = Color(0xFF9E9E9E)
val surfaceElevated = Color(0xFF1C1C1E)

val modernScheme = darkColorScheme(
    primary = defaultAccent,
    onPrimary = Color.Black,
    background = Color.Black,
    onBackground = primaryText,
    surface = Color(0xFF111111),
    onSurface = primaryText,
    surfaceVariant = surfaceElevated,
    onSurfaceVariant = secondaryText
)
