/*
 * Keeps one process-wide, insertion-ordered map of wares keyed by ware id. The map is filled from
 * the ware-list API or, when that gives nothing, from the copy saved in Hawk. requestWares answers
 * from the map when it holds entries and otherwise starts fetchWareList, which applies results and
 * runs callbacks on the main looper. The selected trade type is read lazily from Hawk, saved on
 * change, or taken from the first ware.
 */
package com.caltezo.preciousmetal.optional

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.caltezo.preciousmetal.net.api.ApiException
import com.caltezo.preciousmetal.net.request.LoadingSubscriber
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory
import com.caltezo.preciousmetal.net.bean.WareListBean.Req
import com.caltezo.preciousmetal.net.bean.WareListBean.Resp
import com.caltezo.preciousmetal.net.bean.WareListBean.WareItem
import com.caltezo.preciousmetal.net.impl.ApiService
import com.orhanobut.hawk.Hawk

object WareCache {
    private val wareListKey = "trade_list"
    /**
     * Set while a request is in flight so that fetchWareList drops overlapping calls; resetLoading
     * clears it.
     */
    private var wareListLoading: Boolean = false
    /**
     * True only after a network list was saved; restoreWareList sets it back to false, so
     * ensureLoaded fetches again.
     */
    private var wareListLoaded = false
    private val wares = LinkedHashMap<String, WareItem>()

    private fun saveWareList(data: ArrayList<WareItem>) {
        try {
            wareListLoaded = true
            wares.clear()
            data.forEach {
                // Duplicate ids keep the first position but the later item: ids x, y, x give
                // x→third item and y→second. A null ware_id throws here, and the catch stops the
                // loop at that point, so the post and the save below are skipped.
                wares[it.ware_id!!] = it
            }
            // notify listeners that the ware list has been refreshed
            RxBus.post(10037)
            Hawk.put(wareListKey, ArrayList(wares.values))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getWares() = wares

    fun resetLoading() {
        wareListLoading = false
    }

    @JvmStatic
    fun hasWares() = wares.size > 0

    fun loadWareName(wareId: String?, callback: (String) -> Unit) {
        requestWares {
            // A null wareId or a missing name both give the callback an empty string.
            val name = getWares()[wareId]?.ware_name
            if (name == null) {
                callback("")
            } else {
                callback(name)
            }
        }
    }

    fun ensureLoaded() {
        if (!wareListLoaded) {
            preload()
        }
    }

    fun preload() {
        // The two requests run independently; if the second also needs a fetch while the first is
        // running, its fetch call returns early.
        requestWares { }
        loadSelectedTradeType { }
    }

    fun fetchWareList(callback: (LinkedHashMap<String, WareItem>) -> Unit) {
        // A call made while a fetch is running returns without ever invoking its callback.
        if (wareListLoading) {
            return
        }
        wareListLoading = true
        // Every way the request can end clears the loading flag, so a later call can fetch again.
        val observable = ServiceProxyFactory.createService(ApiService::class.java)
                .loadWareList(Req())
                .lift(RxCache.cacheOn<Resp>(this))
                .doOnUnsubscribe { resetLoading() }
                .doOnError { resetLoading() }
                .doOnTerminate { resetLoading() }
        observable.subscribe(object : LoadingSubscriber<Resp>() {
            override fun onSuccess(t: Resp?) {
                // Map changes and callbacks happen on the main thread.
                Handler(Looper.getMainLooper()).post {
                    if (t != null && t.isNotEmpty()) {
                        saveWareList(t)
                        callback(wares)
                    } else {
                        // A null or empty response falls back to the saved list; the callback
                        // still receives the map, which may be empty.
                        restoreWareList()
                        callback(wares)
                    }
                }
            }

            override fun onApiError(e: ApiException): Boolean {
                Handler(Looper.getMainLooper()).post {
                    restoreWareList()
                    callback(wares)
                }
                return false
            }
        })
    }

    fun requestWares(callback: (LinkedHashMap<String, WareItem>) -> Unit) {
        // Answers at once from a non-empty map; otherwise the callback runs later, after the fetch
        // finishes.
        if (hasWares()) {
            callback(wares)
        } else {
            fetchWareList(callback)
        }
    }

    fun restoreWareList() {
        try {
            // A restored list counts as not loaded, so ensureLoaded will still trigger a network
            // fetch.
            wareListLoaded = false
            val saved: ArrayList<WareItem>? = Hawk.get(wareListKey, null)
            if (saved != null && saved.size > 0) {
                wares.clear()
                saved.associateTo(wares) {
                    it.ware_id to it
                }
                RxBus.post(10037)
            }
        } catch (e: Exception) {
            // Drops a saved list that could not be read, so later restores don't fail on it again.
            Hawk.delete(wareListKey)
            e.printStackTrace()
        }
    }

    private val tradeTypeKey = "trade_type"

    private var selectedTradeType: String? = null

    fun setSelectedTradeType(tradeType: String?) {
        selectedTradeType = tradeType
    }

    fun getSelectedTradeType(): String? {
        return selectedTradeType
    }

    fun selectTradeType(wareId: String) {
        // A blank id or the current one changes nothing and posts no event.
        if (selectedTradeType != wareId && !TextUtils.isEmpty(wareId)) {
            selectedTradeType = wareId
            Hawk.put(tradeTypeKey, selectedTradeType)
            // notify listeners that the selected trade type changed
            RxBus.post(10036)
        }
    }


    @JvmStatic
    fun getTradeType() = selectedTradeType

    fun loadSelectedTradeType(callback: (String) -> Unit) {
        if (selectedTradeType == null) {
            // Hawk is read only while nothing is held in memory.
            selectedTradeType = Hawk.get(tradeTypeKey)
        }

        if (selectedTradeType == null) {
            // fall back to the first ware of the list
            requestWares { map ->
                val iterator = map.iterator()
                if (iterator.hasNext()) {
                    setSelectedTradeType(iterator.next().key)
                    callback(getSelectedTradeType()!!)
                } else {
                    callback("")
                }
            }
        } else {
            callback(selectedTradeType!!)
        }
    }
}
