/*
 * Exercises MainDashboard job by job under Robolectric. Each test launches it with the preferences
 * a login leaves for a user from data.json, against an ApiServer on a free loopback port. Most
 * tests go through started(), which waits until the rows, balance and banners appear; tests that
 * need no reply, or must act before one, call launch directly. Checks compare views, saved
 * preferences, snackbar texts and started intents with the data.json the server answers from. The
 * server keeps its users in memory, so a deletion lasts only until @After stops it.
 */
package com.valnotia.matkachartsapp.Dashboard

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.smarteist.autoimageslider.SliderView
import com.valnotia.matkachartsapp.GaliDesawar.GaliDesawar
import com.valnotia.matkachartsapp.Game.MainBazar
import com.valnotia.matkachartsapp.Game.MainBidHistory
import com.valnotia.matkachartsapp.Game.MainWinHistory
import com.valnotia.matkachartsapp.Login.LoginActivity
import com.valnotia.matkachartsapp.R
import com.valnotia.matkachartsapp.SideBarActivity.Chang_Password
import com.valnotia.matkachartsapp.SideBarActivity.ContactUs
import com.valnotia.matkachartsapp.SideBarActivity.Enquiry
import com.valnotia.matkachartsapp.SideBarActivity.GameRates
import com.valnotia.matkachartsapp.SideBarActivity.HowToPlay
import com.valnotia.matkachartsapp.SideBarActivity.MyProfile
import com.valnotia.matkachartsapp.SideBarActivity.Notice
import com.valnotia.matkachartsapp.Starline.Starline
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.setAppKey
import com.valnotia.matkachartsapp.Utils.WebViewActivity
import com.valnotia.matkachartsapp.Wallet.Add_Cash
import com.valnotia.matkachartsapp.Wallet.Wallet
import com.valnotia.matkachartsapp.Wallet.Withdraw_Cash
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.ApiServer
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

