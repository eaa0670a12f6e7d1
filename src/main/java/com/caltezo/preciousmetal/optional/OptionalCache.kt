/*
 * Keeps lists of OptionalCacheBean keyed by ware_id in memory and mirrors each list to Hawk under
 * the same key. The optional list holds favorited items, while the nan and exponent lists hold
 * category items whose type field names their list. Adding or removing a favorite updates the
 * optional list and the item's category together, and each such change clears the default-optional
 * flag. updateOptionalState merges market data by rebuilding a category or by seeding an empty
 * optional list.
 */
package com.caltezo.preciousmetal.optional

import com.caltezo.preciousmetal.net.bean.MarketBean
import com.caltezo.preciousmetal.net.bean.OptionalCacheBean
import com.orhanobut.hawk.Hawk

object OptionalCache {
    val optionalListKey = "optional_list"
    val nanListKey = "nan_list"
    val exponentListKey = "exponent_list"
    private val defaultOptionalKey = "is_default_optional"

    private val keys = listOf(optionalListKey, nanListKey, exponentListKey)
    /**
     * Each inner map keeps insertion order, which is the order written back to Hawk.
     */
    private val cacheByKey = HashMap<String, LinkedHashMap<String, OptionalCacheBean>>()

    init {
        keys.forEach { key ->
            val value = Hawk.get<ArrayList<OptionalCacheBean>>(key, ArrayList())
            val newList = LinkedHashMap<String, OptionalCacheBean>()
            if (value != null && value.size > 0) {
                for (v in value) {
                    // The stored order is kept; a repeated ware_id replaces the earlier value but
                    // stays in the first one's position.
                    newList[v.data?.ware_id!!] = v
                }
            }
            cacheByKey[key] = newList
        }
    }

    fun getCacheForKey(key: String): LinkedHashMap<String, OptionalCacheBean> {
        // An unknown key yields a fresh map that is not stored, so a caller that changes it must
        // put it back into cacheByKey.
        return cacheByKey[key] ?: LinkedHashMap()
    }

    fun isOptional(wareId: String): Boolean {
        return getCacheForKey(optionalListKey)[wareId] != null
    }

    fun markOptional(wareId: String) {
        var optional = findOptional(wareId)
        // If the item is not yet optional, the first bean with this ware_id found in a category is
        // added; if none is found, nothing changes.
        if (optional != null) return

        for (keyCache in cacheByKey.values) {
            for (valueCache in keyCache.values) {
                if (valueCache.data?.ware_id == wareId && valueCache.type != optionalListKey) {
                    addOptional(valueCache, valueCache.type!!)
                    return
                }
            }
        }
    }

    fun addOptional(data: OptionalCacheBean, type: String) {
        data.isOptional = true
        val wareId = data.data?.ware_id!!
        // 添加到自选
        val optionalList = LinkedHashMap<String, OptionalCacheBean>()
        optionalList[wareId] = data
        optionalList.putAll(getCacheForKey(optionalListKey))
        cacheByKey[optionalListKey] = optionalList
        Hawk.put(optionalListKey, ArrayList(optionalList.values))
        // 同步更新原分类中的数据
        val cacheList = getCacheForKey(type)
        cacheList[wareId] = data
        // Written back because getCacheForKey may have returned an unregistered map.
        cacheByKey[type] = cacheList
        Hawk.put(type, ArrayList(cacheList.values))

        clearDefaultOptional()
    }

    fun saveOptionalList(list: ArrayList<OptionalCacheBean>?) {
        // A null or empty list leaves both the cache and storage unchanged.
        if (list == null || list.size == 0) return

        val newOptionalCache = LinkedHashMap<String, OptionalCacheBean>()
        list.forEachIndexed { index, optionalBean ->
            optionalBean.sortNum = index
            newOptionalCache[optionalBean.data?.ware_id!!] = optionalBean
        }
        cacheByKey[optionalListKey] = newOptionalCache
        Hawk.put(optionalListKey, list)

        clearDefaultOptional()
    }

    fun removeOptional(wareId: String) {
        val removeItem = findOptional(wareId) ?: return
        removeOptionalBeans(arrayListOf(removeItem))
    }

    fun removeOptionalBeans(datas: ArrayList<OptionalCacheBean>) {
        // 从自选中删除
        datas.forEach {
            val wareId = it.data?.ware_id
            getCacheForKey(optionalListKey).remove(wareId)

            // 添加回原先分类
            it.isOptional = false
            val type = it.type!!
            val cacheList = getCacheForKey(type)
            cacheList[wareId!!] = it
        }
        // Every list is persisted, since the removed beans may come from different categories.
        cacheByKey.forEach {
            Hawk.put(it.key, ArrayList(it.value.values))
        }

        clearDefaultOptional()
    }

    private fun findOptional(wareId: String): OptionalCacheBean? {
        return getCacheForKey(optionalListKey)[wareId]
    }

    /**
     *  行情数据对本地数据更新
     */
    fun updateOptionalState(items: ArrayList<MarketBean.DataBean>, type: Int) {
        when (type) {
            1, 2 -> {
                // Types 1 and 2 only act when the optional list is empty: each market item found
                // in some category becomes optional in market order, and items that are not found
                // are skipped.
                if (getCacheForKey(optionalListKey).values.isEmpty()) {
                    // 自选为空时根据行情数据重建
                    val optionalList = ArrayList<OptionalCacheBean>()
                    items.forEachIndexed { index, dataBean ->
                        val optionalBean = OptionalCacheBean()
                        optionalBean.data = dataBean
                        val realType = findTypeByWareId(dataBean.ware_id)
                        if (realType != null) {
                            optionalBean.type = realType
                            optionalBean.sortNum = index
                            optionalBean.isOptional = true
                            optionalList.add(optionalBean)
                        }
                    }
                    // save
                    saveOptionalList(optionalList)

                    // 标记 Optional
                    val optionalListKey = ArrayList(getCacheForKey(optionalListKey).keys)
                    cacheByKey.forEach {
                        it.value.forEach { v ->
                            v.value.isOptional = optionalListKey.contains(v.key)
                        }
                        Hawk.put(it.key, ArrayList(it.value.values))
                    }
                }
            }
            3 -> rebuildType(items, getCacheForKey(nanListKey), nanListKey)
            4 -> rebuildType(items, getCacheForKey(exponentListKey), exponentListKey)
        }
    }

    private fun rebuildType(list: ArrayList<MarketBean.DataBean>,
                            cache: LinkedHashMap<String, OptionalCacheBean>,
                            key: String) {
        val newCache = LinkedHashMap<String, OptionalCacheBean>()
        list.forEachIndexed { index, dataBean ->
            val optionalBean = cache[dataBean.ware_id] ?: OptionalCacheBean().apply {
                data = dataBean
                type = key
                sortNum = index
            }
            newCache[dataBean.ware_id] = optionalBean
        }
        cacheByKey[key] = newCache
        Hawk.put(key, ArrayList(newCache.values))
    }

    private fun findTypeByWareId(wareId: String): String? {
        for (entry in cacheByKey.values) {
            for (e in entry.entries) {
                // HashMap iteration order is unspecified, so when a ware_id sits in several lists,
                // the type returned may be any of them.
                if (e.key == wareId) return e.value.type
            }
        }
        return null
    }

    fun isDefaultOptional(): Boolean {
        // Stays true until an add, save or remove writes false.
        return Hawk.get(defaultOptionalKey, true)
    }

    private fun clearDefaultOptional() {
        Hawk.put(defaultOptionalKey, false)
    }

}
