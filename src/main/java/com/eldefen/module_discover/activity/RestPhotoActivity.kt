package com.eldefen.module_discover.activity

import android.Manifest
import android.app.Dialog
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.imageload.ImageLoader
import com.eldefen.lib_common.manager.AppManager
import com.eldefen.lib_common.network.api.IndexApi
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.index.upLoadItemModel
import com.eldefen.lib_common.widget.OffinLineDlg
import com.eldefen.module_discover.R
import com.eldefen.module_discover.adapter.RestPhotoAdapter
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_photo_rest_detail.*
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

@Route(path = "/discover/restlist/detail/photo")
class RestPhotoActivity : GcbBaseActivity() {

    @JvmField
    @Autowired(name = "rest_id")
    var rest_id: String = ""

    @JvmField
    @Autowired(name = "image_url")
    var image_url: String = ""

    @JvmField
    @Autowired(name = "store_name")
    var store_name: String = ""

    private lateinit var restPhotoAdapter: RestPhotoAdapter

    /**
     * Paths to upload, in display order, with image_url always at index 0; shown code only adds to
     * it.
     */
    var list_image: MutableList<String> = ArrayList()

    /**
     * Index in list_image of the next image to upload, shared by uploadNextImage and uploadImg.
     */
    var choice_index = 0

    // Uploaded S3 paths, joined with commas
    var choice_str = ""

    override fun setLayoutId(): Int = R.layout.activity_photo_rest_detail

    /**
     * Asks for storage and camera permissions; only on grant does the EasyPhotos album open, with
     * its camera flag set, GIFs allowed and video and puzzle turned off. On denial
     * NoOpPermissionListener runs, so nothing happens.
     */
    private fun selectPhoto() {
        val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)

