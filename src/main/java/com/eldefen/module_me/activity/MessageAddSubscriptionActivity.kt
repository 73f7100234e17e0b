/*
 * Lets the user pick stores to subscribe to. It fetches all stores grouped under letter keys,
 * drops the ids passed in through the "arrayList" route extra, and shows the rest in a
 * letter-indexed list with sticky headers. Typing in the search box swaps the shared adapter's
 * data to pinyin matches, shows the second list instead and clears any picks. Tapping rows toggles
 * stores in and out of selectStores, and the header's right button posts their ids in a
 * SelectStoresEvent and closes the screen. initViews must run before the fetch reply arrives,
 * since onSuccess uses the lateinit fields it sets up.
 */
package com.eldefen.module_me.activity

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.user.SubscriptionStoreIfModel
import com.eldefen.lib_common.util.DisplayUtils
import com.eldefen.lib_common.util.TextPinyinUtil
import com.eldefen.lib_common.widget.GcbHeadView
import com.eldefen.lib_common.widget.decoration.SuspensionDecoration
import com.eldefen.module_me.R
import com.eldefen.module_me.adapter.SubscriptionStoreAdapter
import com.eldefen.module_me.event.SelectStoresEvent
import com.google.gson.JsonObject
import mcxtzhang.indexlib.IndexBar.widget.IndexBar
import kotlinx.android.synthetic.main.activity_message_add_subscription.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/me/message/add/subscription")
class MessageAddSubscriptionActivity : GcbBaseActivity() {
    /**
     * Full list from the last fetch, ordered A to Z then "#" because it is built by walking titles
     * in order, which is what the index bar's already-sorted setting relies on.
     */
    private var stores: MutableList<SubscriptionStoreIfModel> = mutableListOf()
    /**
     * Stores currently toggled on; it is emptied, with their flags reset, on every search text
     * change.
     */
    private var selectStores: MutableList<SubscriptionStoreIfModel> = mutableListOf()
    /**
     * Keys read from the response object, in this order.
     */
    private val titles = listOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    private var keyWord: String = ""
    /**
     * Ids of stores to leave out of the list, filled from the "arrayList" intent extra.
     */
    @Autowired(name = "arrayList")
    @JvmField
    var arrayList: ArrayList<Int> = arrayListOf()
    private lateinit var messageAddSubscriptionAdapter: SubscriptionStoreAdapter
    private lateinit var suspensionDecoration: SuspensionDecoration
    private lateinit var mIndexBar: IndexBar

    private fun getAllStoreSubscription() {
        ApiFactory.create(UserApi::class.java)
            .allStoreSubscription()
            .compose(ResponseTransformer.handleResult())
            .compose(bindToLifecycle())
            .subscribe(object : ApiSubscriber<JsonObject>(this) {
                override fun onSuccess(jsonObject: JsonObject) {
                    stores.clear()
                    for (title in titles) {
                        // A letter with no array in the response is skipped, so a missing group
                        // adds nothing.
                        val titleStores = jsonObject.getAsJsonArray(title) ?: continue
                        for (t in titleStores) {
                            val id = t.asJsonObject["id"].asInt
                            // For example, with arrayList [3, 7], stores with id 3 or 7 never
                            // appear.
                            if (!arrayList.contains(id)) {
                                val store = SubscriptionStoreIfModel()
                                store.id = id
                                store.name = t.asJsonObject["name"].asString
                                stores.add(store)
                            }
                        }
                    }
                    // The same list instance goes to the adapter, the sticky headers and the index
                    // bar, so all three read the same rows.
                    messageAddSubscriptionAdapter.setNewData(stores)
                    suspensionDecoration.setData(stores)
                    mIndexBar.setmSourceDatas(stores)
                            .invalidate()
                }

                override fun onFailure(code: Int, errorMsg: String) {
                    super.onFailure(code, errorMsg)
                }
            })
    }

    override fun initData() {
        getAllStoreSubscription()
    }

