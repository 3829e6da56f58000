/*
 * Declares an empty class that carries no state or behavior.
 */
package common

class ModelStore
