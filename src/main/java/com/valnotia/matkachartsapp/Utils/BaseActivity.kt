/*
 * Gives each screen two snackbar helpers that differ only in the color resource they pass to
 * showSnackBar.
 */
package com.valnotia.matkachartsapp.Utils

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.valnotia.matkachartsapp.R

/**
 * Base of every screen: shows the red (error) and green (success) snackbars.
 */
open class BaseActivity : AppCompatActivity() {

    fun showSnackBarRed(msg: String) {
        showSnackBar(msg, R.color.snackbar_red)
    }

    fun showSnackBarGreen(msg: String) {
        showSnackBar(msg, R.color.snackbar_green)
    }

    private fun showSnackBar(msg: String, color: Int) {
        // The snackbar is added under the window's content view, and the tests read its text from
        // the children added there.
        val snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG)
        snackbar.setBackgroundTint(ContextCompat.getColor(this, color))
        snackbar.show()
    }
}
