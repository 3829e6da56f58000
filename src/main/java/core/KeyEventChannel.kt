/*
 * Wraps a MessageChannel, which it holds as its only state.
 */
package core

import messages.MessageChannel

class KeyEventChannel(@JvmField val messageChannel: MessageChannel)
