/*
 * Lists stores from lostOrderShow, page by page and filtered by the search box, so the user can
 * pick one. Typing restarts at page 0 and reloading the list, while scrolling to the end fetches
 * the next page. getStore replaces or appends the adapter data based on the current page. It marks
 * the store whose id equals the routed id as selected. Tapping a row posts a SelectedStoreEvent
 * with that store on the default EventBus and closes the page after 200 ms.
 */
package com.eldefen.module_me.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.user.LostOrderShowIfModel
import com.eldefen.module_me.R
import com.eldefen.module_me.adapter.SelectStoreAdapter
import com.eldefen.module_me.event.SelectedStoreEvent
import kotlinx.android.synthetic.main.activity_find_order_select_store.*
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.JvmField

/**
 * 丢失订单提交页，选择商家页
 */
@Route(path = "/me/findorder/submit/selectstore")
class FindOrderSelectStoreActivity : GcbBaseActivity() {

    /**
     * Assigned in initViews, but initEvent and the request callback both use it, so initViews has
     * to run before either of them.
     */
    private lateinit var findOrderSelectStoreAdapter: SelectStoreAdapter

    /**
     * Search text sent with every request; empty means no filter.
     */
    private var keyWord = ""

    /**
     * Id of the store to preselect, read from the route extra named id and compared with each
     * loaded item's id.
     */
    @Autowired(name = "id")
    @JvmField
    var id = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_find_order_select_store
    }

    override fun initData() {
        setPage(0)
        getStore()
    }

    override fun initEvent() {
        gcbSearchView.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only input is sent as an empty keyword, the same as clearing the box.
                keyWord = if (s.isNullOrBlank()) {
                    ""
                } else {
                    s.toString()
                }
                // Each change restarts at page 0 so the response replaces the list instead of
                // being appended to it.
                setPage(0)
                getStore()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        findOrderSelectStoreAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                EventBus.getDefault().post(SelectedStoreEvent(findOrderSelectStoreAdapter.data[position]))
                delayFinish(200)
            }
        })

        findOrderSelectStoreAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The page counter advances before the request, so getStore uses the new page both in
            // the query and when choosing addData.
            setPage(getPage() + 1)
            getStore()
        }, rycv_select_store)
    }

    override fun initViews() {
        getImmersionBar()?.fitsSystemWindows(true)
                ?.statusBarColor(R.color.white)
                ?.statusBarDarkFont(true)
                ?.init()

        rycv_select_store.layoutManager = LinearLayoutManager(this)
        findOrderSelectStoreAdapter = SelectStoreAdapter(emptyList())
        rycv_select_store.adapter = findOrderSelectStoreAdapter
    }

    private fun getStore() {
        val userApi = ApiFactory.create(UserApi::class.java)

        userApi.lostOrderShow(getPage(), getPageSize(), keyWord)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<LostOrderShowIfModel>(this) {
                    override fun onSuccess(t: LostOrderShowIfModel) {
                        val list = t.data
                        if (list != null) {

                            // Page 0 replaces the whole list (first load or new search); later
                            // pages are appended.
                            if (getPage() == 0) {
                                findOrderSelectStoreAdapter.setNewData(list)
                            } else {
                                findOrderSelectStoreAdapter.addData(list)
                            }

                            // Pages are zero-based: with page_count 3, pages 0 and 1 keep
                            // load-more active, while page 2 gives 3 < 3, which is false and ends
                            // it.
                            if (getPage() + 1 < t.page_count) {
                                findOrderSelectStoreAdapter.loadMoreComplete()
                            } else {
                                findOrderSelectStoreAdapter.loadMoreEnd(true)
                            }

                            // 选中传入 id 对应的商家
                            list.forEach {
                                if (it.id == id) {
                                    // The index is looked up in the full adapter data, not in
                                    // list, because appended pages follow the earlier ones; if
                                    // page 0 held 10 rows, the third row of page 1 sits at index
                                    // 12.
                                    val index = findOrderSelectStoreAdapter.data.indexOf(it)
                                    findOrderSelectStoreAdapter.data[index].isSelected = true
                                    findOrderSelectStoreAdapter.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                })
    }
}