        AndPermission.with(this).permission(*permissions).onGranted(object : Action {
            override fun onAction(permissions: List<String>) {
                EasyPhotos.createAlbum(this@RestPhotoActivity, true, ImageLoader.getInstance())
                        .setGif(true)
                        .setPuzzleMenu(false)
                        .setVideo(false)
                        .start(object : SelectCallback() {
                            override fun onResult(photos: java.util.ArrayList<Photo>?, paths: java.util.ArrayList<String>?, selectedOriginal: Boolean) {
                                // Only the last returned path is used, so each pick adds at most
                                // one image; none returned adds nothing.
                                var path = paths?.lastOrNull() ?: return
                                var uri = "file://$path"

                                var uri2 = Uri.parse(uri)
                                list_image.add(path)
                                restPhotoAdapter.addData(uri2)
                            }
                        })
            }
        }).onDenied(NoOpPermissionListener).start()
    }

    // Uploads the pending images one by one, then submits the exchange
    private fun uploadNextImage() {
        // With three images, indices 0, 1 and 2 are uploaded one after another, and at index 3 the
        // exchange is submitted.
        if (choice_index < list_image.size) {
            uploadImg(list_image.get(choice_index))
        } else {
            submitExchange(choice_str)
        }
    }

    /**
     * paths is the comma-joined s3 paths and is empty if every image was skipped. The review is
     * read from etv_search at submit time, not when typing.
     */
    private fun submitExchange(paths: String) {

        var etv_search = findViewById<EditText>(R.id.etv_search)
        val editable: Editable = etv_search.getText()
        val review = editable.toString()

        ApiFactory.create(UserApi::class.java).giftRestListExchange(rest_id, paths, review).compose(ResponseTransformer.handleResult()).compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<Any>(this) {
                    override fun onSuccess(data: Any) {

                        var mOffinLineDlg = OffinLineDlg(this@RestPhotoActivity, object : OffinLineDlg.OnClickListener {
                            override fun onClick(dlg: Dialog) {
                                AppManager.getInstance().finishAll()
                                RouterNavigator.openMain(this@RestPhotoActivity)
                            }
                        });
                        mOffinLineDlg.show()
                    }

                    // Only the base handling runs. The dialog is not shown, and a new submit tap
                    // starts the whole upload chain again.
                    override fun onError(error: Int, error_message: String) {
                        super.onError(error, error_message)
                    }

                })
    }

    /**
     * Uploads one file and, on success, continues the chain through uploadNextImage. The chain is
     * asynchronous, so the next upload starts only after this response arrives.
     */
    private fun uploadImg(path: String) {

        // An empty path or a missing file is skipped, so the chain goes on with the next image.
        var file = File(path)
        if (TextUtils.isEmpty(path) || !file.isFile) {
            choice_index++
            return uploadNextImage()
        }
        // Sends the file as the "img" form part under its own file name; the second part is a
        // fixed text value.
        var requestBody = MultipartBody.Part.createFormData("img", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
        var ticket = RequestBody.create(MediaType.parse("multipart/form-data"), "offTicket")

        var restApi = ApiFactory.create(IndexApi::class.java)

        restApi.upLoad(requestBody, ticket).compose(ResponseTransformer.handleResult()).compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<List<upLoadItemModel>>(this) {
                    override fun onSuccess(data: List<upLoadItemModel>) {

                        // Adds a comma before every path but the first, giving "a", then "a,b".
                        if (choice_str.isNotEmpty()) {
                            choice_str += ","
                        }

                        // Only the first item of the upload response is kept; an empty response
                        // counts as a failed upload.
                        choice_str += data.firstOrNull()?.s3_path ?: return onError(-1, getString(R.string.rest_photo_upload_failed))
                        // The index advances only after a successful upload, so a failure leaves
                        // it on the image that failed.
                        choice_index++
                        uploadNextImage()
                    }

                    // The chain stops here: uploadNextImage is not called, so submitExchange never
                    // runs for this attempt.
                    override fun onError(error: Int, error_message: String) {
                        super.onError(error, error_message)
                    }

                })

    }

    override fun initEvent() {
        super.initEvent()
        var tv_sub_text = findViewById<TextView>(R.id.tv_sub_text)
        tv_sub_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each submit uploads every image again from the first one, into a cleared choice_str.
                choice_index = 0
                choice_str = ""
                uploadNextImage()
            }
        })

        var imageViewAdd = findViewById<View>(R.id.image_photo_add)
        imageViewAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Resets the upload position before picking; choice_str is left as it was until
                // the next submit clears it.
                choice_index = 0
                selectPhoto()
            }
        })
    }

    /**
     * Sets up the title from store_name, a pan soft-input mode and a white status bar with dark
     * icons before the base setup runs. restPhotoAdapter is created here, so this must run before
     * selectPhoto adds data, or the lateinit access throws.
     */
    override fun initViews() {
        gcbHeadView.setCenterText(store_name)
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        var barParams = getImmersionBar()
        barParams?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()
        super.initViews()

        var path = image_url
        var uri = "file://${image_url}"
        var uri2 = Uri.parse(uri)
        // Queued even if image_url is empty; uploadImg then skips it because the path is empty or
        // is not a file.
        list_image.add(path)


        image_photo.setImageURI(Uri.parse(uri))


        etv_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // tv_currency is visible only while the review box holds text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var tv_currency = findViewById<TextView>(R.id.tv_currency)
                tv_currency.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
            }

        })

        var rycv_recommend_photo = findViewById<RecyclerView>(R.id.rycv_recommend_photo)
        var manager = LinearLayoutManager(this)
        manager.setOrientation(LinearLayoutManager.HORIZONTAL)

        rycv_recommend_photo.setLayoutManager(manager)
        restPhotoAdapter = RestPhotoAdapter(this, emptyList())
        rycv_recommend_photo.adapter = restPhotoAdapter

        // The adapter starts with the first image alone, so its item order matches list_image.
        restPhotoAdapter.setNewData(mutableListOf(uri2))
    }

}
