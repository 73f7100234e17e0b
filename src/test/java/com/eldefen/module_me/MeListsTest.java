package com.eldefen.module_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldefen.StandIn;
import com.eldefen.lib_common.RouterNavigator;
import com.eldefen.lib_common.network.model.user.LostOrderShowStoreItemModel;
import com.eldefen.module_me.activity.FindOrderSelectStoreActivity;
import com.eldefen.module_me.event.SelectedStoreEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** module_me's pickers, message lists and payment method edit, each opened by its route as the signed-in Ann. */
@RunWith(RobolectricTestRunner.class)
public class MeListsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Every EventBus signal the screens post. */
    public final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void on(Object event) {
        posted.add(event);
    }

    @Before
    public void signIn() {
        new FindOrderTest().signIn();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** Types into a GcbSearchView (its first child is the field). */
    static void search(android.app.Activity screen, String text) {
        ((TextView) ((ViewGroup) screen.findViewById(R.id.gcbSearchView)).getChildAt(0)).setText(text);
    }

    /** The screen closes after its short pause (delayFinish). */
    static void assertFinishes(android.app.Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    private <T> T last(Class<T> type) {
        for (int i = posted.size() - 1; i >= 0; i--) {
            if (type.isInstance(posted.get(i))) {
                return type.cast(posted.get(i));
            }
        }
        return null;
    }

    @Test
    public void storePickerMarksTheGivenStoreFiltersAndReturnsTheChoice() {
        RouterNavigator.INSTANCE.openSelectStore(app, "2");
        FindOrderSelectStoreActivity screen = SignInTest.started(FindOrderSelectStoreActivity.class);
        BaseQuickAdapter<?, ?> stores = adapter(screen.findViewById(R.id.rycv_select_store));
        StandIn.await(() -> stores.getData().size() == 2 && ((LostOrderShowStoreItemModel) stores.getData().get(1)).isSelected());

        search(screen, "ACME");
        StandIn.await(() -> stores.getData().size() == 1);
        stores.getOnItemClickListener().onItemClick(stores, null, 0);
        assertEquals("Acme Shoes", last(SelectedStoreEvent.class).getStore().getName());
        assertFinishes(screen);
    }
}
