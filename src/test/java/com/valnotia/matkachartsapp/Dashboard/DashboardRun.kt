package com.valnotia.matkachartsapp.Dashboard

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valnotia.matkachartsapp.R
import com.valnotia.matkachartsapp.Utils.ApiClient
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

// What the tests and the start share: the host's part of a run of MainDashboard after a login.

/** The API stand-in's data, to log in with its users and to compare what the screen shows. */
val data: JsonObject = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject

fun user(index: Int): JsonObject = data.getAsJsonArray("users")[index].asJsonObject

/** The snackbar texts shown since the last launch. */
val snackbars = mutableSetOf<String>()

/**
 * Writes the preferences that a login leaves for this user, points ApiClient at the server's
 * address and launches MainDashboard.
 */
fun launch(serverUrl: String, user: JsonObject): MainDashboard {
    val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("matkachartsapp", Context.MODE_PRIVATE).edit()
    for (key in listOf("apikey", "appkey", "mid", "userid", "whatsapp")) prefs.putString(key, user[key].asString)
    prefs.commit()
    ApiClient.baseUrl = serverUrl
    snackbars.clear()
    val controller = Robolectric.buildActivity(MainDashboard::class.java).create()
    // Each snackbar is noted as it is added, before a newer one can replace it.
    controller.get().findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(
        object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                descendants(child).filter { it.id == com.google.android.material.R.id.snackbar_text }
                    .forEach { snackbars.add((it as TextView).text.toString()) }
            }

            override fun onChildViewRemoved(parent: View, child: View) {}
        })
    return controller.start().postCreate(null).resume().visible().get()
}

/** Runs the main looper, its clock moving on, until the condition holds. */
fun MainDashboard.waitUntil(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(10)
    }
    fail("timed out; snackbars shown: $snackbars")
}

/** Waits until the game rows, the balance and the banner pages are shown. */
fun MainDashboard.waitForStart() {
    val rows = findViewById<ViewGroup>(R.id.GameRV)
    val balance = findViewById<TextView>(R.id.wallet_amount)
    val slider = findViewById<ViewGroup>(R.id.image_slider)
    waitUntil { rows.childCount == data.getAsJsonArray("games").size() && balance.text.isNotEmpty() && slider.childCount > 0 }
}

fun MainDashboard.pref(key: String): String =
    getSharedPreferences("matkachartsapp", Context.MODE_PRIVATE).getString(key, "")!!

/** The user's pull on the list: the spinner shows and the layout's listener is told. */
fun MainDashboard.pullToRefresh() {
    val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
    swipeRefresh.isRefreshing = true
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(swipeRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

fun MainDashboard.startedIntents(): List<Intent> =
    generateSequence { shadowOf(this).nextStartedActivity }.toList()

fun descendants(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()

fun texts(view: View): List<String> = descendants(view).filterIsInstance<TextView>().map { it.text.toString() }
