/*
 * Checks start-up: the Robolectric application is the same object as Main.main, whose storage sees
 * what the test store wrote, and tapping btnAcceptRules on AP stores TERMS_ACCEPT, starts AI and
 * finishes AP.
 */
package belvavio.prepen.ink

import android.widget.TextView
import belvavio.prepen.ink.me.activity.AI
import belvavio.prepen.ink.me.activity.AP
import belvavio.prepen.ink.me.app.Main
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : Harness() {

    @Test
    fun appStartSetsMainAndOpensStorage() {
        assertTrue(app === Main.main)
        store.encode("KEY", "value")
        assertEquals("value", Main.main.storage.decodeString("KEY"))
    }

    @Test
    fun acceptStoresTermsAndOpensSplash() {
        val ap = launch(AP::class.java)
        ap.findViewById<TextView>(R.id.btnAcceptRules)!!.performClick()
        assertTrue(store.decodeBool("TERMS_ACCEPT"))
        assertEquals(AI::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(ap.isFinishing)
    }
}
