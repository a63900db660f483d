/*
 * Picks a default server and builds the grouped server tree that VpsManager publishes to the UI.
 * Servers whose country is in the saved PRIORITY_COUNTRY list are gathered and sorted by ping, and
 * the head is marked selected. If none match, the first server in the input is selected instead.
 * All servers are then grouped by group_name in order of first appearance, and each group is
 * sorted by ping. The groups become VpsFirstNode/VpsSecondNode trees, and the group index of the
 * selected server is posted alongside the list.
 */
package com.welnozo.vpnfree.vps

import app.log.Logger
import app.util.AppContext
import com.chad.library.adapter.base.entity.node.BaseNode
import com.welnozo.api.BaseServer
import com.welnozo.vpnfree.entity.VpsFirstNode
import com.welnozo.vpnfree.entity.VpsSecondNode

class FinalDealFreeVpsListTask(private val servers: List<BaseServer>) {
    fun run() {
        // A country listed twice in the preference adds its servers twice here.
        val fastCountryServers = ArrayList<BaseServer>()
        //优先国家列表，以逗号分隔
        AppContext.sharedPreferences.getString("PRIORITY_COUNTRY", "")?.let { countries ->
            countries.split(",").map { c ->
                servers.map { s ->
                    if (s.country == c) {
                        fastCountryServers.add(s)
                    }
                }
            }
        }
        if (fastCountryServers.isNotEmpty()) {
            if (fastCountryServers.size > 1) {
                // Mode 1 sorts in ascending order of ping, so the head is the fastest priority
                // server.
                fastCountryServers.sortWith(PingComparator<BaseServer>(1))
            }
            (fastCountryServers[0].ping * 1.2).let { maxPing ->
                fastCountryServers.firstOrNull { server ->
                    server.ping < maxPing
                }.let { server ->
                    server?.let {
                        // The head always passes when its ping is positive: for ping 100, maxPing
                        // is 120 and 100 < 120.
                        it.isSelect = true
                        VpsManager.instance.serverLiveData.postValue(it)
                        Logger.log("fast server $it")
                    }
                }

            }
        } else {
            // With no priority match, servers must not be empty, or this throws.
            servers[0].let {
                it.isSelect = true
                VpsManager.instance.serverLiveData.postValue(it)
            }
        }

        // A linked map keeps groups in first-appearance order, so the index found below matches
        // the order of nodes built later.
        val nationalConvertMap = linkedMapOf<String, MutableList<BaseServer>>()
        var fastIndex: Int = 0
        servers.map {
            it.group_name.also { key ->
                if (nationalConvertMap.containsKey(key)) {
                    nationalConvertMap[key]?.add(it)
                } else {
                    nationalConvertMap.put(key, mutableListOf(it))
                }
            }
            if (it.isSelect) {
                // If several servers are selected, fastIndex ends as the group of the last one. It
                // stays 0 if none is selected.
                nationalConvertMap.entries.forEachIndexed { index, entry ->
                    if (entry.value.contains(it)) {
                        Logger.log("fast server index is $index")
                        VpsManager.instance.indexLiveData.postValue(index)
                        fastIndex = index
                    }
                }
            }
        }

        Logger.log("前：$nationalConvertMap")
        nationalConvertMap.forEach {
            if (it.value.size > 1) {
                // Sorting happens after the index is found, which is safe because it reorders
                // servers within a group, not the groups themselves.
                it.value.sortWith(PingComparator<BaseServer>(0))
            }
        }
        Logger.log("后：$nationalConvertMap")

        // Replaced with a fresh list so repeated runs don't append to old nodes.
        VpsManager.instance.vpsNodeData = ArrayList()
        nationalConvertMap.toList().mapIndexed { index, entry ->
            val secondEntityList = ArrayList<BaseNode>()
            entry.second.map {
                VpsSecondNode(it.isSelect, it, index).also { node ->
                    if (it.isSelect) {
                        node.isFast = true
                    }
                    secondEntityList.add(node)
                }
            }
            if (index == fastIndex) {
                // Only the group holding the selected server gets true. Its label is the country
                // of the group's fastest server after sorting.
                VpsFirstNode(true, secondEntityList, entry.second[0].country)
            } else {
                VpsFirstNode(false, secondEntityList, entry.second[0].country)
            }.also {
                it.isExpanded = false
                VpsManager.instance.vpsNodeData.add(it)
            }
        }

        VpsManager.instance.also {
            it.vpsListLiveData.postValue(it.vpsNodeData)
            // Loading is flagged only after the list has been posted.
            it.loadingLiveData.postValue(true)
        }
    }

    //两种模式都按 ping 升序比较
    class PingComparator<T>(val mode: Int) : Comparator<T> {
        /**
         * Items that aren't BaseServer throw ClassCastException, and any mode other than 0 or 1
         * throws NullPointerException.
         */
        override fun compare(first: T, second: T): Int {
            when (mode) {
                0 -> {
                    return compareValues((first as BaseServer).ping, (second as BaseServer).ping)
                }
                1 -> {
                    return compareValues((first as BaseServer).ping, (second as BaseServer).ping)
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