/** Each job of the dashboard, started as a user starts it, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainDashboardTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own server, port and
     * unchanged user list.
     */
    private val server = ApiServer()
    /**
     * Kept in data.json order, since row i is compared with games[i].
     */
    private val games = data.getAsJsonArray("games").map { it.asJsonObject }
    /**
     * The check_user_account reply carries this object under data, then appsetting, then "0", and
     * carries the user record under data, then "0".
     */
    private val settings = data.getAsJsonObject("appsetting")

    @After
    fun stopServer() = server.stop()

    private fun started(): MainDashboard = launch(server.url, user(0)).apply { waitForStart() }

    /**
     * A child index equals the list position only because waitForStart has seen one child per
     * game.
     */
    private fun MainDashboard.row(index: Int) = findViewById<ViewGroup>(R.id.GameRV).getChildAt(index)

    /**
     * Implicit intents such as ACTION_VIEW and ACTION_SEND carry no component, so this returns
     * null for them.
     */
    private fun Intent.screen() = component?.className

    /**
     * nextStartedActivity removes each intent it returns, so this consumes every started intent.
     */
    private fun MainDashboard.openedLogin() = startedIntents().any { it.screen() == LoginActivity::class.java.name }

    private fun MainDashboard.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * getLatestDialog returns the last dialog created, so this must follow the tap that shows the
     * popup.
     */
    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    // Job 1: the game list

    @Test
    fun gameListShowsEachGameAndPullToRefreshReloadsIt() {
        val dashboard = started()
        // texts lists TextViews depth first, so the row's first two TextViews are expected to be
        // the name and the result.
        games.forEachIndexed { i, game ->
            val row = texts(dashboard.row(i))
            assertEquals(game["name"].asString, row[0])
            assertEquals(game["result"].asString, row[1])
        }
        val swipeRefresh = dashboard.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        val rows = dashboard.findViewById<ViewGroup>(R.id.GameRV)
        // Emptying the rows first lets the wait below pass only after the refresh has added them
        // back.
        rows.removeAllViews()
        dashboard.pullToRefresh()
        dashboard.waitUntil { !swipeRefresh.isRefreshing && rows.childCount == games.size }
    }

    @Test
    fun unknownSessionIsSentToLogin() {
        // deepCopy leaves the shared data untouched for later user(0) calls. With appkey "expired"
        // the server matches no user and answers failure.
        val stale = user(0).deepCopy().apply { addProperty("appkey", "expired") }
        val dashboard = launch(server.url, stale)
        dashboard.waitUntil { dashboard.isFinishing }
        assertEquals("", dashboard.pref("appkey"))
        assertEquals("", dashboard.pref("userid"))
        assertTrue(dashboard.openedLogin())
    }

    @Test
    fun refreshWithNoServerShowsFailAndStopsTheSpinner() {
        val dashboard = started()
        // With the server stopped the request cannot connect and takes the failure path.
        server.stop()
        val swipeRefresh = dashboard.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        dashboard.pullToRefresh()
        dashboard.waitUntil { "fail" in snackbars && !swipeRefresh.isRefreshing }
    }

    // Job 2: account and settings

    @Test
    fun accountShowsBalanceAndSavesDepositLimits() {
        val dashboard = started()
        // walletbalance comes from the returned user record, and both limits come from appsetting.
        assertEquals(user(0)["walletbalance"].asString, dashboard.findViewById<TextView>(R.id.wallet_amount).text.toString())
        assertEquals(settings["max_deposit"].asString, dashboard.pref("max_deposit"))
        assertEquals(settings["min_deposit"].asString, dashboard.pref("min_deposit"))
    }

    @Test
    fun demoUserIsSentToDemoDashboard() {
        val dashboard = launch(server.url, user(1))
        dashboard.waitUntil { dashboard.isFinishing }
        // The sleep gives any second request time to be answered on the server's threads. idle
        // then runs the callbacks they posted, so a duplicate start would be counted.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // Started once: the first onStart does not ask again what onCreate has just asked.
        assertEquals(listOf(DemoDashboard::class.java.name), dashboard.startedIntents().map { it.screen() })
    }

    // Job 3: banners

    @Test
    fun bannersCycleShowTheirImagesAndOpenTheirLinks() {
        val dashboard = started()
        val slider = dashboard.findViewById<SliderView>(R.id.image_slider)
        assertEquals(data["display_time"].asInt, slider.scrollTimeInSec)
        val pages = (0 until slider.childCount).map { slider.getChildAt(it) as ImageView }
        assertEquals(data.getAsJsonArray("banners").size(), pages.size)
        // The slider shows exactly one page VISIBLE and the rest GONE.
        val shown = pages.single { it.visibility == View.VISIBLE }
        // Advancing the clock by display_time seconds runs the posted cycle once. With three
        // pages, page 0 moves to page 1 in either cycle direction.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(data["display_time"].asLong))
        assertTrue(pages.single { it.visibility == View.VISIBLE } != shown)
        // Picasso fetches each image from the server's /banner/ path on its own threads, so the
        // drawables arrive later.
        dashboard.waitUntil { pages.all { it.drawable != null } }
        // Needs at least two banners.
        pages[1].performClick()
        val intent = dashboard.startedIntents().single()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(data.getAsJsonArray("banners")[1].asJsonObject["redirect_link"].asString, intent.dataString)
    }

    @Test
    fun refusedAccountAndBannersShowTheirMessages() {
        val dashboard = started()
        // Changing appkey after start makes the next requests fail the server's session check.
        setAppKey(dashboard, "expired")
        dashboard.CheckUserAccount()
        // The account refusal is expected as the screen's own text, while the banner refusal shows
        // the server's message.
        dashboard.waitUntil { "User not Register" in snackbars }
        dashboard.getBanner()
        dashboard.waitUntil { "Invalid user session" in snackbars }
    }

    // Job 4: play a game

    @Test
    fun tapOnGameSavesItAndOpensMainBazar() {
        val dashboard = started()
        dashboard.row(1).performClick()
        val game = games[1]
        // These are the keys that SharedPrefUtils' game setters write.
        for (key in listOf("open_time", "open_result_status", "close_result_status", "gameid")) {
            assertEquals(game[key].asString, dashboard.pref(key))
        }
        val intent = dashboard.startedIntents().single()
        assertEquals(MainBazar::class.java.name, intent.screen())
        assertEquals(game["name"].asString, intent.getStringExtra("GameName"))
    }

    // Job 5: game chart

    @Test
    fun chartOpensTheGamesChartInAWebView() {
        val dashboard = started()
        // The chart view's own listener takes this tap, so only one intent is started.
        dashboard.row(1).findViewById<View>(R.id.chart).performClick()
        val intent = dashboard.startedIntents().single()
        assertEquals(WebViewActivity::class.java.name, intent.screen())
        val chartUrl = server.url + "chart/" + games[1]["gameid"].asString
        assertEquals(chartUrl, intent.getStringExtra("chart_url"))
        // setup runs create through resume, so the page has been loaded by the time lastLoadedUrl
        // is read.
        val chart = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals(chartUrl, shadowOf(chart.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    // Job 6: drawer

    @Test
    fun menuButtonOpensAndClosesTheDrawer() {
        // No wait here, since the drawer needs no server data.
        val dashboard = launch(server.url, user(0))
        val drawer = dashboard.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = dashboard.findViewById<View>(R.id.open_header)
        // computeScroll steps the slide animation; 50 frames of 16 ms move the clock 800 ms.
        fun slide() = repeat(50) {
            drawer.computeScroll()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        menu.performClick()
        slide()
        assertTrue(drawer.isOpen)
        menu.performClick()
        slide()
        assertFalse(drawer.isOpen)
    }

    // Job 7: go to a screen

    @Test
    fun eachEntryOpensItsScreen() {
        val dashboard = launch(server.url, user(0))
        // Eighteen distinct ids, several of which lead to one screen: three open Wallet, and two
        // each open Add_Cash and Notice.
        val screens = mapOf(
            R.id.profile_cl to MyProfile::class.java, R.id.wallet_cl to Wallet::class.java,
            R.id.addpoint_cl to Add_Cash::class.java, R.id.withdrawpoint_cl to Withdraw_Cash::class.java,
            R.id.winhistory_cl to MainWinHistory::class.java, R.id.bidhistory_cl to MainBidHistory::class.java,
            R.id.gamerate_cl to GameRates::class.java, R.id.notice_cl to Notice::class.java,
            R.id.howtoplay_cl to HowToPlay::class.java, R.id.contacctus_cl to ContactUs::class.java,
            R.id.enquiry_cl to Enquiry::class.java, R.id.changepass_cl to Chang_Password::class.java,
            R.id.ll_Add_fund to Add_Cash::class.java, R.id.notificationimg to Notice::class.java,
            R.id.walletimg to Wallet::class.java, R.id.wallet_amount to Wallet::class.java,
            R.id.ll_starline to Starline::class.java, R.id.ll_galidesawar to GaliDesawar::class.java
        )
        for ((id, screen) in screens) {
            dashboard.tap(id)
            // Each tap is expected to start exactly one screen, taken off the queue here so the
            // next tap's intent comes next.
            val intent = shadowOf(dashboard).nextStartedActivity
            assertEquals(screen.name, intent.screen())
            // A non-null result means the manifest declares the target screen.
            assertNotNull(dashboard.packageManager.resolveActivity(intent, 0))
        }
    }

    // Jobs 8, 9, 10: chat, share, rate app

    @Test
    fun chatOpensWhatsAppWithTheStoredNumber() {
        val dashboard = launch(server.url, user(0))
        // The number comes from the preferences that launch wrote, so no reply is needed.
        dashboard.tap(R.id.ll_chat)
        val intent = dashboard.startedIntents().single()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://api.whatsapp.com/send?phone=" + user(0)["whatsapp"].asString, intent.dataString)
    }

    @Test
    fun shareSendsTheServersMessage() {
        val dashboard = started()
        dashboard.tap(R.id.sharefriends_cl)
        val intent = dashboard.startedIntents().single()
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("text/plain", intent.type)
        assertEquals(settings["share_message"].asString, intent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateAppOpensTheServersAppLink() {
        val dashboard = started()
        dashboard.tap(R.id.rateapp_cl)
        val intent = dashboard.startedIntents().single()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(settings["app_link"].asString, intent.dataString)
    }

    @Test
    fun shareAndRateAppWaitForTheSettings() {
        // A server that takes the requests and never answers: the settings have not arrived.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            val dashboard = launch("http://127.0.0.1:${silent.localPort}/", user(0))
            // The OS accepts connections into the socket's backlog, but nothing reads them, so
            // both requests stay pending.
            dashboard.tap(R.id.sharefriends_cl)
            dashboard.tap(R.id.rateapp_cl)
            // Neither tap is expected to start anything while the settings are missing.
            assertTrue(dashboard.startedIntents().isEmpty())
        }
    }

    // Job 11: delete account

    @Test
    fun deleteYesRemovesTheUserAtTheServer() {
        val dashboard = started()
        dashboard.tap(R.id.deleteacc_cl)
        // The server removes the user and answers "Account of <name> deleted".
        dialogButton(R.id.yesButton).performClick()
        dashboard.waitUntil { dashboard.isFinishing }
        assertTrue(snackbars.any { it.endsWith("deleted") })
        assertEquals("", dashboard.pref("userid"))
        assertTrue(dashboard.openedLogin())

        // Asked again, the server no longer knows the user.
        dashboard.tap(R.id.deleteacc_cl)
        // The stored userid is now empty, so the server matches no user.
        dialogButton(R.id.yesButton).performClick()
        dashboard.waitUntil { "User not Register" in snackbars }

        // The deleted user's keys no longer open a session.
        val again = launch(server.url, user(0))
        again.waitUntil { again.isFinishing }
        assertTrue(again.openedLogin())
    }

    // Job 12: log out

    @Test
    fun logoutYesClearsTheSessionAndOpensLogin() {
        // Logout needs no reply: every check below runs right after the click, with no wait.
        val dashboard = launch(server.url, user(0))
        dashboard.tap(R.id.logout_cl)
        dialogButton(R.id.yesButton).performClick()
        assertEquals("", dashboard.pref("appkey"))
        assertEquals("", dashboard.pref("userid"))
        assertTrue(dashboard.isFinishing)
        assertTrue(dashboard.openedLogin())
    }

    // Jobs 11, 12: No closes either popup and keeps the session.

    @Test
    fun noClosesThePopups() {
        val dashboard = launch(server.url, user(0))
        for (entry in listOf(R.id.deleteacc_cl, R.id.logout_cl)) {
            dashboard.tap(entry)
            // No is expected to dismiss each popup without touching the session.
            dialogButton(R.id.noButton).performClick()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        assertEquals(user(0)["userid"].asString, dashboard.pref("userid"))
        assertFalse(dashboard.isFinishing)
    }
}
