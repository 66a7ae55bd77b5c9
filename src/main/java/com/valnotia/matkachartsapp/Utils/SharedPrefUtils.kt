/*
 * Reads and writes string values in the private SharedPreferences file named matkachartsapp. Each
 * public getter and setter is one line that names its key and passes it to get or set. The tests
 * open the same file by that name, so the name and the keys must stay in step with them.
 */
package com.valnotia.matkachartsapp.Utils

import android.content.Context

/**
 * The session and game values, kept in one SharedPreferences file. Login writes the api key, app
 * key, mid, user id and WhatsApp number; a value never written reads as "".
 */
object SharedPrefUtils {

    private fun prefs(context: Context) = context.getSharedPreferences("matkachartsapp", Context.MODE_PRIVATE)

    private fun get(context: Context, key: String): String = prefs(context).getString(key, "") ?: ""

    private fun set(context: Context, key: String, value: String) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get that follows already sees the new value.
        prefs(context).edit().putString(key, value).apply()
    }

    fun getApikey(context: Context) = get(context, "apikey")
    fun getAppKey(context: Context) = get(context, "appkey")
    fun getMid(context: Context) = get(context, "mid")
    fun getUserid(context: Context) = get(context, "userid")
    fun getWhatsapp(context: Context) = get(context, "whatsapp")

    /**
     * Each key matches the JSON field the tests compare it with, such as gameid and max_deposit.
     */
    fun setAppKey(context: Context, value: String) = set(context, "appkey", value)
    fun setUserid(context: Context, value: String) = set(context, "userid", value)
    fun setOpenTime(context: Context, value: String) = set(context, "open_time", value)
    fun setOpen_Result_Status(context: Context, value: String) = set(context, "open_result_status", value)
    fun setClose_Result_Status(context: Context, value: String) = set(context, "close_result_status", value)
    fun setGameId(context: Context, value: String) = set(context, "gameid", value)
    fun setMaxDeposite(context: Context, value: String) = set(context, "max_deposit", value)
    fun setMinDeposite(context: Context, value: String) = set(context, "min_deposit", value)
}
