package com.valnotia.matkachartsapp.Utils

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The server's requests. Each posts the session keys as a JSON body and returns the raw reply.
 */
interface ApiPlaceHolder {

    @POST("game_list")
    fun GameList(@Body body: JsonObject): Call<ResponseBody>

    @POST("market_banners")
    fun marketBanners(@Body body: JsonObject): Call<ResponseBody>

    @POST("check_user_account")
    fun checkUserAccount(@Body body: JsonObject): Call<ResponseBody>

    @POST("delete_user_account")
    fun deleteUserAccount(@Body body: JsonObject): Call<ResponseBody>
}
