/*
 * Shows a searchable list of areas fetched from the app-config country endpoint and reports the
 * picked one through EventBus. initViews creates the adapter that initData fills and initEvent
 * wires, so it has to run before both. Each entry of the returned map becomes a PaypalAreaModel.
 * Typing in the search view filters the adapter. Tapping a row posts a PaypalAreaEvent with that
 * row's model and then closes the screen through delayFinish.
 */
package com.eldefen.module_me.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.AppConfigApi
import com.eldefen.lib_common.network.model.appConfig.PaypalAreaModel
import com.eldefen.lib_common.widget.GcbSearchView
import com.eldefen.module_me.R
import com.eldefen.module_me.adapter.PayPalAreaSelectAdapter
import com.eldefen.module_me.event.PaypalAreaEvent
import org.greenrobot.eventbus.EventBus

@Route(path = "/me/paymentmethod/editpay/selectarea")
class PayPalAreaSelectActivity : GcbBaseActivity() {

    /**
     * Created in initViews; initData and the listeners in initEvent dereference it, so reaching
     * them first would throw UninitializedPropertyAccessException.
     */
    private lateinit var payPalAreaSelectAdapter: PayPalAreaSelectAdapter

    override fun setLayoutId(): Int {
        return R.layout.activity_paypal_area_select
    }

    override fun initViews() {

        getImmersionBar()?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()


        val rycvArea = findViewById<RecyclerView>(R.id.rycv_area)
        rycvArea.layoutManager = LinearLayoutManager(this)

        // Starts empty; the rows arrive later, asynchronously, from initData.
        payPalAreaSelectAdapter = PayPalAreaSelectAdapter(this, emptyList())
        rycvArea?.adapter = payPalAreaSelectAdapter

    }

    override fun initData() {
        ApiFactory.create(AppConfigApi::class.java)
            .country
            .compose(ResponseTransformer.handleResult())
            .compose(bindToLifecycle())
            .subscribe(object : ApiSubscriber<Map<String, String>>(this) {
                override fun onNext(data: Map<String, String>) {
                    val list = ArrayList<PaypalAreaModel>()
                    // Models are built in the map's key iteration order, so the list order is
                    // whatever the returned map yields. Example: an entry "A" -> "Alpha" becomes a
                    // model with simple_nme "A" and name "Alpha", and a null value gives name "".
                    val mapKeys = ArrayList(data.keys)
                    mapKeys.forEach {
                        val key = it
                        val paypalAreaModel = PaypalAreaModel()
                        paypalAreaModel.simple_nme = key
                        paypalAreaModel.name = data[key] ?: ""
                        list.add(paypalAreaModel)
                    }

                    // The same list instance goes to setNewData, which displays it, and to
                    // setOrigionData; the filter used in initEvent runs on this adapter.
                    payPalAreaSelectAdapter.setNewData(list)
                    payPalAreaSelectAdapter.setOrigionData(list)
                }
            })
    }

    override fun initEvent() {

        findViewById<GcbSearchView>(R.id.gcbSearchView)
            .addTextChangedListener(object :TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    if(payPalAreaSelectAdapter != null) {
                        // Cleared text passes null to the filter rather than the empty Editable.
                        if (TextUtils.isEmpty(s)) {
                            payPalAreaSelectAdapter.filter.filter(null)
                        } else {
                            payPalAreaSelectAdapter.filter.filter(s)
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })

        payPalAreaSelectAdapter
            .setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {

                    EventBus.getDefault()
                        .post(
                            PaypalAreaEvent(payPalAreaSelectAdapter.data[position])
                        )

                    this@PayPalAreaSelectActivity.delayFinish(300)
                }

            })
    }

    /**
     * Replaces only the displayed rows; unlike initData, it does not call setOrigionData.
     */
    fun setSearchResultView(list : List<PaypalAreaModel>){
        payPalAreaSelectAdapter.setNewData(list)
    }
}
