package com.zenberen.voidplayer.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambdas shared by the song list UI.
internal object `ComposableSingletons$SongListKt` {
    /**
     * The key identifies this lambda's group in composition, so it must stay unique and unchanged;
     * tracked = false skips recomposition tracking for the lambda instance.
     */
    val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            key = -1986828045,
            tracked = false,
            SongListLambda1,
        ) as Function2<Composer, Int, Unit>

    val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            key = -1984375301,
            tracked = false,
            SongListLambda2,
        ) as Function2<Composer, Int, Unit>

    val lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            key = -260845070,
            tracked = false,
            SongListLambda3,
        ) as Function2<Composer, Int, Unit>

    /**
     * The RowScope receiver means this can only fill a Row-scoped content slot; the cast selects
     * that three-argument function shape.
     */
    val lambda_4: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            key = -326895851,
            tracked = false,
            SongListLambda4,
        ) as Function3<RowScope, Composer, Int, Unit>
}
