/*
 * Res groups empty category objects with two helpers that prefix a relative path with this
 * module's composeResources folder, then delegate to the resource library.
 */
package beldelin.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

internal object Res {
  object array {
  }
  object drawable {
  }
  object plurals {
  }
  object string {
  }
  object font {
  }
  /**
   * For example, "files/a.txt" becomes
   * "composeResources/beldelin.composeapp.generated.resources/files/a.txt". It suspends, so it
   * must be called from a coroutine.
   */
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/beldelin.composeapp.generated.resources/$path")

  @ExperimentalResourceApi
  public fun getUri(path: String): String = getResourceUri("composeResources/beldelin.composeapp.generated.resources/$path")
}
