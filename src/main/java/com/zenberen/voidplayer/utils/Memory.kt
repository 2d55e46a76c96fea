/*
 * Reports the JVM heap limit in whole megabytes, rounded down.
 */
package com.zenberen.voidplayer.utils

fun getMaxMemoryMB(): Long = Runtime.getRuntime().maxMemory() / (1024 * 1024)
