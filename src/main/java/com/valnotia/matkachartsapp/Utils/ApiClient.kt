package com.valnotia.matkachartsapp.Utils

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services. Callbacks are posted to the main thread, so screens update their
 * views straight from them.
 */
object ApiClient {

    /** The server's address: the API server on this machine, unless a run sets another. */
    var baseUrl: String = System.getProperty("api.base.url", "http://127.0.0.1:8080/")

    private val client = OkHttpClient()

    fun <T> buildService(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(service)
}
