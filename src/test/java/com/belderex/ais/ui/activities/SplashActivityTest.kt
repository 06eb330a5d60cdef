/*
 * Tests the splash screen without a server: after two seconds of main-looper time it must have
 * started the entry choice screen.
 */
package com.belderex.ais.ui.activities

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun splashLeadsToChoiceScreenAfterTwoSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Moves the looper clock forward, running whatever the splash posted with a delay of up to
        // two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ChoiceEnterActivity::class.java.name, next.component?.className)
    }
}
