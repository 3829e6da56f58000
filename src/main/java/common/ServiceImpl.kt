/*
 * Declares an empty class that implements the Service marker interface.
 */
package common

class ServiceImpl : Service
