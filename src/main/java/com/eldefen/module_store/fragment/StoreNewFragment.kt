/*
 * Shows a store's detail page for the store named by the routed "flag" argument. The flag is read
 * from the arguments and sent in one detail request. The response then decides which of three
 * sections is shown: cash-back categories, rebate introduction and special rebate explanation. The
 * category list's adapter is created empty in initView and only refilled from the response, so the
 * view setup must have run before the request succeeds. The request is bound to the fragment's
 * lifecycle.
 */
package com.eldefen.module_store.fragment

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.StoreApi
import com.eldefen.lib_common.network.model.store.StoreDetailIfModel
import com.eldefen.lib_common.util.StringUtils
import com.eldefen.lib_common.adapter.RebateExplainAdapter
import com.eldefen.module_store.R
import com.eldefen.module_store.adapter.CashBackCateAdapter
import com.eldefen.module_store.adapter.StoreDealListAdapter
import kotlinx.android.synthetic.main.activity_store_info_new.*

/**
 * A simple [Fragment] subclass.
 */
@Route(path = "/stores/detailinfo")
class StoreNewFragment : GcbBaseFragment(){
    // 自动转换
    @JvmField
    @Autowired(name = "flag")
    var flag: String=""
    private lateinit var cashBackCateAdapter: CashBackCateAdapter
    private  var storeDetailIfModel: StoreDetailIfModel?=null
    private lateinit var storeDealListAdapter: StoreDealListAdapter

    override fun initData() {
        getStoreDetail()
    }
    override fun initVars() {
        // Missing arguments or a missing key leave flag as an empty string, and that empty value
        // is what gets sent in the request.
        flag = arguments?.getString("flag") ?: ""
    }

    override fun initView() {
        rycv_cash_back_categories_store.layoutManager =
            LinearLayoutManager(mActivity)
        cashBackCateAdapter = CashBackCateAdapter(emptyList())
        rycv_cash_back_categories_store.adapter = cashBackCateAdapter
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_store_info_new
    }

    // refresh only changes failure handling; the call in initData uses the default false, so a
    // failed request there shows the error state.
    private fun getStoreDetail(refresh: Boolean = false) {
    ApiFactory.create(StoreApi::class.java).getStoreDetail(flag)
            .compose(ResponseTransformer.handleResult())
            .compose(this.bindToLifecycle())
            .subscribe(object : ApiSubscriber<StoreDetailIfModel>(mActivity) {
                override fun onSuccess(data: StoreDetailIfModel) {
                    storeDetailIfModel=data
                    // A null or empty special list hides the whole categories group instead of
                    // showing an empty list.
                    if (data.special.isNullOrEmpty()) {

                        group_categories.visibility = View.GONE
                    } else {
                        group_categories.visibility = View.VISIBLE
                        cashBackCateAdapter.setNewData(data.special)
                    }

                    //返利介绍
                    if (data.pure_content == null || data.pure_content?.length == 0) {
                        group_rebate_introduce.visibility = View.GONE
                    } else {
                        val contents: MutableList<String> = ArrayList()
                        contents.add(StringUtils.format(data.pure_content))
                        // The introduction group is shown only for non-empty pure_content, and the
                        // text view receives the raw pure_content unchanged.
                        group_rebate_introduce.visibility = View.VISIBLE
                        rycv_cash_back_explain_pro.text =
                            data.pure_content
                    }


                    //特殊返利说明

                    if (TextUtils.isEmpty(data.rebate_explain)) {
                        group_rebate_store.visibility = View.GONE
                    } else {
                        group_rebate_store.visibility = View.VISIBLE
                        val contents: MutableList<String>? = mutableListOf()
                        // Worked example: "• A\n• B" becomes "\n• A\n• B", then "\n A\n B" once
                        // the bullets are removed, which splits into "", " A" and " B". The empty
                        // piece is skipped, leaving two formatted entries with their leading
                        // spaces kept. This rewrites rebate_explain on the same model object kept
                        // in storeDetailIfModel.
                        data.rebate_explain = "\n" + data.rebate_explain
                        data.rebate_explain = data.rebate_explain.replace("•", "")
                        val strings = data.rebate_explain.split("\n")
                        for (i in strings.indices) {
                            if (!TextUtils.isEmpty(strings[i])) {
                                contents?.add(StringUtils.format(strings[i]))
                            }
                        }

                        // Each successful response sets a new layout manager and adapter, which
                        // replaces any list shown before.
                        rycv_cash_back_explain_2.layoutManager =
                            LinearLayoutManager(mActivity)
                        rycv_cash_back_explain_2.adapter =
                           contents?.let { RebateExplainAdapter(it) }
                    }
                }


                override fun onFailure(code: Int, msg: String) {
                    super.onFailure(code, msg)
                    // When refresh is true, only super.onFailure runs and the error state is not
                    // shown.
                    if (!refresh) {
                        msv.showError()
                    }
                }
            })
    }




    override fun onDestroyView() {
        super.onDestroyView()

    }

}
