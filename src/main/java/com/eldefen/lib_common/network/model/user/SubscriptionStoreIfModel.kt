package com.eldefen.lib_common.network.model.user

import mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

/** A store of the A–Z subscription list; indexed by its name. */
class SubscriptionStoreIfModel(var id: Int = 0, var name: String = "", var isSelected: Boolean = false) : BaseIndexPinyinBean() {
    /**
     * The index bar builds each store's letter from this text.
     */
    override fun getTarget(): String = name
}
