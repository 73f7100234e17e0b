/*
 * Edits the name and account of a payment method and submits them through
 * UserApi.paymentMethodAliUpdate. An optional PaymentIfModel, marked for ARouter injection under
 * the key "paymentIfModel", prefills both fields in initViews. The text watchers set up in
 * initEvent keep two flags in step with the fields, and checkSubmitEnable enables the submit
 * button only while both flags are true. A successful submit shows a toast, posts
 * PaymentMethodPayPalEvent and finishes through AppManager.
 */
package com.eldefen.module_me.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.manager.AppManager
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.user.PaymentIfModel
import com.eldefen.lib_common.util.ToastUtils
import com.eldefen.lib_common.widget.GcbPaymentMethodEditView
import com.eldefen.module_me.R
import com.eldefen.module_me.event.PaymentMethodPayPalEvent

@Route(path = "/me/paymentmethod/editali")
class PaymentMethodEditAliActivity : GcbBaseActivity() {

    /**
     * When this stays null, initViews leaves both fields empty, both flags false and the submit
     * button untouched.
     */
    @Autowired(name = "paymentIfModel")
    @JvmField internal var paymentIfModel: PaymentIfModel? = null

    /**
     * Each flag is true while its field holds non-blank text; checkSubmitEnable ANDs the two.
     */
    private var nameEnable = false
    private var accountEnable = false

    override fun setLayoutId(): Int {
        return R.layout.activity_payment_method_edit_ali
    }

    override fun initViews() {
        getImmersionBar()?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()

        // With an existing record both fields are prefilled, the name and account flags set from
        // their text (the watchers come later, in initEvent), and submit is enabled directly.
        paymentIfModel?.let {
            findViewById<GcbPaymentMethodEditView>(R.id.gpmev_ali_name).
                setText(if(TextUtils.isEmpty(it.alipay_name)) ""  else it.alipay_name)
            findViewById<GcbPaymentMethodEditView>(R.id.gpmev_ali_account).
                setText(if(TextUtils.isEmpty(it.alipay)) ""  else it.alipay)
            // The prefill tests isEmpty but the flags test isNotBlank, so a whitespace-only stored
            // value is shown while its flag stays false. The submit button is still enabled below
            // until the first edit in either field re-runs checkSubmitEnable.
            nameEnable = it.alipay_name.isNotBlank()
            accountEnable = it.alipay.isNotBlank()
            findViewById<TextView>(R.id.tv_submit).run {
                isEnabled = true
            }
        }
    }

    override fun initEvent() {
        findViewById<GcbPaymentMethodEditView>(R.id.gpmev_ali_name)
            .setGcbPaymentMethodEditTextWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Runs on every keystroke. Example: a field holding only " " is blank, so its
                    // flag becomes false and checkSubmitEnable disables submit even when the other
                    // field is filled.
                    nameEnable = if (s.isNullOrBlank()) {
                        false
                    } else {
                        true
                    }
                    checkSubmitEnable()
                }
            })


        findViewById<GcbPaymentMethodEditView>(R.id.gpmev_ali_account)
            .setGcbPaymentMethodEditTextWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    accountEnable = if (s.isNullOrBlank()) {
                        false
                    } else {
                        true
                    }
                    checkSubmitEnable()
                }
            })

        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                showLoading()
                // Both values are read from the views at click time. The account text goes in the
                // paypal parameter and the name in paypal_name, with a fixed payment_type of 5.
                ApiFactory
                        .create(UserApi::class.java)
                        .paymentMethodAliUpdate(
                                payment_type = 5,
                                paypal = findViewById<GcbPaymentMethodEditView>(R.id.gpmev_ali_account).getText(),
                                paypal_name = findViewById<GcbPaymentMethodEditView>(R.id.gpmev_ali_name).getText()
                        )
                        .compose(ResponseTransformer.handleResult())
                        .compose(bindToLifecycle())
                        .subscribe(object : ApiSubscriber<Any>(this@PaymentMethodEditAliActivity) {
                            // Success path: the toast, then PaymentMethodPayPalEvent on the
                            // default EventBus, then finishCurrentActivity from AppManager rather
                            // than this activity's own finish().
                            override fun onNext(data: Any) {
                                ToastUtils.showToastResource(this@PaymentMethodEditAliActivity,
                                        R.string.payment_method_edit_success)
                                org.greenrobot.eventbus.EventBus.getDefault()
                                        .post(PaymentMethodPayPalEvent())
                                AppManager.getInstance().finishCurrentActivity()
                            }
                        })

            }

        })
    }

    /**
     * Called from both watchers, so the button follows the latest flags rather than the
     * unconditional enable done in initViews.
     */
    private fun checkSubmitEnable() {
        findViewById<TextView>(R.id.tv_submit).
            setEnabled(nameEnable && accountEnable)
    }
}
