package common

/**
 * Example: 5 gives "PREVIEW|IMAGE_CAPTURE"; 0 or only other bits give an empty string.
 */
object TargetNames {
    // Names the set target bits, joined by "|".
    fun describe(target: Int): String =
        listOf(1 to "PREVIEW", 2 to "VIDEO_CAPTURE", 4 to "IMAGE_CAPTURE")
            .filter { target and it.first != 0 }
            .joinToString("|") { it.second }
}
