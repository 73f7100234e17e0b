/*
 * Shows one restaurant's details, reached by route with its id and name. The header uses the
 * routed name at once. The detail request then fills the cover, rebate, hours, phone, address and
 * description, hiding each row whose field is empty. The result's is_exchange flag enables or
 * disables the bottom button. Tapping that button asks for storage and camera access, opens the
 * album picker and forwards the last picked path to the photo screen. The phone row opens the
 * dialler with the number saved from the response.
 */
package com.eldefen.module_discover.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.imageload.ImageLoader
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.transfer.RestListItemModel
import com.eldefen.module_discover.R
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_discover_rest_detail.*
import kotlin.jvm.JvmField

@Route(path = "/discover/restlist/detail")
class ResrListDetailActive : GcbBaseActivity() {

    @Autowired(name = "rest_id")
    @JvmField
    var rest_id: String = ""
    @Autowired(name = "rest_name")
    @JvmField
    var rest_name: String = ""
    /**
     * This stays empty until a detail response with a non-empty tel arrives, and the phone row
     * stays hidden in that case.
     */
    var tel_number = ""


    override fun setLayoutId(): Int {
        return R.layout.activity_discover_rest_detail
    }

    override fun initViews() {
        getImmersionBar()?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()

        tv_go_buy_how_to.setOnClickListener {
            selectPhoto()
        }
        // rest_name comes from the route, so the header shows it before the detail request
        // returns.
        gcbHeadView.setCenterText(rest_name)

    }

    private fun selectPhoto() {
        // The album picker opens only from the granted callback; a refusal goes to
        // NoOpPermissionListener.
        AndPermission.with(this)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .onGranted(object : Action {
                override fun onAction(permissions: List<String>) {
                     EasyPhotos
                            .createAlbum(this@ResrListDetailActive, true, ImageLoader.getInstance())
                            .setGif(true)
                            .setPuzzleMenu(false)
                            .setVideo(false)
                            .start(object : SelectCallback() {
                                override fun onResult(photos: ArrayList<Photo>?, paths: ArrayList<String>?, isOriginalImage: Boolean) {
                                    // Only the last selected path reaches the photo screen; with
                                    // none selected nothing opens.
                                    val path = paths?.lastOrNull() ?: return
                                    // rest_id and rest_name are passed on with the path, so the
                                    // photo screen gets the same restaurant the detail page was
                                    // opened for.
                                    RouterNavigator.openRestPhoto(this@ResrListDetailActive, rest_id, path,rest_name)
                                }
                            })
                }
            })
            .onDenied(NoOpPermissionListener)
            .start()
    }


    override fun initData() {
        super.initData()
        // The request uses the routed rest_id. bindToLifecycle ties the subscription to this
        // activity's lifecycle, so the view updates below are not made after the activity ends.
        ApiFactory.create(UserApi::class.java).giftRestListDetail(rest_id)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<RestListItemModel>(this@ResrListDetailActive) {
                    override fun onSuccess(t: RestListItemModel) {
                        ImageLoader2.displayCenterCrop(t.rest_img, 0, 0, 0,
                                iv_store_cover, false, 0, false, true)
                        title_text.text = t.rest_name
                        // A rebate of "0" or "0.00" parses to 0.0 and is hidden, as is an empty
                        // value. "5" shows as "5% " followed by the gift_rebate_title string. A
                        // non-numeric value parses to null, which is not 0.0, so it is shown as
                        // is.
                        if (t.rebate.isNullOrEmpty()||t.rebate.toDoubleOrNull() == 0.0) {
                            tv_rebate.visibility = View.GONE
                        } else {
                            tv_rebate.visibility = View.VISIBLE
                            tv_rebate.text = "${t.rebate}% ${this@ResrListDetailActive.resources?.getString(R.string.gift_rebate_title)}"
                        }
                        // The optional rows below follow the same rule: a null or empty field
                        // hides the row, and otherwise the row is shown and filled.
                        if (t.trade.isNullOrEmpty()) {
                            time_content.visibility = View.GONE
                        } else {
                            time_content.visibility = View.VISIBLE
                            time_title.text = t.trade
                        }


                        title_text.text = t.rest_name
                        if (t.tel.isNullOrEmpty()) {
                            time_content_tel.visibility = View.GONE
                        } else {
                            time_content_tel.visibility = View.VISIBLE
                            tel_title.text = t.tel
                            // This is saved for the phone-row click handler in initEvent, which
                            // reads it at tap time.
                            tel_number = t.tel

                        }

                        if (t.address.isNullOrEmpty()) {
                            time_content_location.visibility = View.GONE
                        } else {
                            time_content_location.visibility = View.VISIBLE
                            location_title.text = t.address
                        }

                        if (t.content.isNullOrEmpty()) {
                            about_info_text.visibility = View.GONE
                            about_title_text.visibility = View.GONE
                        } else {
                            about_info_text.visibility = View.VISIBLE
                            about_title_text.visibility = View.VISIBLE
                            // Html.fromHtml renders markup in content as styled text instead of
                            // showing the tags.
                            about_info_text.text = Html.fromHtml(t.content)
                        }

                        // The button is made visible only once a response arrives, and its state
                        // is then set from is_exchange.
                        tv_go_buy_how_to.visibility = View.VISIBLE

                        // When is_exchange is false, the button is red, enabled and shows
                        // gift_rest_resend_card_time. When it is true, the button is grey and
                        // disabled, so taps no longer reach selectPhoto.
                        if(!t.is_exchange){
                            tv_go_buy_how_to.setBackgroundResource(R.drawable.bg_redff4e4e_corner_circle)
                            tv_go_buy_how_to.setEnabled(true)
                            tv_go_buy_how_to.setText(this@ResrListDetailActive.resources.getString(R.string.gift_rest_resend_card_time))

                        }else{
                            tv_go_buy_how_to.setBackgroundResource(R.drawable.bg_gray979797_circle)
                            tv_go_buy_how_to.setEnabled(false)
                            tv_go_buy_how_to.setText(this@ResrListDetailActive.resources.getString(R.string.gift_rest_resend_card_user))

                        }



                    }

                })

    }

    override fun initEvent() {
        super.initEvent()
        time_content_tel.setOnClickListener {
            // ACTION_DIAL shows the number in the dialler; unlike ACTION_CALL it needs no permission.
            val intent = Intent(Intent.ACTION_DIAL)
            // A tel of "12345" gives the URI tel:12345.
            val data = Uri.parse("tel:" + tel_number)
            intent.data = data
            startActivity(intent)
        }
    }


}
