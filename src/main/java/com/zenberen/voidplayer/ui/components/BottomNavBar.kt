/*
 * Draws the bottom tab bar, with the accent colour marking the selected tab. The number sent to
 * onTabSelected is the item's position in the list, so reordering the items changes what App
 * receives.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.QueueMusic
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.zenberen.voidplayer.ui.theme.secondaryText
import com.zenberen.voidplayer.ui.theme.surfaceElevated

/**
 * Tabs in App's order: 0 Library, 1 AI, 2 Playlists, 3 Now Playing, which carries a badge while a
 * song is loaded.
 */
@Composable
fun BottomNavBar(
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    accentColor: Color,
    hasCurrentSong: Boolean
) {
    // Rebuilt on every composition, so the badge follows hasCurrentSong straight away.
    val items = listOf(
        NavItem("Library", Icons.Filled.LibraryMusic),
        NavItem("AI", Icons.Filled.AutoAwesome),
        NavItem("Playlists", Icons.AutoMirrored.Filled.QueueMusic),
        NavItem("Now Playing", Icons.Filled.PlayCircle, badge = if (hasCurrentSong) "♪" else null)
    )
    NavigationBar(containerColor = surfaceElevated) {
        items.forEachIndexed { index, item ->
            NavigationBarItem(
                selected = selectedTab == index,
                onClick = { onTabSelected(index) },
                icon = {
                    BadgedBox(badge = { item.badge?.let { Badge { Text(it) } } }) {
                        // There is no description because the label beside the icon already names
                        // the tab.
                        Icon(item.icon, contentDescription = null)
                    }
                },
                label = { Text(item.title) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = Color.Black,
                    selectedTextColor = accentColor,
                    indicatorColor = accentColor,
                    unselectedIconColor = secondaryText,
                    unselectedTextColor = secondaryText
                )
            )
        }
    }
}
