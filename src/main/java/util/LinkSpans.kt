package util

object LinkSpans {
    /** The same main-looper handler as HandlerProvider's. */
    @JvmStatic
    fun mainHandler() = HandlerProvider.getHandler()
}
