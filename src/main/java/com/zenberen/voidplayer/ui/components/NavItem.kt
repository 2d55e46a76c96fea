/*
 * Holds a navigation entry's title, icon and optional badge text.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * As a data class, equality compares title, icon and badge.
 */
data class NavItem(
    val title: String,
    val icon: ImageVector,
    val badge: String? = null
)
