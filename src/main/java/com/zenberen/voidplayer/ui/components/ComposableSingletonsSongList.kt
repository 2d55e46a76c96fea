/*
 * Wraps four composable lambdas once each with composableLambdaInstance, so the song list reuses
 * the same objects. Each wrapper has its own fixed key and tracked = false, and each is cast to
 * the plain function type that callers invoke with a Composer and an Int.
 */
package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambdas shared by the song list UI.
internal object ComposableSingletonsSongList {
    val missingArtIcon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            key = -1986828045,
            tracked = false,
            MissingArtIcon,
        ) as Function2<Composer, Int, Unit>

    val addToPlaylistIcon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            key = -1984375301,
            tracked = false,
            AddToPlaylistIcon,
        ) as Function2<Composer, Int, Unit>

    val playingIndicator: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            key = -260845070,
            tracked = false,
            PlayingIndicator,
        ) as Function2<Composer, Int, Unit>

    /**
     * Unlike the other three, this one takes RowScope as an extra first parameter, so it is called
     * with a row's scope as receiver.
     */
    val playNextBackground: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            key = -326895851,
            tracked = false,
            PlayNextBackground,
        ) as Function3<RowScope, Composer, Int, Unit>
}
