/*
 * Keeps one lookup table per resource kind (drawables, strings, string arrays, plurals, fonts),
 * each keyed by String and reached through an extension property on Res. Each table is a mutable
 * map built lazily on first read. Its getter hands back that same instance typed as a read-only
 * Map, so callers can look entries up but cannot insert through it.
 */
package beldelin.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Created once, on the first access of allDrawableResources; the other four maps follow the same
 * pattern.
 */
private val allDrawableResourcesMap by lazy {
    mutableMapOf<String, DrawableResource>()
}

@ExperimentalResourceApi
internal val Res.allDrawableResources: Map<String, DrawableResource>
    get() = allDrawableResourcesMap
private val allStringResourcesMap by lazy {
    mutableMapOf<String, StringResource>()
}

@ExperimentalResourceApi
internal val Res.allStringResources: Map<String, StringResource>
    get() = allStringResourcesMap
private val allStringArrayResourcesMap by lazy {
    mutableMapOf<String, StringArrayResource>()
}

@ExperimentalResourceApi
internal val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = allStringArrayResourcesMap
private val allPluralStringResourcesMap by lazy {
    mutableMapOf<String, PluralStringResource>()
}

@ExperimentalResourceApi
internal val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = allPluralStringResourcesMap
private val allFontResourcesMap by lazy {
    mutableMapOf<String, FontResource>()
}

@ExperimentalResourceApi
internal val Res.allFontResources: Map<String, FontResource>
    get() = allFontResourcesMap
