package text

import android.view.KeyCharacterMap

// Combines a dead key's accent with the character typed after it.
class CharacterCombiner {
    /**
     * Zero means no accent is waiting.
     */
    private var combiningCharacter = 0

    // A combining accent is kept and gives null, as does 0; the next character is combined with a kept accent.
    fun combine(codePoint: Int): Char? {
        if (codePoint == 0) {
            return null
        }
        if (codePoint and KeyCharacterMap.COMBINING_ACCENT != 0) {
            // A second accent replaces the first without combining.
            combiningCharacter = codePoint and KeyCharacterMap.COMBINING_ACCENT_MASK
            return null
        }
        var character = codePoint
        if (combiningCharacter != 0) {
            // getDeadChar gives 0 when the pair has no combination; the plain character is kept
            // then.
            character = KeyCharacterMap.getDeadChar(combiningCharacter, codePoint).takeIf { it != 0 } ?: codePoint
            // A kept accent is used once, whether or not it combined.
            combiningCharacter = 0
        }
        return character.toChar()
    }
}