    override fun initEvent() {
        gcbHeadView.setOnRightClickListener(object : GcbHeadView.OnRightClickListener {
            override fun onRightClick() {
                // Only ids are posted, in the order the stores were tapped.
                val ids: ArrayList<Int> = ArrayList()
                for (store in selectStores) ids.add(store.id)
                EventBus.getDefault().post(SelectStoresEvent(ids))
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(gcbHeadView.windowToken, 0)
                delayFinish(200)
            }
        })
        gcbSearchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank or whitespace-only input counts as empty and restores the full indexed
                // list.
                keyWord = if (!s.isNullOrBlank()) s.toString() else "" //关键字
                // Any pick is dropped, so each search starts with nothing selected.
                for (it in selectStores) it.isSelected = false
                selectStores.clear()
                if (keyWord.isEmpty()) {
                    fl_indexBar.visibility = View.VISIBLE
                    rycv_store.visibility = View.VISIBLE
                    rycv_select_store.visibility = View.GONE
                    messageAddSubscriptionAdapter.setNewData(stores)
                } else {
                    fl_indexBar.visibility = View.GONE
                    rycv_store.visibility = View.GONE
                    rycv_select_store.visibility = View.VISIBLE
                    // Matches keep the order of stores, so results stay in letter order.
                    val mSearchResults = mutableListOf<SubscriptionStoreIfModel>()
                    for (i in 0 until stores.size) {
                        val searchModel = stores[i]
                        if (filter(searchModel)) mSearchResults.add(searchModel)
                    }
                    messageAddSubscriptionAdapter.setNewData(mSearchResults)
                }
                messageAddSubscriptionAdapter.notifyDataSetChanged()
            }
        })

        messageAddSubscriptionAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The position indexes the adapter's current data, either the full list or the
                // search results, because both lists share this adapter.
                val store = messageAddSubscriptionAdapter.data[position]
                store.isSelected = !store.isSelected
                messageAddSubscriptionAdapter.notifyItemChanged(position)
                // A second tap removes the store again, so selectStores holds no duplicates.
                if (store.isSelected) selectStores.add(store)
                else selectStores.remove(store)
            }
        })
    }

    override fun initViews() {
        getImmersionBar()
                ?.fitsSystemWindows(true)
                ?.statusBarColor(R.color.white)
                ?.statusBarDarkFont(true)
                ?.init()

        // The decoration is handed the stores list here and given it again after each fetch.
        suspensionDecoration = SuspensionDecoration(this, stores)
        suspensionDecoration.titleHeight = DisplayUtils.dpToPx(this, 26f)

        mIndexBar = indexBar

        val manager = LinearLayoutManager(this)
        rycv_store.layoutManager = manager
        // Starts empty; data is set only when the fetch returns or the search text changes.
        messageAddSubscriptionAdapter = SubscriptionStoreAdapter(emptyList())
        rycv_store.adapter = messageAddSubscriptionAdapter
        rycv_store.addItemDecoration(suspensionDecoration)
        // The already-sorted flag depends on the title order kept in onSuccess; the bar is tied to
        // rycv_store through this layout manager.
        mIndexBar.setNeedRealIndex(true)
                .setSourceDatasAlreadySorted(true)
                .setmLayoutManager(manager)
        rycv_select_store.layoutManager = LinearLayoutManager(this)
        // The second list reuses the same adapter, so switching views needs only new data.
        rycv_select_store.adapter = messageAddSubscriptionAdapter
        gcbHeadView.setRightTextColor(R.color.grey333333)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_message_add_subscription
    }

    //用店名拼音匹配关键字
    private fun filter(model: SubscriptionStoreIfModel): Boolean {
        var matched = false
        // A null or empty name never matches.
        if (!TextUtils.isEmpty(model.name)) {
            // Both sides are lowercased, so the keyword "Bei" becomes "bei" and matches any store
            // whose lowercased pinyin contains "bei".
            val targetStr = TextPinyinUtil.getInstance().getPinyin(model.name).toLowerCase()
            val str = keyWord.toLowerCase()
            matched = targetStr.contains(str)
        }
        return matched
    }
}
