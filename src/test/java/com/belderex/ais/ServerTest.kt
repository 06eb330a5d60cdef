package com.belderex.ais

import android.os.Looper
import com.belderex.ais.data.models.Citizen
import com.belderex.ais.data.models.Gender
import com.belderex.ais.data.models.User
import com.belderex.ais.provider.ApiClientProvider
import com.belderex.ais.provider.PreferencesProvider
import com.belderex.ais.stubs.AisStubServer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs each test against a fresh replacement server that the app's `ais.server` setting points at;
 * Rx work runs on the test thread, so a request has its answer on screen when the call returns.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {

    lateinit var server: AisStubServer

    @Before
    fun startServer() {
        // Trampoline runs subscribed work on the calling thread, so a request made from a click
        // has finished when performClick returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        server = AisStubServer()
        // Set before the test builds any API client, so every client in the test talks to this
        // server's address.
        System.setProperty("ais.server", server.start())
    }

    @After
    fun stopServer() {
        server.shutdown()
        System.clearProperty("ais.server")
        // This also undoes a main-thread scheduler that a test swapped in mid-run, as
        // NewsActivityTest does.
        RxAndroidPlugins.reset()
    }

    /** Runs what the main looper has queued (clicks posted, dialogs shown). */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Registers a resident of Moscow on the server through the app's API client and stores the
     * answer's token and user as the login screen does.
     */
    fun signIn(email: String = "ivan@example.com", password: String = "secret12"): User {
        val api = ApiClientProvider().value
        // The registration's answer is not used, but blockingGet throws if it failed. The token
        // comes from the login that follows.
        api.simpleRegistration("", Citizen.RU, email, password, password, "Иванов", "Иван", "Иванович",
                Gender.MALE, "01.02.2000", "+79990001122", true, true, 77, 7701,
                null, null, "Москва", null, null, null, null, null).blockingGet()
        val data = api.login(email, password).blockingGet().data
        PreferencesProvider().value.apply {
            token = data.accessToken
            user = data.user
        }
        return data.user
    }
}
