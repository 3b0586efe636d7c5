/*
 * Runs one connection attempt: it loads an interstitial ad (skipped for VIP users) and, in
 * parallel, fetches an encrypted Shadowsocks profile for the country named in the launching
 * intent. Whichever of the two finishes last lets startConnectVPN save the profile, switch to it
 * and start the service. Service state callbacks arrive through the bound Shadowsocks connection
 * and feed changeState, which pings the backend once the tunnel is up. Whatever the ping's
 * outcome, the activity then finishes, opens the rating popup or shows the ad. A failed profile
 * fetch ends the screen with RESULT_OK.
 */
package com.security.supervpn.core

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.VolleyError
import com.github.shadowsocks.Core
import com.github.shadowsocks.ShadowsocksConnection
import com.github.shadowsocks.ProfilesFragment
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import com.github.shadowsocks.bg.Executable
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.security.supervpn.ads.RatingPopupActivity
import com.security.supervpn.crypto.AESCrypt
import com.security.supervpn.database.VPNObject
import com.security.supervpn.debug.AppTracker
import com.security.supervpn.debug.DebugLog
import com.security.supervpn.request.Links
import com.security.supervpn.request.RequestLink
import com.security.supervpn.request.RequestListener
import com.security.supervpn.request.RequestStringGet
import com.security.supervpn.request.RequestStringPost
import com.security.supervpn.user.UserManager

import vpn.free.fast.tunnelvpn.R

class ConnectActivity : AppCompatActivity(), ShadowsocksConnection.Interface, RequestListener {
    /**
     * adOK and profileOK gate startConnectVPN. The service starts only after both are true,
     * whichever turns true last.
     */
    private var adOK = false
    private var profileOK = false
    lateinit var country: TextView
    lateinit var countryShort: String
    lateinit var countryLong: String
    /**
     * Holds the profile saved by ProfileManager, not the parsed one. Its id is what Core switches
     * to, and its host is sent with the ping.
     */
    private var profile: Profile? = null
    lateinit var userManager: UserManager
    lateinit var interstitialAd: InterstitialAd

    /**
     * Asks the connection to report the service process dying; that report arrives in binderDied
     * below.
     */
    override val listenForDeath: Boolean
        get() = true

    override val serviceCallback: IShadowsocksServiceCallback.Stub by lazy { object : IShadowsocksServiceCallback.Stub() {
        override fun reupdateTraffic(totalTraffic: Long) {
        }

        override fun stateChanged(state: Int, profileName: String?, msg: String?) {
            // Each state report reaches changeState only after 2 seconds, on the shared main
            // handler. onDestroy clears that handler, so a report pending at that point is
            // dropped.
            Core.handler.postDelayed({ changeState(state, msg, true) }, 2000L)
        }

        override fun trafficUpdated(profileId: Long, txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long) {
            Core.handler.post { }
        }

        override fun trafficPersisted(profileId: Long) {
            Core.handler.post {
                ProfilesFragment.instance?.onTrafficPersisted(profileId)
            }
        }
    } }

    /**
     * Applies the state the service already has at bind time, so an already connected service
     * (state 2) triggers the ping straight away. On disconnect, state 0 leaves changeState with
     * nothing to do.
     */
    override fun onServiceConnected(service: IShadowsocksService) = changeState(service.state)
    override fun onServiceDisconnected() = changeState(0)
    /**
     * Drops the dead binding, kills the service's native processes, then binds again, so the
     * callback stream resumes with a fresh service.
     */
    override fun binderDied() {
        super.binderDied()
        Core.handler.post {
            connection.disconnect()
            Executable.killAll()
            connection.connect()
        }
    }

    fun setAdOK(ad: Boolean) {
        adOK = ad
    }

    /**
     * Only state is read; msg and animated are accepted so the service callback can forward its
     * values unchanged.
     */
    internal fun changeState(state: Int, msg: String? = null, animated: Boolean = false) {
        // once the service reports state 2 (connected), check the server with a ping
        if (state == 2) {
            requestPing()
        }
    }

    /**
     * Result for REQUEST_START_VPN: granted permission starts the service, while a denial offers a
     * retry that calls Core.startService again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_START_VPN -> {
                if (resultCode == RESULT_OK)
                    Core.startService()
                else
                    AlertDialog.Builder(this)
                        .setMessage(R.string.vpn_permission_denied)
                        .setPositiveButton(R.string.button_try_again) { _, _ -> Core.startService() }
                        .setNegativeButton(R.string.button_cancel, null)
                        .show()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acm_activity_connect)

        // userManager and country must be set before requestAds and handleConnectIntent read them.
        userManager = CoreApp.getInstance().userManager
        country = findViewById(R.id.launch_vpn)

        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admob_connected_interstitial)
        // Ad load success and failure both set adOK and attempt the connection, so a missing ad
        // never blocks the VPN. Closing a shown ad ends the activity.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                setAdOK(true)
                startConnectVPN()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                setAdOK(true)
                startConnectVPN()
            }

            override fun onAdClosed() {
                super.onAdClosed()
                finish()
            }
        }

        requestAds()
        changeState(0)
        // Binding is posted to the handler so it runs after onCreate returns.
        Core.handler.post {
            connection.connect()
        }

        intent?.apply { handleConnectIntent(this) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleConnectIntent(intent)
    }

    private fun handleConnectIntent(intent: Intent) {
        // Any other action leaves countryShort and countryLong unset, yet requestPing and
        // finishOrShowAds read them, so this branch must run before the service reaches state 2.
        if ("connect_profile" == intent.action) {
            countryShort = intent.getStringExtra("countryShort")
            countryLong = intent.getStringExtra("countryLong")
            country.text = getString(R.string.launch_connecting_vpn, countryLong)

            requestProfile()
        }
    }

    /**
     * VIP users never load an ad. adOK becomes true at once, and the profile response alone then
     * triggers the connection.
     */
    fun requestAds() {
        if (!userManager.isVip) {
            interstitialAd.loadAd(AdRequest.Builder().build())
        } else {
            adOK = true
        }
    }

