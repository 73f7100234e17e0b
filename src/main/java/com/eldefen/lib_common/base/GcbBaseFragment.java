package com.eldefen.lib_common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The Kotlin fragments' base: shows setLayoutId(), injects the routed arguments, then runs
 * initVars → initView → initEvent → initData once the view exists.
 */
public abstract class GcbBaseFragment extends RxFragment {
    /** The host activity, set once the fragment is attached. */
    protected Activity mActivity;
    /** Paging of the fragment's list: the page to load next (from 1) and the rows per page. */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    private boolean eventBusRegistered;

    protected abstract int setLayoutId();

    protected void initVars() {}

    protected void initView() {}

    protected void initEvent() {}

    protected void initData() {}

    /** The fragment's view; only once it has been created. */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view yet");
        }
        return view;
    }

    public Activity getHostActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context throws ClassCastException. The field is
        // not cleared on detach.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(setLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection runs once the view exists, not in onCreate. The four init steps run again
        // every time the view is recreated, for example on return from the back stack.
        ARouter.getInstance().inject(this);
        initVars();
        initView();
        initEvent();
        initData();
    }

    /** Subscribes this fragment's @Subscribe methods until it is destroyed. */
    protected void registerEventBus() {
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions last past onDestroyView until onDestroy. A handler may therefore run while
        // getView() is null, and requireView() would then throw.
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
