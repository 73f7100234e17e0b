/*
 * Registration screen that checks an email and password form and posts it to the server's register
 * endpoint. On success it signs the new account in with the same credentials and opens the main
 * screen. It also offers sign-in through four social platforms via ShareSDK. The authorization
 * callback fills a shared PlatformObject, which thirdPartLogin sends to the server; a known
 * account goes to the main screen and an unknown one goes to a binding screen. Each successful
 * sign-in stores the user as JSON in preferences and in HtAppcation.userObject, then clears the
 * activity stack. A Handler shows and hides the progress dialog for the platform flow.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.common.HtAppcation;
import com.eldefen.model.PlatformObject;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.model.res.ResUserObject;
import com.eldefen.utils.ExitApp;
import com.eldefen.utils.SPUtils;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 *
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private EditText etEmail, etPassword, etPasswordConfirm, etInviteEmail;
    /**
     * A TextView used as a checkbox: its selected state is the checked state, toggled by hand in
     * onClick.
     */
    private TextView cbInvite; // 注册时  邀请好友  checkbox
    private Button btnRegist; // 注册
    private TextView tvRegistAgreement, cbAgree; // 注册界面一些 事件

    /**
     * One Intent is reused for every navigation from this screen. setClass swaps the target but
     * extras added earlier stay in it, so later screens receive them too.
     */
    Intent intent;
    /**
     *  三方登录用
     *
     */
    private ImageView ivWeibo, ivQQ, ivFaceBook, ivWX;



    /**
     * Form values copied from the inputs by uploadData. login() reads email and password from
     * here, so it must run after uploadData has filled them.
     */
    String email = "", password = "", passwordConfirm = "", inviteEmail = "", isInvite = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        mContext = this;

        // The intent is created before initView and initEvent, so it exists before any click can
        // reach onClick.
        intent = new Intent();
        initView();
        initEvent();
    }

    private void initView() {
        initTop();
        tvTitle.setText(R.string.login_regist);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPasswordConfirm = (EditText) findViewById(R.id.etPasswordConfirm);
        etInviteEmail = (EditText) findViewById(R.id.etInviteEmail);
        // The referrer field starts hidden and is shown only while the invite toggle is selected.
        etInviteEmail.setVisibility(View.GONE);
        cbInvite = (TextView) findViewById(R.id.cbInvite);
        btnRegist = (Button) findViewById(R.id.btnRegist);
        tvRegistAgreement = (TextView) findViewById(R.id.tvRegistAgreement);
        cbAgree = (TextView) findViewById(R.id.cbAgree);
        // The agreement starts accepted, so btnRegist starts enabled. Unticking it disables the
        // button in onClick.
        cbAgree.setSelected(true); // 默认 注册协议  选中

        ivWeibo = (ImageView) findViewById(R.id.ivWeibo);
        ivQQ = (ImageView) findViewById(R.id.ivQQ);
        ivFaceBook = (ImageView) findViewById(R.id.ivFaceBook);
        ivWX = (ImageView) findViewById(R.id.ivWX);

        // The single PlatformObject shared by all platform buttons; each authorization overwrites
        // its fields.
        platformObject = new PlatformObject();
    }

    private void initEvent() {
        btnRegist.setOnClickListener(this);
        tvRegistAgreement.setOnClickListener(this);
        cbAgree.setOnClickListener(this);
        cbInvite.setOnClickListener(this);

        ivWeibo.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivFaceBook.setOnClickListener(this);
        ivWX.setOnClickListener(this);
    }

    /**
     * One listener serves every clickable view, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Platform plat; // 三方登录 平台

        switch (id) {
            case R.id.cbInvite: // 邀请好友
                cbInvite.setSelected(!cbInvite.isSelected());
                // Hiding the field does not clear it, so text typed earlier is still sent as
                // referrer_email by uploadData.
                etInviteEmail.setVisibility(cbInvite.isSelected() ? View.VISIBLE : View.GONE);
                break;
            case R.id.btnRegist: // 注册
                // 注册
                uploadData();
                break;
            case R.id.cbAgree:
                cbAgree.setSelected(!cbAgree.isSelected());
                // The button's enabled state follows the agreement toggle. uploadData repeats the
                // check as a second guard.
                btnRegist.setEnabled(cbAgree.isSelected());
                break;
            case R.id.tvRegistAgreement:

                // Opens the terms page in WebActivity, passing the title and address as bundle
                // extras.
                intent.setClass(mContext,WebActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("title",getResources().getString(R.string.agreement_title));
                bundle.putString("web_url","http://www.portal.example/home/help/terms_app");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ivWeibo:
                // 新浪微博
                plat = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                plat.setPlatformActionListener(new AuthPlatformActionListener());
                plat.authorize();
                break;
            case R.id.ivQQ:
                // QQ
                plat = ShareSDK.getPlatform(mContext, QQ.NAME);
                plat.setPlatformActionListener(new AuthPlatformActionListener());
                plat.authorize();
                break;
            case R.id.ivWX:
                // 微信
                plat = ShareSDK.getPlatform(mContext, Wechat.NAME);
                plat.setPlatformActionListener(new AuthPlatformActionListener());
                plat.authorize();
                break;
            case R.id.ivFaceBook:
                // FaceBook
                plat = ShareSDK.getPlatform(mContext, Facebook.NAME);
                plat.setPlatformActionListener(new AuthPlatformActionListener());
                plat.authorize();
                break;
        }
    }

    PlatformObject platformObject;

    /**
     * 第三方授权监听
     */
    class AuthPlatformActionListener implements PlatformActionListener {

        /**
         * Copies the platform account's id, token, name and icon into platformObject, and adds an
         * email when the profile map contains one.
         */
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
            if (platform != null) {
                platformObject.userid = platform.getDb().getUserId();
                platformObject.token = platform.getDb().getToken();
                platformObject.nickname = platform.getDb().getUserName();
                platformObject.icon = platform.getDb().getUserIcon();
                platformObject.platname = platform.getName();
            }

            // With no profile map, the progress dialog is shown and showUser is requested. The
            // server call is made only when a map is present.
            if (userInfo == null) {
                myMessageHandler.sendEmptyMessage(1);
                platform.showUser(null);
            } else {
                if (userInfo.containsKey("email")) {
                    platformObject.email = (String) userInfo.get("email");
                }
                // The progress dialog shown above stays up until thirdPartLogin's response or
                // error posts message 2.
                thirdPartLogin(platformObject);
            }
        }

        /**
         * On authorization failure the progress dialog is dismissed, with no message to the user.
         */
        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            myMessageHandler.sendEmptyMessage(2);
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
    }

    /**
     * 加载进度 异步处理
     */
    Handler myMessageHandler =new Handler(){
        // The Handler is created with the activity on the main thread, so dialog work posted from
        // callbacks runs on that thread. Message 1 shows the progress dialog and message 2
        // dismisses it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 弹出加载进度
                    BaseConnect.showProgress(mContext, getResources().getString(R.string.progressing));
                    break;
                case 2:// 加载进度消失
                    BaseConnect.dismissProgress();
                    break;
            }
        }
    };

    /**
     *  第三方 登录接口
     * 参数:
     * type 第三方类型
     * keyid 第三方用户 id
     * @param platformObject
     */
    private void thirdPartLogin(final PlatformObject platformObject) {
                    // Only the platform name and the platform user id are sent. The server uses
                    // them to look up an existing linked account.
                    Map<String, String> params = new HashMap<>();
                    params.put("type", platformObject.platname);
                    params.put("keyid",platformObject.userid);
                    GsonRequest<ResUserObject> gsonRequest = new GsonRequest<>(Request.Method.POST,
                            BaseConnect.getUrl("aouth/login"),
                            ResUserObject.class, BaseConnect.getParams(params),
                            new Response.Listener<ResUserObject>() {
                                @Override
                                public void onResponse(ResUserObject response) {
                                    // The dialog is dismissed before the code is checked, so it
                                    // closes on both success and failure.
                                    myMessageHandler.sendEmptyMessage(2);
                                    // Code "0" means an account is linked. The platform name and
                                    // id are saved so the sign-in can be repeated, and the user is
                                    // stored both in memory and as JSON under sp_user.
                                    if ("0".equals(response.code)) {
                                        // 记住 第三方 登录信息
                                        SPUtils.put(mContext, "sp_platname", platformObject.platname);
                                        SPUtils.put(mContext, "sp_platvalue", platformObject.userid);

                                        HtAppcation.userObject = response.data;

                                        Gson gson = new Gson();
                                        String userStr = gson.toJson(response.data);
                                        SPUtils.put(mContext, "sp_user", userStr);

                                        intent.setClass(mContext, MainActivity.class);
                                        startActivity(intent);
                                        // The activity stack is cleared before finish(), so Back
                                        // from the main screen does not return to sign-in screens.
                                        ExitApp.getInstance().clearActivityList();
                                        finish();
                                    } else {
                                        // Any other code sends the whole platformObject to
                                        // BindActivity, which only works because it can be put in
                                        // a Bundle as Serializable.
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("object",platformObject);
                                        intent.setClass(mContext, BindActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    myMessageHandler.sendEmptyMessage(2);
                                }
                            });
                    BaseConnect.doPost(gsonRequest);
    }

    /**
     * 提交数据
     */
    public void uploadData() {
        // Inputs are trimmed, so "  abc12 " becomes "abc12". With five characters it then fails
        // the six-character minimum below.
        email = etEmail.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        passwordConfirm = etPasswordConfirm.getText().toString().trim();
        inviteEmail = etInviteEmail.getText().toString().trim();
        // Sent as is_subscribe: "1" when the invite toggle is selected, otherwise "0".
        isInvite = cbInvite.isSelected() ? "1" : "0"; // 是否订阅
        // 各种判断
        if ("".equals(email)) {
            ToastUtils.show(mContext, R.string.regist_email_none);
            return;
        }

        if ("".equals(password)) {
            ToastUtils.show(mContext, R.string.regist_password_none);
            return;
        }

        // Length is counted after trimming, so spaces at either end do not count toward the
        // minimum.
        if (password.length() < 6) {
            ToastUtils.show(mContext, R.string.regist_password_short);
            return;
        }

        // The confirmation is compared exactly, after trimming. It is also sent to the server as
        // repassword.
        if (!password.equals(passwordConfirm)) {
            ToastUtils.show(mContext, R.string.regist_password_confirm_error);
            return;
        }

        // The checks run in a fixed order and stop at the first failure, so only one toast is
        // shown per tap.
        if (!cbAgree.isSelected()) {
            ToastUtils.show(mContext, R.string.regist_agree_error);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("repassword", passwordConfirm);
        params.put("is_subscribe", isInvite);
        params.put("referrer_email", inviteEmail);
        GsonRequest<BaseReturnObject> gsonRequest = new GsonRequest<>(Request.Method.POST,
                BaseConnect.getUrl("register"), BaseReturnObject.class,
                BaseConnect.getParams(params), new Response.Listener<BaseReturnObject>() {
            @Override
            public void onResponse(BaseReturnObject response) {
                // A "0" code starts an automatic login. The success toast appears at once, while
                // that login request is still in flight.
                if("0".equals(response.code)) {
                    login();
                    ToastUtils.show(mContext,R.string.regist_success);
                }else {
                    // Any other code shows the server's own message text.
                    ToastUtils.show(mContext,response.msg);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        BaseConnect.doPost(gsonRequest);
    }

    /**
     * 登录
     */
    private void login() {
        // Reuses the credentials from the registration form, so the user does not have to type
        // them again.
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        // Asks the server to remember this session.
        params.put("remember", "1");
        GsonRequest<ResUserObject> gsonRequest = new GsonRequest<>(Request.Method.POST,
                BaseConnect.getUrl("login"),
                ResUserObject.class, BaseConnect.getParams(params),
                new Response.Listener<ResUserObject>() {
                    @Override
                    public void onResponse(ResUserObject response) {
                        // On success the email is saved under sp_username and the user under
                        // sp_user, matching the platform path except that no platform keys are
                        // written.
                        if ("0".equals(response.code)) {
                            SPUtils.put(mContext, "sp_username", email);
                            HtAppcation.userObject = response.data;
                            Gson gson = new Gson();
                            String userStr = gson.toJson(response.data);
                            SPUtils.put(mContext, "sp_user", userStr);
                            intent.setClass(mContext, MainActivity.class);
                            startActivity(intent);
                            ExitApp.getInstance().clearActivityList();
                            finish();
                        } else {
                            // On failure the screen stays open and shows the server's message,
                            // leaving the account registered but not signed in.
                            ToastUtils.show(mContext,response.msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        BaseConnect.doPost(gsonRequest);
    }
}
