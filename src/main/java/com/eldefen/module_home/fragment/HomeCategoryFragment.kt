/*
 * Shows a three-column grid built from two requests made in sequence: deal categories first, then
 * a second "area" section. initView creates the grid and its adapter. initData, pull-to-refresh,
 * retry and login-change events all start getDealCates. On success, getDealCates replaces the grid
 * with a header row plus the categories and then calls getSpecial. getSpecial either appends its
 * own header and items or, when the grid is still empty, fills it. Taps on non-header rows open
 * either a category deal list or a web page, chosen by whether the item has an image.
 */
package com.eldefen.module_home.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.event.LoginChangeEvent
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.DealApi
import com.eldefen.lib_common.network.api.IndexApi
import com.eldefen.lib_common.network.model.deal.DealCateItemModel
import com.eldefen.lib_common.widget.GcbSwipeRefreshLayout
import com.eldefen.lib_common.widget.MultipleStatusView
import com.eldefen.lib_common.widget.decoration.SpaceItemDecoration
import com.eldefen.module_home.R
import com.eldefen.module_home.adapter.CategorySectionEntity
import com.eldefen.module_home.adapter.HomeCategoryAdapter
import org.greenrobot.eventbus.Subscribe

@Route(path = "/home/category")
class HomeCategoryFragment : GcbBaseFragment() {
    /**
     * Holds one flat list of header and item entities. It is assigned in initView, so every method
     * that reads it depends on initView having run first.
     */
    private lateinit var categoryAdapter: HomeCategoryAdapter

    /**
     * This is the first step of the chain. Only a successful response goes on to getSpecial; an
     * error shows the error state and stops there.
     */
    private fun getDealCates() {
        ApiFactory.create(DealApi::class.java).getDealCateList()
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<List<DealCateItemModel>>(mActivity) {

                    override fun onSuccess(t: List<DealCateItemModel>) {
                        // The refresh spinner is stopped and content is shown even when the list
                        // is empty, because the empty state is decided later, in getSpecial.
                        requireView().findViewById<GcbSwipeRefreshLayout>(R.id.content_view).isRefreshing = false
                        requireView().findViewById<MultipleStatusView>(R.id.msv).showContent()
                        // An empty category list leaves the adapter's current rows in place rather
                        // than clearing them.
                        if (t.isNotEmpty()) {
                            val list = ArrayList<CategorySectionEntity>()
                            list.add(CategorySectionEntity(true, resources.getString(R.string.home_tab_category_category)))
                            for (model in t) {
                                list.add(CategorySectionEntity(model))
                            }
                            categoryAdapter.setNewData(list)
                        }
                        getSpecial()
                    }

                    override fun onError(code: Int, msg: String) {
                        requireView().findViewById<MultipleStatusView>(R.id.msv).showError()
                        requireView().findViewById<GcbSwipeRefreshLayout>(R.id.content_view).isRefreshing = false
                    }

                })
    }

    /**
     * This is the second step, reached only from a successful getDealCates. Its rows go after the
     * category rows, under their own header.
     */
    private fun getSpecial() {
        ApiFactory.create(IndexApi::class.java).getIndexSpecial()
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<List<DealCateItemModel>>(null) {
                    override fun onSuccess(t: List<DealCateItemModel>) {
                        // The empty state is shown only when the grid has no rows at all, for
                        // example when both lists come back empty on the first load. Otherwise the
                        // category rows stay on screen.
                        if (t.isEmpty()) {
                            if (categoryAdapter.data.isNullOrEmpty()) {
                                requireView().findViewById<MultipleStatusView>(R.id.msv).showEmpty()
                            }
                            return
                        }

                        val list = ArrayList<CategorySectionEntity>()
                        list.add(CategorySectionEntity(true, resources.getString(R.string.home_tab_category_area)))
                        for (model in t) {
                            list.add(CategorySectionEntity(model))
                        }
                        // With no category rows, this section becomes the whole list; otherwise it
                        // is appended below them.
                        if (categoryAdapter.data.isNullOrEmpty()) {
                            categoryAdapter.setNewData(list)
                        } else {
                            categoryAdapter.addData(list)
                        }
                    }

                    // Only the base handling runs here, so the status view stays as getDealCates
                    // left it, showing content.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                    }

                })
    }

    /**
     * This is an EventBus handler, registered in initVars. Any login change reloads both sections
     * from the start.
     */
    @Subscribe
    fun onLoginChange(loginChangeEvent: LoginChangeEvent) {
        getDealCates()
    }

    override fun setLayoutId(): Int = R.layout.fragment_home_category

    /**
     * Used for the first load and again by retry, so the loading state shows before each fresh
     * request.
     */
    override fun initData() {
        requireView().findViewById<MultipleStatusView>(R.id.msv).showLoading()
        getDealCates()
    }

    override fun initEvent() {
        requireView().findViewById<GcbSwipeRefreshLayout>(R.id.content_view).setOnRefreshListener {
            getDealCates()
        }

        categoryAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The position indexes the adapter data, which includes header rows, so headers
                // are filtered out before any navigation.
                val entity = categoryAdapter.data[position]
                if (!entity.isHeader) {
                    // An item with an empty img opens the category deal list by its id; an item
                    // with an image opens its url in a web page instead.
                    val isCategory = entity.t.img.isEmpty()

                    if (isCategory) {
                        RouterNavigator.openCategoryDeal(mActivity, entity.t.id)
                    } else {
                        RouterNavigator.openWeb(mActivity, entity.t.url)
                    }
                }
            }

        })

        requireView().findViewById<MultipleStatusView>(R.id.msv).setOnRetryClickListener {
            initData()
        }
    }

    override fun initVars() {
        registerEventBus()
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rycv_category).apply {
            // Three items per row; the spacing values are passed straight to SpaceItemDecoration.
            layoutManager = GridLayoutManager(mActivity, 3)
            addItemDecoration(SpaceItemDecoration(12.0f, 12.0f, 16.0f, 12.0f))
            categoryAdapter = HomeCategoryAdapter(mActivity, listOf())
            adapter = categoryAdapter
        }
    }
}
