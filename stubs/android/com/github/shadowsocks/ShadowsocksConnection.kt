// Stand-in for the VPN engine's service connection: binding hands the caller Core's service
// stand-in at once and registers its callback for state changes.
package com.github.shadowsocks

import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import java.util.WeakHashMap

class ShadowsocksConnection(private val callback: Interface) {
    companion object {
        val connections = WeakHashMap<Interface, ShadowsocksConnection>()
    }

    interface Interface {
        val serviceCallback: IShadowsocksServiceCallback? get() = null
        val connection: ShadowsocksConnection
            get() = connections.getOrPut(this) { ShadowsocksConnection(this) }
        /**
         * Setting this true changes nothing in this stub, which never links to the binder's death
         * or calls binderDied. The engine's connection links to it when true.
         */
        val listenForDeath: Boolean get() = false
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected() {}
        fun binderDied() {}
    }

    private var connected = false

    fun connect() {
        if (connected) return
        connected = true
        callback.serviceCallback?.let { Core.callbacks.add(it) }
        callback.onServiceConnected(Core.service)
    }

    fun disconnect() {
        if (!connected) return
        connected = false
        callback.serviceCallback?.let { Core.callbacks.remove(it) }
        callback.onServiceDisconnected()
    }

    fun setListeningForBandwidth(value: Boolean) {}
}