    /**
     * The connected time is recorded before every exit path. Exit order: VIP users finish, due
     * users get the rating popup, others see the ad if it loaded. A shown ad finishes the activity
     * later, in onAdClosed.
     */
    fun finishOrShowAds() {
        userManager.addConnectedTime()

        if (userManager.isVip) {
            finish()
        } else {
            if (userManager.shouldShowRatePopup()) {
                AppTracker.trackerButton(this, "ShowRatePopup")

                val intent = Intent(this, RatingPopupActivity::class.java)
                intent.putExtra("country", countryLong)
                startActivity(intent)
                finish()

            } else {
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                } else {
                    finish()
                }
            }
        }
    }

    private fun requestPing() {
        // Reports the chosen country, the saved profile's host and the device UUID in an encrypted
        // GET with a 30 000 ms (30 s) timeout.
        val request = RequestLink(Links.getLinkPing())
                .put("country", countryShort)
                .put("ip", profile?.host)
                .put("uuid", CoreApp.getUUID())
                .buildEncrypt()
        RequestStringGet.newRequest(request, false, "request_ping", pingListener).timeout(30000).request()
    }

    /**
     * Success and failure differ only in the tracked status; both continue to finishOrShowAds.
     */
    private val pingListener = object : RequestListener {
        override fun requestSuccess(tag: String?, json: String?) {
            DebugLog.d("ping : connected")
            AppTracker.trackerStatus(this, "ConnectSuccess")

            finishOrShowAds()
        }

        override fun requestStart(tag: String?) {
        }

        override fun requestFail(tag: String?, volleyError: VolleyError?) {
            DebugLog.d("ping : failed\n" + volleyError!!.message)
            AppTracker.trackerStatus(this, "ConnectFail")

            finishOrShowAds()
        }
    }

    private fun requestProfile() {
        val request = RequestLink(Links.getLinkProfile())
                .put("country", countryShort)
                .buildEncrypt()
        RequestStringPost.newRequest(request, false, "request_profile", this).timeout(30000).request()
    }

    override fun requestStart(tag: String?) {

    }

    override fun requestSuccess(tag: String?, json: String?) {
        val vpnObject = try {
            Gson().fromJson(json, VPNObject::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        // An answer without a profile, such as an error code or a body that is not JSON, fails
        // like the network does.
        if (vpnObject?.data.isNullOrEmpty() || vpnObject!!.data[0].data.isNullOrEmpty()) {
            requestFail(tag, null)
            return
        }
        // Only the first entry of the first data list is used; any other servers in the answer are
        // ignored.
        val vpnDetail = vpnObject.data[0].data[0]

        // convert profile
        val profileBase64 = "ss://" + AESCrypt.decrypt(this, vpnDetail.openVpnConfigDataBase64)
        DebugLog.d("profileBase64 : received")

        val profile = Profile.convertProfile(vpnDetail.countryShort, vpnDetail.countryLong,
                profileBase64, Core.currentProfile)
        userManager.setLastConnectedLocation(vpnDetail.countryShort, vpnDetail.countryLong)

        // createProfile stores the profile and returns the stored copy whose id startConnectVPN
        // needs. profileOK is set only after that.
        this.profile = ProfileManager.createProfile(profile)
        profileOK = true

        startConnectVPN()
    }

    /**
     * Example: the ad loads first, so adOK is true but profileOK is false and nothing happens.
     * Then the profile arrives, all three checks pass, and the service starts. A second call would
     * switch and start again.
     */
    fun startConnectVPN() {
        if (adOK && profileOK && profile != null) {
            Core.switchProfile(profile!!.id)
            ///start connect
            Core.startService()
        }
    }

    /**
     * Bandwidth listening is enabled only while the activity is visible and is turned off again in
     * onStop.
     */
    override fun onStart() {
        super.onStart()
        connection.setListeningForBandwidth(true)
    }

    override fun onStop() {
        connection.setListeningForBandwidth(false)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        connection.disconnect()
        // Passing null removes every pending callback and message on Core.handler, including
        // delayed state changes and posts from other users of that handler.
        Core.handler.removeCallbacksAndMessages(null)
    }

    override fun requestFail(tag: String?, volleyError: VolleyError?) {
        // Without a profile nothing can connect: the failure is shown, and the OK result has Home
        // reopen the server picker.
        Toast.makeText(this, R.string.network_no_connection, Toast.LENGTH_SHORT).show()
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Request code matched in onActivityResult for the VPN permission prompt.
         */
        private const val REQUEST_START_VPN = 1
    }
}
