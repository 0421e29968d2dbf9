/*
 * Gives code in util a main-looper handler through HandlerProvider.
 */
package util

object LinkSpans {
    /** A new handler on the main looper, made by HandlerProvider on each call. */
    fun mainHandler() = HandlerProvider.getHandler()
}
