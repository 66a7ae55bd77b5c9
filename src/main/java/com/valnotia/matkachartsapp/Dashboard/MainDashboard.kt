/*
 * Runs the main home screen for a signed-in user. It wires the drawer and shortcut views to other
 * screens, loads the game list, banners and account data from the server, and hands a tapped game
 * or chart to the next screen. onCreate binds views, sets listeners and enqueues three requests,
 * getDashboardData, CheckUserAccount and getBanner, which do not wait on one another and each send
 * the same four keys read from shared preferences. Their callbacks fill dashboardlist and
 * sliderimglist, set the wallet text, and store deposit limits, share text and the store link,
 * which the drawer listeners read later. A non-success game list, a logout or an account deletion
 * replaces this screen with LoginActivity, a demo flag replaces it with DemoDashboard, and onStart
 * reloads the balance and game list on every later start.
 */
package com.valnotia.matkachartsapp.Dashboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.valnotia.matkachartsapp.Dashboard.Adapter.DashboardAdapter
import com.valnotia.matkachartsapp.Dashboard.Model.DashboardModel
import com.valnotia.matkachartsapp.GaliDesawar.GaliDesawar
import com.valnotia.matkachartsapp.Game.Adapter.ImageSliderAdapter
import com.valnotia.matkachartsapp.Game.MainBazar
import com.valnotia.matkachartsapp.Game.MainBidHistory
import com.valnotia.matkachartsapp.Game.MainWinHistory
import com.valnotia.matkachartsapp.Game.Model.ImageSliderModel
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
import com.valnotia.matkachartsapp.Utils.ApiClient
import com.valnotia.matkachartsapp.Utils.ApiPlaceHolder
import com.valnotia.matkachartsapp.Utils.BaseActivity
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.getApikey
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.getAppKey
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.getMid
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.getUserid
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.getWhatsapp
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.setAppKey
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.setClose_Result_Status
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.setGameId
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.setMaxDeposite
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.setMinDeposite
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.setOpenTime
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.setOpen_Result_Status
import com.valnotia.matkachartsapp.Utils.SharedPrefUtils.setUserid
import com.valnotia.matkachartsapp.Utils.WebViewActivity
import com.valnotia.matkachartsapp.Wallet.Add_Cash
import com.valnotia.matkachartsapp.Wallet.Wallet
import com.valnotia.matkachartsapp.Wallet.Withdraw_Cash
import com.smarteist.autoimageslider.SliderView
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Implements DashboardAdapter.senddata, whose two callbacks, Dashdata and Dashchart, are defined
 * at the end of this class; the adapter built in getDashboardData is given this activity.
 */
class MainDashboard : BaseActivity(), DashboardAdapter.senddata {

    private lateinit var textView: TextView
    /**
     * One list instance serves the whole activity; getDashboardData clears and refills it on each
     * success and hands it to a fresh adapter, so a refresh replaces the rows instead of adding to
     * them.
     */
    private lateinit var dashboardlist: ArrayList<DashboardModel>
    private lateinit var GameRV: RecyclerView
    private lateinit var dashboardAdapter: DashboardAdapter

    private lateinit var profile_cl: ConstraintLayout
    private lateinit var wallet_cl: ConstraintLayout
    private lateinit var addpoint_cl: ConstraintLayout
    private lateinit var withdrawpoint_cl: ConstraintLayout
    private lateinit var winhistory_cl: ConstraintLayout
    private lateinit var bidhistory_cl: ConstraintLayout
    private lateinit var gamerate_cl: ConstraintLayout
    private lateinit var notice_cl: ConstraintLayout
    private lateinit var howtoplay_cl: ConstraintLayout
    private lateinit var contacctus_cl: ConstraintLayout
    private lateinit var enquiry_cl: ConstraintLayout
    private lateinit var sharefriends_cl: ConstraintLayout
    private lateinit var rateapp_cl: ConstraintLayout
    private lateinit var changepass_cl: ConstraintLayout
    private lateinit var deleteacc_cl: ConstraintLayout
    private lateinit var logout_cl: ConstraintLayout

