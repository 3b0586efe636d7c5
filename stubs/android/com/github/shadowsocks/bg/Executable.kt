// Stand-in for the VPN engine's native process list: the host runs no native processes.
package com.github.shadowsocks.bg

object Executable {
    fun killAll() {}
}
