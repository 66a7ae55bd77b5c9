package com.valnotia.matkachartsapp

import android.view.ViewGroup
import android.widget.TextView
import com.valnotia.matkachartsapp.Dashboard.launch
import com.valnotia.matkachartsapp.Dashboard.texts
import com.valnotia.matkachartsapp.Dashboard.user
import com.valnotia.matkachartsapp.Dashboard.waitForStart
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/**
 * How the app is started here (mvn test -Dtest=StartApp): Robolectric hosts it, the API stand-in
 * serves it, the preferences of a login are written for the stand-in's normal user, MainDashboard
 * is launched, and what it shows is printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = ApiServer()
        val dashboard = launch(server.url, user(0))
        dashboard.waitForStart()
        println("Balance: " + dashboard.findViewById<TextView>(R.id.wallet_amount).text)
        val rows = dashboard.findViewById<ViewGroup>(R.id.GameRV)
        for (i in 0 until rows.childCount) println("Game: " + texts(rows.getChildAt(i)).joinToString(" | "))
        println("Banner pages: " + dashboard.findViewById<ViewGroup>(R.id.image_slider).childCount)
        server.stop()
    }
}
