/*
 * Application class that publishes its instance globally, initializes MMKV and loads a native
 * library.
 */
package belvavio.prepen.ink.me.app

import androidx.multidex.MultiDexApplication

import com.tencent.mmkv.MMKV

class Main : MultiDexApplication() {
    /**
     * Created on first read, which must come after onCreate initializes MMKV.
     */
    val storage by lazy { MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE) }

    override fun onCreate() {
        super.onCreate()
        main = this
        MMKV.initialize(this)
    }

    external fun eli(key: String): String

    companion object {
        lateinit var main: Main

        init {
            System.loadLibrary("media_multi_line_vand")
        }
    }
}