    private lateinit var ll_starline: LinearLayout
    private lateinit var ll_galidesawar: LinearLayout
    private lateinit var ll_chat: LinearLayout
    private lateinit var ll_Add_fund: LinearLayout
    private lateinit var notificationimg: ImageView
    private lateinit var wallet_amount: TextView
    private lateinit var walletimg: ImageView
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var open_header: ImageView
    private lateinit var navigationView: NavigationView
    /**
     * Header view of the drawer; all sixteen drawer entries below are looked up inside it rather
     * than through the activity.
     */
    private lateinit var navView: View
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var imageSliderAdapter: ImageSliderAdapter
    /**
     * Filled only by getBanner, which appends without clearing; getBanner runs once from onCreate,
     * so each activity instance fills it once.
     */
    private lateinit var sliderimglist: ArrayList<ImageSliderModel>
    private lateinit var image_slider: SliderView

    private lateinit var applink:String
    private lateinit var share_msg:String
    // onCreate has just sent the requests that onStart sends, so the first onStart skips them.
    private var firstStart = true


    /**
     * Views and lists are assigned before the three requests at the end are enqueued, because each
     * callback writes into these lateinit fields, and reading one before it is assigned would
     * throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_dashboard)

        //*********** Id Initialize...................
        textView = findViewById(R.id.textView)
        wallet_amount = findViewById(R.id.wallet_amount)
        dashboardlist = ArrayList()
        sliderimglist = ArrayList()
        GameRV = findViewById(R.id.GameRV)
        navigationView = findViewById(R.id.nav_view)
        navView= navigationView.getHeaderView(0)
        drawerLayout = findViewById(R.id.drawer_layout)
        open_header = findViewById(R.id.open_header)
        ll_starline = findViewById(R.id.ll_starline)
        ll_galidesawar = findViewById(R.id.ll_galidesawar)
        walletimg = findViewById(R.id.walletimg)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        ll_chat = findViewById(R.id.ll_chat)
        ll_Add_fund = findViewById(R.id.ll_Add_fund)
        image_slider = findViewById(R.id.image_slider)
        notificationimg = findViewById(R.id.notificationimg)

        //*********** Navigation Bar Id Initialized.................
        profile_cl = navView.findViewById(R.id.profile_cl)
        wallet_cl = navView.findViewById(R.id.wallet_cl)
        addpoint_cl = navView.findViewById(R.id.addpoint_cl)
        withdrawpoint_cl = navView.findViewById(R.id.withdrawpoint_cl)
        winhistory_cl = navView.findViewById(R.id.winhistory_cl)
        bidhistory_cl = navView.findViewById(R.id.bidhistory_cl)
        gamerate_cl = navView.findViewById(R.id.gamerate_cl)
        notice_cl = navView.findViewById(R.id.notice_cl)
        howtoplay_cl = navView.findViewById(R.id.howtoplay_cl)
        contacctus_cl = navView.findViewById(R.id.contacctus_cl)
        enquiry_cl = navView.findViewById(R.id.enquiry_cl)
        sharefriends_cl = navView.findViewById(R.id.sharefriends_cl)
        rateapp_cl = navView.findViewById(R.id.rateapp_cl)
        changepass_cl =navView.findViewById(R.id.changepass_cl)
        deleteacc_cl = navView.findViewById(R.id.deleteacc_cl)
        logout_cl = navView.findViewById(R.id.logout_cl)


        // A TextView runs marquee scrolling only while selected, so this lets the text scroll if
        // the layout gives it marquee ellipsizing.
        textView.isSelected = true
        //*********** Navigation BUtton ...................
        open_header.setOnClickListener {
            // The same button opens or closes the drawer, depending on its state at the moment of
            // the tap.
            if (drawerLayout.isOpen) {
                drawerLayout.close()
            } else {
                drawerLayout.open()
            }
        }


        //*********** profile_cl Condition For Navigation View...................
        profile_cl.setOnClickListener {
            val intent = Intent(this, MyProfile::class.java)
            startActivity(intent)
        }

        //*********** wallet_cl Condition For Navigation View...................
        wallet_cl.setOnClickListener {
            // Three views lead to Wallet: this drawer entry, walletimg and the balance text.
            val intent = Intent(this, Wallet::class.java)
            startActivity(intent)
        }


        //*********** addpoint_cl Condition For Navigation View...................
        addpoint_cl.setOnClickListener {
            val intent = Intent(this, Add_Cash::class.java)
            startActivity(intent)
        }


        //*********** withdrawpoint_cl Condition For Navigation View...................
        withdrawpoint_cl.setOnClickListener {
            val intent = Intent(this,Withdraw_Cash::class.java)
            startActivity(intent)
        }

        // Opens the same Add_Cash screen as the drawer's add-points entry.
        ll_Add_fund.setOnClickListener {
            val intent = Intent(this, Add_Cash::class.java)
            startActivity(intent)
        }

        //*********** li_chat Condition For Navigation View...................
        ll_chat.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // The number is read from preferences on each tap, so a value saved after onCreate is
            // still used; the link opens in whichever app handles it.
            intent.data = Uri.parse("http://api.whatsapp.com/send?phone=${getWhatsapp(this)}")
            startActivity(intent)
        }


        //*********** winhistory_cl Condition For Navigation View...................
        winhistory_cl.setOnClickListener {
            val intent = Intent(this, MainWinHistory::class.java)
            startActivity(intent)
        }

        //*********** bidhistory_cl Condition For Navigation View...................
        bidhistory_cl.setOnClickListener {
            val intent = Intent(this, MainBidHistory::class.java)
            startActivity(intent)
        }

        //*********** gamerate_cl Condition For Navigation View...................
        gamerate_cl.setOnClickListener {
            val intent = Intent(this, GameRates::class.java)
            startActivity(intent)
        }

        //*********** notice_cl Condition For Navigation View...................
        notice_cl.setOnClickListener {
            val intent = Intent(this, Notice::class.java)
            startActivity(intent)
        }


        //*********** howtoplay_cl Condition For Navigation View...................
        howtoplay_cl.setOnClickListener {
            val intent = Intent(this, HowToPlay::class.java)
            startActivity(intent)
        }
        //*********** contacctus_cl Condition For Navigation View...................
        contacctus_cl.setOnClickListener {
            val intent = Intent(this, ContactUs::class.java)
            startActivity(intent)
        }


        //*********** enquiry_cl Condition For Navigation View...................
        enquiry_cl.setOnClickListener {
            val intent = Intent(this, Enquiry::class.java)
            startActivity(intent)
        }

        //*********** sharefriends_cl Condition For Navigation View...................
        sharefriends_cl.setOnClickListener {
            // share_msg is lateinit, and reading it before CheckUserAccount assigns it would throw
            // UninitializedPropertyAccessException, so a tap before then returns early.
            if (!::share_msg.isInitialized) return@setOnClickListener
            val sendIntent: Intent = Intent()
            sendIntent.setAction(Intent.ACTION_SEND)
            sendIntent.putExtra(Intent.EXTRA_TEXT, share_msg)
            sendIntent.setType("text/plain")

            startActivity(sendIntent)
        }

        //*********** rateapp_cl Condition For Navigation View...................
        rateapp_cl.setOnClickListener {
            // Same guard as Share: applink is assigned only by a successful CheckUserAccount, and
            // a tap before that returns instead of throwing.
            if (!::applink.isInitialized) return@setOnClickListener
            val i = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(applink)
            )
            startActivity(i)
        }


        //*********** changepass_cl Condition For Navigation View...................
        changepass_cl.setOnClickListener {
            val intent = Intent(this, Chang_Password::class.java)
            startActivity(intent)
        }


        //*********** deleteacc_cl Condition For Navigation View...................
        deleteacc_cl.setOnClickListener {
            // Only shows the confirmation; no request is sent unless Yes is tapped.
            DeleteAccPopup()
        }

        //*********** logout_cl Condition For Navigation View...................
        logout_cl.setOnClickListener {
            showLogoutPopup()
        }

        notificationimg.setOnClickListener {
            // Notice is reached both from the drawer entry and from notificationimg.
            val intent = Intent(this,Notice::class.java)
            startActivity(intent)
        }
        walletimg.setOnClickListener {
            val intent = Intent(this,Wallet::class.java)
            startActivity(intent)
        }

        wallet_amount.setOnClickListener {
            val intent = Intent(this,Wallet::class.java)
            startActivity(intent)
        }

        ll_starline.setOnClickListener {
            val intent = Intent(this, Starline::class.java)
            startActivity(intent)
        }

        ll_galidesawar.setOnClickListener {
            val intent = Intent(this, GaliDesawar::class.java)
            startActivity(intent)
        }

        // A pull reloads only the game list; balance and banners are not requested again, and each
        // branch of getDashboardData switches the spinner off.
        swipeRefresh.setOnRefreshListener {
            getDashboardData()
        }

        // The three calls are enqueued back to back, not chained, so their callbacks can arrive in
        // any order; if one of them finishes this screen, for a logout or the demo switch, the
        // others can still complete afterwards.
        getDashboardData()

        CheckUserAccount()

        getBanner()


    }


    /**
     * Builds a yes/no dialog from popup_delete_acc. Yes closes it first and then sends
     * DeleteAccount, whose result arrives later, so the dialog is already gone when the outcome
     * snackbar appears.
     */
    private fun DeleteAccPopup() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater: LayoutInflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.popup_delete_acc, null)
        dialogBuilder.setView(dialogView)

        // Get references to the views in the dialog
        val yesButton = dialogView.findViewById<TextView>(R.id.yesButton)
        val noButton = dialogView.findViewById<TextView>(R.id.noButton)

        // Create the AlertDialog
        val alertDialog = dialogBuilder.create()

        // Set click listeners for the buttons
        yesButton.setOnClickListener {
            // Handle the "Yes" button click
            alertDialog.dismiss() // Close the dialog
            DeleteAccount()
        }

        noButton.setOnClickListener {
            // Handle the "No" button click
            alertDialog.dismiss() // Close the dialog
        }

        // Show the dialog
        alertDialog.show()
    }


    /**
     * Same dialog pattern as DeleteAccPopup, but Yes signs out locally and sends no request to the
     * server.
     */
    private fun showLogoutPopup() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater: LayoutInflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.popup_logout, null)
        dialogBuilder.setView(dialogView)

        // Get references to the views in the dialog
        val yesButton = dialogView.findViewById<TextView>(R.id.yesButton)
        val noButton = dialogView.findViewById<TextView>(R.id.noButton)

        // Create the AlertDialog
        val alertDialog = dialogBuilder.create()

        // Set click listeners for the buttons
        yesButton.setOnClickListener {
            // Handle the "Yes" button click
            setAppKey(this, "")
            // With the call above, this clears both stored values that every request in this class
            // sends as appkey and userid.
            setUserid(this,"")
            alertDialog.dismiss() // Close the dialog
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            // finish removes the dashboard, so Back from LoginActivity does not return to a screen
            // whose keys were just cleared.
            finish() // Finish the current activity
        }

        noButton.setOnClickListener {
            // Handle the "No" button click
            alertDialog.dismiss() // Close the dialog
        }

        // Show the dialog
        alertDialog.show()
    }

    /**
     * Posts the four stored keys to GameList and, on a success status, rebuilds the game rows from
     * the data array. It is called from onCreate, from a swipe refresh and from every later
     * onStart. Each branch below, whether success, logout, unreadable body, bad code or network
     * failure, sets isRefreshing to false so the spinner does not stay on.
     */
    fun getDashboardData() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()
        // The four fields are read fresh from preferences for each request in this class, so
        // values changed by another screen apply on the next call.
        jsonObject.addProperty("apikey", getApikey(this))
        jsonObject.addProperty("appkey", getAppKey(this))
        jsonObject.addProperty("mid", getMid(this))
        jsonObject.addProperty("userid", getUserid(this))


        // On Android, Retrofit delivers enqueue callbacks on the main thread, which is why the
        // callbacks below update views directly.
        val call: Call<ResponseBody> = retrofitAPI.GameList(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // this method is called when we get response from our api.
                if (response.code() == 200) {
                    // Only a code of exactly 200 is parsed; another success code such as 204 falls
                    // to the outer else and shows fail, just like a 500.
                    val responseBody: ResponseBody? = response.body()
                    if (responseBody != null) {
                        // Convert the response body to a string
                        try {
                            // string() reads the whole body once. An IOException while reading and
                            // a JSONException from malformed text or a missing key are both caught
                            // below and shown as fail.
                            val json = JSONObject(responseBody.string())
                            // A body with no status key throws JSONException here and only shows
                            // fail; it does not reach the logout branch.
                            if (json.getString("status") == "success") {
                                // Get the JSONArray from the response
                                val mainjsonArray = json.getJSONArray("data")
                                // If the data array is missing, getJSONArray throws before this
                                // clear and the current rows stay as they are.
                                dashboardlist.clear()
                                for (j in 0 until mainjsonArray.length()) {
                                    // This json shadows the response object inside the loop. Each
                                    // field is fetched with get and turned into text by the
                                    // template, so a key missing from an item throws JSONException
                                    // and skips the adapter rebuild, while a JSON null becomes the
                                    // text null.
                                    val json = mainjsonArray.getJSONObject(j)
                                    dashboardlist.add(
                                        DashboardModel(
                                            "${json["gameid"]}", "${json["name"]}", "${json["name_hindi"]}", "${json["open_time"]}",
                                            "${json["opentime_label"]}", "${json["close_time"]}", "${json["closetime_label"]}",
                                            "${json["game_status"]}", "${json["market_status"]}", "${json["result"]}",
                                            "${json["open_result_status"]}", "${json["close_result_status"]}","${json["chart_url"]}"
                                        )
                                    )
                                }
                                // A new layout manager and adapter are installed on every success,
                                // each given the same dashboardlist, with the activity passed as
                                // both of the first two arguments.
                                GameRV.layoutManager = LinearLayoutManager(this@MainDashboard)
                                dashboardAdapter =
                                    DashboardAdapter(this@MainDashboard, this@MainDashboard, dashboardlist)
                                GameRV.adapter = dashboardAdapter

                                swipeRefresh.isRefreshing = false
                            } else {
                                // Any status other than success, for example failure, is handled
                                // as a signed-out session: the app key and user id are cleared and
                                // LoginActivity replaces this screen.
                                setAppKey(this@MainDashboard, "")
                                setUserid(this@MainDashboard,"")
                                startActivity(Intent(this@MainDashboard, LoginActivity::class.java))
                                finish()
                                // finish does not end this callback, so the spinner is still
                                // switched off after it.
                                swipeRefresh.isRefreshing = false
                            }
                        } catch (e: IOException) {
                            // Handle IOException
                            showSnackBarRed("fail")
                            swipeRefresh.isRefreshing = false
                        } catch (e: JSONException) {
                            // Handle JSONException
                            showSnackBarRed("fail")
                            swipeRefresh.isRefreshing = false
                        }
                    } else {
                        showSnackBarRed("fail")
                        swipeRefresh.isRefreshing = false
                    }
                } else {
                    showSnackBarRed("fail")
                    swipeRefresh.isRefreshing = false
                }
            }

            // Runs when no HTTP response arrives or the call cannot complete; the only effects are
            // a fail snackbar and the spinner switching off.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("fail")
                swipeRefresh.isRefreshing = false
            }
        })

    }


    /**
     * Loads the banner slides and starts the slider's automatic cycling; it is called only from
     * onCreate. Unlike getDashboardData, it never touches the swipe spinner, and a non-success
     * status shows the server's message instead of signing out.
     */
    fun getBanner() {
        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", getApikey(this))
        jsonObject.addProperty("appkey", getAppKey(this))
        jsonObject.addProperty("mid", getMid(this))
        jsonObject.addProperty("userid", getUserid(this))


        val call: Call<ResponseBody> = retrofitAPI.marketBanners(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // this method is called when we get response from our api.
                if (response.code() == 200) {
                    val responseBody: ResponseBody? = response.body()
                    if (responseBody != null) {
                        // Convert the response body to a string
                        try {
                            val json = JSONObject(responseBody.string())
                            if (json.getString("status") == "success") {
                                // Get the JSONArray from the response
                                val mainjsonArray = json.getJSONArray("data")
                                for (j in 0 until mainjsonArray.length()) {
                                    val json = mainjsonArray.getJSONObject(j)
                                    // Appends without clearing; the list starts empty from
                                    // onCreate and this method is not called again, so each slide
                                    // is added once.
                                    sliderimglist.add(
                                        ImageSliderModel(
                                            "${json["banner"]}", "${json["redirect_link"]}"
                                        )
                                    )
                                }
                                // Outside the loop json again means the whole response, so
                                // display_time comes from the top level, not from a banner item. A
                                // value of 4 gives a slide change every 4 seconds through
                                // scrollTimeInSec.
                                val display = json.getString("display_time")
                                val duration = Integer.parseInt(display)

                                // The adapter is created after every item has been added, so it
                                // starts with the full list.
                                imageSliderAdapter = ImageSliderAdapter (sliderimglist)

                                image_slider.autoCycleDirection = SliderView.LAYOUT_DIRECTION_LTR
                                image_slider.setSliderAdapter(imageSliderAdapter)
                                image_slider.autoCycleDirection = 2
                                image_slider.setIndicatorVisibility(false)
                                image_slider.scrollTimeInSec = duration
                                image_slider.isAutoCycle = true
                                image_slider.startAutoCycle()


                            } else {
                                // The server's message is shown as given; a response without a
                                // message key throws JSONException here and shows fail instead.
                                showSnackBarRed(json.getString("message"))
                            }
                        } catch (e: IOException) {
                            // Handle IOException
                            showSnackBarRed("fail")
                        } catch (e: JSONException) {
                            // Handle JSONException
                            showSnackBarRed("fail")
                        }
                    } else {
                        showSnackBarRed("fail")
                    }
                } else {
                    showSnackBarRed("fail")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("fail")
            }
        })

    }


    /**
     * Asks the server to delete the account for the stored keys and, on success, clears the user
     * id and returns to LoginActivity. Each failure branch shows its own fixed text, which tells
     * them apart on screen.
     */
    fun DeleteAccount() {

        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", getApikey(this))
        jsonObject.addProperty("appkey", getAppKey(this))
        jsonObject.addProperty("mid", getMid(this))
        jsonObject.addProperty("userid", getUserid(this))


        val call: Call<ResponseBody> = retrofitAPI.deleteUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // this method is called when we get response from our api.
                if (response.code() == 200) {
                    val responseBody: ResponseBody? = response.body()
                    if (responseBody != null) {
                        // Convert the response body to a string
                        try {
                            val json = JSONObject(responseBody.string())
                            if (json.getString("status") == "success") {
                                showSnackBarGreen(json.getString("message"))
                                // Only the user id is cleared here and the app key stays, whereas
                                // logout clears both.
                                setUserid(this@MainDashboard,"")
                                val intent = Intent(this@MainDashboard, LoginActivity::class.java)
                                startActivity(intent)
                                finish()

                            } else {
                                // Every non-success status shows this fixed text; the server's
                                // message is not read.
                                showSnackBarRed("User not Register")
                            }
                        } catch (e: JSONException) {
                            // Handle JSONException
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Loads the account and app settings. It stores the deposit limits in preferences, shows the
     * wallet balance, fills share_msg and applink, and sends demo users to DemoDashboard. It is
     * called from onCreate and from every later onStart, so the balance is refreshed each time the
     * user returns.
     */
    fun CheckUserAccount() {

        val retrofitAPI = ApiClient.buildService(ApiPlaceHolder::class.java)

        val jsonObject = JsonObject()
        jsonObject.addProperty("apikey", getApikey(this))
        jsonObject.addProperty("appkey", getAppKey(this))
        jsonObject.addProperty("mid", getMid(this))
        jsonObject.addProperty("userid", getUserid(this))


        val call: Call<ResponseBody> = retrofitAPI.checkUserAccount(jsonObject)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // this method is called when we get response from our api.
                if (response.code() == 200) {
                    val responseBody: ResponseBody? = response.body()
                    if (responseBody != null) {
                        // Convert the response body to a string
                        try {
                            val json = JSONObject(responseBody.string())
                            if (json.getString("status") == "success") {
                                // User data and app settings are nested under key "0"
                                val json_obj_data = JSONObject(json["data"].toString())
                                val jsonobj = JSONObject(json_obj_data["0"].toString())

                                val settingjsonobj = JSONObject(json_obj_data["appsetting"].toString())
                                val setting = JSONObject(settingjsonobj["0"].toString())

                                // The limits are saved before the view and fields are set; if a
                                // later key such as walletbalance is missing, the JSONException
                                // leaves these saved while the balance, share text and link stay
                                // unchanged.
                                setMaxDeposite(this@MainDashboard,setting.getString("max_deposit"))
                                setMinDeposite(this@MainDashboard,setting.getString("min_deposit"))

                                // Balance, share text and store link are only set once this
                                // request succeeds; until then share_msg and applink have no
                                // value, and Share and Rate App do nothing.
                                wallet_amount.text = jsonobj.getString("walletbalance")
                                share_msg = setting.getString("share_message")
                                applink = setting.getString("app_link")
                                // Only the exact text 1 switches to DemoDashboard, after the
                                // balance, share text and link have been set; any other value,
                                // such as 0, keeps the user here.
                                if (jsonobj.getString("user_demo") == "1"){
                                    val intent = Intent(this@MainDashboard, DemoDashboard::class.java)
                                    startActivity(intent)
                                    finish()
                                }


                            } else {
                                // A non-success status shows fixed text and does not sign out,
                                // unlike a non-success status from getDashboardData.
                                showSnackBarRed("User not Register")
                            }
                        } catch (e: JSONException) {
                            // Handle JSONException
                            showSnackBarRed("Catch")
                        }
                    } else {
                        showSnackBarRed("Response Body Error")
                    }
                } else {
                    showSnackBarRed("Response 200 Error")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showSnackBarRed("Fail")
            }
        })
    }

    /**
     * Saves the tapped game's open time, both result statuses and game id to preferences before
     * MainBazar starts, and passes only the game name as an extra; pos is not used.
     */
    override fun Dashdata(itemviewmodel: DashboardModel, pos: Int) {
        // Handle the click event here
        setOpenTime(this,itemviewmodel.open_time)
        setOpen_Result_Status(this,itemviewmodel.open_result_status)
        setClose_Result_Status(this,itemviewmodel.close_result_status)
        setGameId(this,itemviewmodel.gameid)
        val intent = Intent(this, MainBazar::class.java)
        intent.putExtra("GameName",itemviewmodel.gamename)
        startActivity(intent)
    }

    /**
     * Only chart_url is passed to WebViewActivity; a chart tap writes nothing to preferences.
     */
    override fun Dashchart(itemviewmodel: DashboardModel, pos: Int) {
        // Handle the click event here
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("chart_url",itemviewmodel.chart_url)
        startActivity(intent)
    }

    /**
     * onStart runs after onCreate and again each time the user comes back from another screen. The
     * first time onCreate has just asked, so nothing is sent; the balance and game list are
     * refreshed on every return, for example after adding or withdrawing points.
     */
    override fun onStart() {
        super.onStart()
        // The flag is cleared on the first call, so every later onStart sends both requests,
        // including one after the app returns from the background.
        if (firstStart) {
            firstStart = false
            return
        }
        // getBanner is not called here, so the slider keeps the slides loaded in onCreate.
        CheckUserAccount()
        getDashboardData()
    }
}
