/* Stand-in for the app's native library media_multi_line_vand: it holds nothing, so that Main's
 * System.loadLibrary succeeds on this JVM. Nothing calls Main.eli. */
