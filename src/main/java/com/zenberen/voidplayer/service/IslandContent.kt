/*
 * Renders the overlay island as one of the service's two composables, compact or expanded, chosen
 * by the expanded flag. Both receive the song, current art bytes and play state; only the expanded
 * one receives the player and previous, next and play-pause callbacks. Each switch animates with a
 * 200 ms fade combined with a vertical slide.
 */
package com.zenberen.voidplayer.service

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import com.zenberen.voidplayer.model.Song
import com.zenberen.voidplayer.player.AndroidAudioPlayer

// ══════════════════════════════════════════════════════════════════════════════
//  Compose Island Content — transition between compact and expanded
// ══════════════════════════════════════════════════════════════════════════════

@Composable
internal fun IslandContent(
    isExpanded: MutableState<Boolean>,
    service: OverlayService,
    song: Song,
    player: AndroidAudioPlayer,
    accentColor: Color,
    isPlaying: State<Boolean>,
    art: MutableState<ByteArray?>,
) {
    // Reading the flag here subscribes this composable to it, so toggling isExpanded recomposes
    // and retargets the animation.
    val expanded = isExpanded.value
    // Each slide offset is a quarter of the content height, so 80 px tall content enters and
    // leaves 20 px off its resting position.
    AnimatedContent(
        targetState = expanded,
        transitionSpec = {
            fadeIn(animationSpec = tween(200)) + slideInVertically { it / 4 } togetherWith
                    fadeOut(animationSpec = tween(200)) + slideOutVertically { it / 4 }
        },
    ) { targetExpanded ->
        if (targetExpanded) {
            // Stable lambdas for callback-skip
            service.ExpandedIsland(
                song = song,
                art = art.value,
                isPlaying = isPlaying.value,
                player = player,
                accentColor = accentColor,
                onPrev = remember(player) { { player.previous() } },
                onNext = remember(player) { { player.next() } },
                onPlayPause = remember(isPlaying, player) {
                    {
                        // isPlaying is read at tap time, so the remembered lambda still chooses
                        // correctly after play state changes.
                        if (isPlaying.value) player.pause()
                        else player.resume()
                    }
                },
            )
        } else {
            service.CompactIsland(
                song = song,
                art = art.value,
                isPlaying = isPlaying.value,
                accentColor = accentColor,
            )
        }
    }
}
