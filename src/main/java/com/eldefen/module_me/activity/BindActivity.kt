/*
 * Lets a user finish binding an account by entering an email, password and optional friend code
 * next to the nickname, email and avatar prefilled from the injected userIfModel. Submit is
 * enabled only while both email and password are non-blank, and pressing it checks the email
 * format first. If a photo was picked, it is uploaded first and the returned path is passed to
 * updateUser; otherwise updateUser runs at once with an empty avatar. A successful response saves
 * the session, announces the login change, closes this screen and RegisterActivity, and may open
 * the gender screen.
 */
package com.eldefen.module_me.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.inputmethod.InputMethodManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.event.LoginChangeEvent
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.UserSession
import com.eldefen.lib_common.imageload.ImageLoader
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.manager.AppManager
import com.eldefen.lib_common.network.api.IndexApi
import com.eldefen.lib_common.network.api.LoginApi
import com.eldefen.lib_common.network.model.index.upLoadItemModel
import com.eldefen.lib_common.network.model.user.UserIfModel
import com.eldefen.lib_common.util.AppVersion
import com.eldefen.lib_common.util.ToastUtils
import com.eldefen.module_me.R
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_me_bind.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.io.File

@Route(path = "/login/bind")
class BindActivity : GcbBaseActivity() {

    /**
     * Path of the last photo picked in selectPhoto; it stays empty until a pick, and submit uses
     * that emptiness to choose between uploading first and binding straight away.
     */
    private var thumbnailBigPath: String = ""

    /**
     * Injected from the "userIfModel" extra; it supplies the prefilled fields, and updateUser also
     * reads its third_union_id and third_nick_name.
     */
    @Autowired(name = "userIfModel")
    @JvmField
    var userIfModel: UserIfModel? = null

    /**
     * Injected from the "source_tag" extra and passed unchanged to the login call.
     */
    @Autowired(name = "source_tag")
    @JvmField
    var source_tag = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_me_bind
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun initEvent() {
        iv_avatar.setOnClickListener {
            getev_email.unFocus()
            getev_password.unFocus()
            getev_friend_code.unFocus()
            selectPhoto()
        }
        // This watcher and the password watcher mirror each other: each checks its own new text
        // and the other field's current text, so submit turns on only when both are non-blank,
        // e.g. email "a@b" with an empty password keeps it disabled.
        getev_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {}

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (text.isNullOrBlank()) {
                    tv_submit.isEnabled = false
                } else {
                    tv_submit.isEnabled = !getev_password.text.isBlank()
                }
            }
        })
        getev_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {}

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (text.isNullOrBlank()) {
                    tv_submit.isEnabled = false
                } else {
                    tv_submit.isEnabled = !getev_email.text.isBlank()
                }
            }
        })
        tv_submit.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
            // The email format is checked only here on submit; the password needs nothing beyond
            // being non-blank.
            if (!AppVersion.isEmail(getev_email.text.toString())) {
                ToastUtils.showToast(this@BindActivity, resources.getString(R.string.not_email))
                return@setOnClickListener
            }
            // With a picked photo, binding waits for the upload, whose success handler calls
            // updateUser with the stored path.
            if (thumbnailBigPath.isNotEmpty()) {
                uploadImg(thumbnailBigPath)
            } else {
                updateUser("")
            }
        }
    }


    /**
     * 空的权限回调
     */
    object NoOpPermissionListener : Action {
        /**
         * Denied permissions are ignored, so the album never opens and the avatar stays as it was.
         */
        override fun onAction(permissions: MutableList<String>?) {
        }
    }


    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // The avatar is loaded only when third_avatar is non-empty; otherwise the layout's own
        // image stays.
        tv_nickname.setText(userIfModel?.third_nick_name)
        getev_email.setText(userIfModel?.third_email ?: "")
        if (!userIfModel?.third_avatar.isNullOrEmpty()) {
            ImageLoader2.displayFitCenter(userIfModel!!.third_avatar, R.mipmap.ic_head_default, imageView = iv_avatar)
        }
    }

    @SuppressLint("CheckResult")
    private fun updateUser(avatar: String) {
        ApiFactory.create(LoginApi::class.java)
                .login("2", getev_email.text.toString(), Base64.encodeToString(getev_password.text.toString().toByteArray(), Base64.DEFAULT).trim(), "", getev_friend_code.text.toString(), userIfModel!!.third_union_id,
                        source_tag, avatar, userIfModel!!.third_nick_name)
                .compose(ResponseTransformer.handleLoginResult())
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<UserIfModel>(this@BindActivity) {
                    override fun onSuccess(t: UserIfModel) {
                        hideLoading()
                        // The response is copied into a fresh UserIfModel before being saved as
                        // the session.
                        val data = UserIfModel()
                        data.update(t)
                        UserSession.save(data)
                        // Listeners of LoginChangeEvent refresh, and both the register screen and
                        // this one close before a new user (is_old_user of "0") is sent to the
                        // gender screen.
                        EventBus.getDefault().post(LoginChangeEvent())
                        AppManager.getInstance().finishActivity(RegisterActivity::class.java)
                        AppManager.getInstance().finishCurrentActivity()
                        if (Integer.parseInt(t.is_old_user) == 0) {
                            RouterNavigator.openGender(this@BindActivity)
                        }
                    }
                })
    }

    private fun uploadImg(imagePath: String?) {
        // When the path is empty or the file is missing, this returns without sending any request,
        // so submit does nothing further.
        if ((!TextUtils.isEmpty(imagePath))) {
            val file = File(imagePath)
            if (!file.exists()) {
                return
            }
            val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            // The image goes in the multipart part "img" under its file name, alongside a "type"
            // field set to "avatar".
            val requestFileBody = MultipartBody.Part.createFormData("img", file.name, fileBody)
            val type = RequestBody.create(MediaType.parse("multipart/form-data"), "avatar")
            val repository = ApiFactory.create(IndexApi::class.java)
            repository.upLoad(requestFileBody, type)
                    .compose(ResponseTransformer.handleResult())
                    .compose(bindToLifecycle())
                    .subscribe(object : ApiSubscriber<List<upLoadItemModel>>(this@BindActivity) {
                        override fun onSuccess(t: List<upLoadItemModel>) {
                            // The s3_path of the first returned item becomes the avatar argument
                            // of the bind.
                            updateUser(t.get(0).s3_path)
                        }

                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                        }
                    })
        }
    }

    private fun selectPhoto() {
        // Asks for storage and camera permissions, then opens the album with GIFs allowed and
        // without the puzzle menu or video.
        AndPermission.with(this)
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).onGranted(object : Action {
                    @SuppressLint("CheckResult")
                    override fun onAction(permissions: MutableList<String>) {
                        EasyPhotos.createAlbum(this@BindActivity, true, ImageLoader.getInstance())
                                .setGif(true)
                                .setPuzzleMenu(false)
                                .setVideo(false)
                                .start(object : SelectCallback() {
                                    override fun onResult(photos: java.util.ArrayList<Photo>?, paths: java.util.ArrayList<String>?, original: Boolean) {
                                        // The last returned path is shown right away as a file URI
                                        // and kept for the next submit.
                                        val uri = Uri.parse("file://${paths?.last()}")
                                        iv_avatar.setImageURI(uri)
                                        thumbnailBigPath = paths?.last()!!
                                    }
                                })
                    }
                })
                .onDenied(NoOpPermissionListener)
                .start()
    }
}
