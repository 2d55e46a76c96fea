package com.zenberen.voidplayer.ui.components

import com.zenberen.voidplayer.player.AudioPlayer
import com.zenberen.voidplayer.utils.LrcLine

/**
 * Click handler for a synced lyric line: seeks the player to the line's timestamp.
 */
internal class SeekToLineAction(
    private val player: AudioPlayer,
    private val line: LrcLine,
) : () -> Unit {
    /**
     * Seeks to the line captured at construction, so each lyric line needs its own instance.
     */
    override fun invoke() {
        player.seekTo(line.timestampMs)
    }
}
