/*
 * Declares an empty marker interface with no members.
 */
package serial

interface Encoder
