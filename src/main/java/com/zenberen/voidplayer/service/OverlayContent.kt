/*
 * Draws a floating island in an overlay window that shows the current song and switches between a
 * compact pill and an expanded card when tapped. It collects the player's current-song and playing
 * flows as state, keeps cover art per song id and derives an accent color from that art. Each
 * expansion change runs a spring animation of size and corner radius, and also calls
 * updateOverlayWidth with the window layout params, service and view. The state holders, not their
 * values, are passed to IslandContent.
 */
package com.zenberen.voidplayer.service

import android.view.WindowManager
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.zenberen.voidplayer.VoidPlayerApp
import com.zenberen.voidplayer.getDominantColor
import com.zenberen.voidplayer.ui.theme.defaultAccent

@Composable
fun OverlayContent(
    params: WindowManager.LayoutParams,
    service: OverlayService,
    view: ComposeView
) {
    val player = VoidPlayerApp.instance.player
    val repository = VoidPlayerApp.instance.repository
    
    val songState = player.currentSong.collectAsState()
    val song by songState
    val isPlayingState = player.isPlaying.collectAsState()
    
    // UI State
    val isExpandedState = remember { mutableStateOf(false) }
    var isExpanded by isExpandedState
    
    // Fetch Art
    val coverArtState = remember(song?.id) { mutableStateOf(song?.coverArt) }
    val coverArt by coverArtState
    // Falls back to the default accent until art is available.
    val dominantColor = coverArt?.let { getDominantColor(it) } ?: defaultAccent

    // Art is loaded only when the new song has none. loadSongArt gets the song state and the art
    // holder, so it can read the current song and write the loaded art back.
    LaunchedEffect(song?.id) {
        if (coverArt == null && song != null) {
            loadSongArt(songState, repository, coverArtState)
        }
    }

    // This also runs on first composition with isExpanded false, so the window is sized for the
    // collapsed island before any tap.
    LaunchedEffect(isExpanded) {
        updateOverlayWidth(params, service, view, isExpandedState)
    }

    // The effects above are still registered when no song is present. Only the drawing is skipped.
    if (song == null) return

    // The island is 120×36 dp collapsed and 380×180 dp expanded. Low-stiffness springs make both
    // dimensions settle slowly, while the radius below uses the default spring.
    val animatedWidth by animateDpAsState(
        targetValue = if (isExpanded) 380.dp else 120.dp,
        animationSpec = spring(
            stiffness = Spring.StiffnessLow
        )
    )
    val animatedHeight by animateDpAsState(
        targetValue = if (isExpanded) 180.dp else 36.dp,
        animationSpec = spring(
            stiffness = Spring.StiffnessLow
        )
    )
    val animatedCornerRadius by animateDpAsState(
        targetValue = if (isExpanded) 28.dp else 18.dp
    )

    // The island is centered at the top of a full-width box, so it grows evenly to both sides.
    Box(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        contentAlignment = Alignment.TopCenter
    ) {
        Surface(
            modifier = Modifier
                .size(animatedWidth, animatedHeight)
                .shadow(
                    elevation = 12.dp,
                    shape = RoundedCornerShape(animatedCornerRadius),
                    spotColor = dominantColor.copy(alpha = 0.5f)
                )
                .clip(RoundedCornerShape(animatedCornerRadius))
                .clickable { isExpanded = !isExpanded },
            shape = RoundedCornerShape(animatedCornerRadius),
            color = Color.Black,
            border = BorderStroke(1.dp, Color.White.copy(alpha = 0.1f))
        ) {
            IslandContent(
                isExpanded = isExpandedState,
                service = service,
                song = song!!,
                player = player,
                accentColor = dominantColor,
                isPlaying = isPlayingState,
                art = coverArtState
            )
        }
    }
}
