package com.eldefen.lib_common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldefen.lib_common.manager.AppManager;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The Kotlin screens' base: shows setLayoutId(), injects the routed extras, then runs
 * initVars → initViews → initEvent → initData. Java, so that its fields and getters serve both
 * the property and the call forms its subclasses use (immersionBar / getImmersionBar(), page / getPage()).
 */
public abstract class GcbBaseActivity extends RxAppCompatActivity {
    protected ImmersionBar mImmersionBar;
    /** Paging of the screen's list: the page to load next (from 1) and the rows per page. */
    protected int page = 1;
    protected int pageSize = 10;
    protected int size = 10;
    private ProgressDialog loading;
    private boolean eventBusRegistered;

    protected abstract int setLayoutId();

    protected void initVars() {}

    protected void initViews() {}

    protected void initEvent() {}

    protected void initData() {}

    /** Whether the screen gets a status bar of its own (getImmersionBar()); subclasses set it up. */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added first and removed in onDestroy, so AppManager.finishAll() reaches every screen
        // built on this base.
        AppManager.getInstance().addActivity(this);
        setContentView(setLayoutId());
        // This runs after setContentView and before initVars, so the routed extras are in their
        // fields when the init steps run.
        ARouter.getInstance().inject(this);
        // When this returns false, mImmersionBar and getImmersionBar() stay null.
        if (isImmersionBarEnabled()) {
            mImmersionBar = ImmersionBar.with(this);
        }
        initVars();
        initViews();
        initEvent();
        initData();
    }

    public ImmersionBar getImmersionBar() {
        return mImmersionBar;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** Subscribes this screen's @Subscribe methods until it is destroyed. */
    protected void registerEventBus() {
        // The flag stops a second call from registering again. EventBus throws when a subscriber
        // registers twice.
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    public void showLoading() {
        // There is one dialog per screen, and it is reused. It cannot be cancelled, so only
        // hideLoading() closes it.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With nothing focused, the decor view's token is used, so the keyboard of this window
            // still closes.
            imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
        }
    }

    /** Closes the screen after a short pause (so that a toast or a change is seen). */
    public void delayFinish() {
        delayFinish(1000);
    }

    public void delayFinish(int ms) {
        // Nothing removes this callback, so finish() runs after ms milliseconds even if the screen
        // has already closed.
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, ms);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away.
        hideLoading();
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
