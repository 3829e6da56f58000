/*
 * Declares an empty class that has no state or behavior.
 */
package tasks

class Task
