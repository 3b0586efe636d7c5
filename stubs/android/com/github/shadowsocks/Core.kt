// Stand-in for the VPN engine's Core (outside code that can't be had here). No tunnel can run
// under the host: it keeps the service state only and tells the bound callbacks of each change.
package com.github.shadowsocks

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager

object Core {
    lateinit var app: Application
    private var mainHandler: Handler? = null
    val handler: Handler
        get() {
            if (mainHandler?.looper != Looper.getMainLooper()) mainHandler = Handler(Looper.getMainLooper())
            return mainHandler!!
        }

    private var currentProfileId = 0L
    val currentProfile: Profile? get() = ProfileManager.getProfile(currentProfileId)

    internal var state = 0
    internal val callbacks = LinkedHashSet<IShadowsocksServiceCallback>()
    internal val service = object : IShadowsocksService.Stub() {
        override fun getState(): Int = Core.state
        override fun updateUserData(totalUse: Long, isVip: Boolean) {}
    }

    /** A new application starts a new engine: stopped, with no bound callbacks. */
    fun init(app: Application) {
        this.app = app
        state = 0
        callbacks.clear()
    }

    fun switchProfile(id: Long): Profile? {
        currentProfileId = id
        return currentProfile
    }

    fun startService() = moveTo(1, 2)

    fun stopService() = moveTo(3, 4)

    private fun moveTo(vararg states: Int) {
        for (next in states) handler.post {
            state = next
            for (callback in callbacks.toList()) callback.stateChanged(next, currentProfile?.name, null)
        }
    }
}
