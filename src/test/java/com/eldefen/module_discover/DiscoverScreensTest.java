package com.eldefen.module_discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldefen.R;
import com.eldefen.StandIn;
import com.eldefen.lib_common.network.ApiFactory;
import com.eldefen.lib_common.network.ResponseTransformer;
import com.eldefen.lib_common.network.UserSession;
import com.eldefen.lib_common.network.api.LoginApi;
import com.eldefen.lib_common.network.model.ApiModel;
import com.eldefen.lib_common.network.model.transfer.RestListItemModel;
import com.eldefen.lib_common.network.model.transfer.RestListOrderItemModel;
import com.eldefen.lib_common.network.model.user.UserIfModel;
import com.eldefen.module_discover.activity.RestListActive;
import com.eldefen.module_discover.activity.SearchRestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The partner restaurants list, its search and the reward orders, opened by their routes. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        StandIn.server();
        UserSession.clear();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String path) throws ClassNotFoundException {
        ARouter.getInstance().build(path).navigation(app);
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rycv_recommend_stores);
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    @Test
    public void restaurantsPageByCursorAndSearch() throws Exception {
        RestListActive list = open("/discover/restlist");
        // Showing the last row asks for the next page, after the cursor of the first.
        StandIn.await(() -> rows(list).size() == 4 && list.getLast_id().isEmpty());
        assertEquals("Dragon Noodles", ((RestListItemModel) rows(list).get(3)).getRest_name());
        assertEquals("10", ((RestListItemModel) rows(list).get(0)).getRebate());

        SearchRestActivity search = open("/discover/restlist/search");
        StandIn.await(() -> rows(search).size() == 2);
        search.setKey("curry");
        search.searchAction();
        StandIn.await(() -> rows(search).size() == 1);
        assertEquals("Curry House", ((RestListItemModel) rows(search).get(0)).getRest_name());
        search.setKey("nothing here");
        search.searchAction();
        StandIn.await(() -> rows(search).isEmpty());
    }

    private static void signIn() {
        String b64 = Base64.encodeToString("ann-secret".getBytes(), Base64.DEFAULT).trim();
        UserIfModel[] user = new UserIfModel[1];
        ApiFactory.create(LoginApi.class).login("2", "ann@example.com", b64, "", "", "g-1", "", "", "")
                .compose(ResponseTransformer.Companion.<ApiModel<UserIfModel>>handleLoginResult())
                .compose(ResponseTransformer.Companion.<UserIfModel>handleResult())
                .subscribe(u -> { user[0] = u; UserSession.save(u); }, e -> { });
        StandIn.await(() -> user[0] != null);
    }

    @Test
    public void ordersListTheSignedInUsersOrdersNewestFirst() throws Exception {
        signIn();
        Activity orders = open("/discover/restlist/order");
        StandIn.await(() -> rows(orders).size() == 2);
        RestListOrderItemModel newest = (RestListOrderItemModel) rows(orders).get(0);
        assertEquals("Curry House", newest.getName());
        assertEquals("Pending", newest.getCheck_status_name());
    }

    /** The texts of the search bar's visible views: its badge shows the unread count. */
    private static String badge(View root) {
        ViewGroup bar = root.findViewById(R.id.gcb_search_view);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof TextView && !(v instanceof android.widget.EditText) && v.getVisibility() == View.VISIBLE) {
                shown.append(((TextView) v).getText());
            }
        }
        return shown.toString();
    }

    @Test
    public void discoverShowsAdvertsAndTheUnreadCountWhenSignedIn() {
        for (boolean signedIn : new boolean[] {false, true}) {
            if (signedIn) {
                signIn();
            }
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment fragment = (Fragment) ARouter.getInstance().build("/discover/main").navigation();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            RecyclerView list = fragment.getView().findViewById(R.id.rycv_discover);
            StandIn.await(() -> list.getAdapter().getItemCount() == 2);
            // Other tests may have read the user's messages: no unread ones show no badge.
            String count = signedIn ? StandIn.server().unread("1001") : "0", unread = count.equals("0") ? "" : count;
            StandIn.await(() -> badge(fragment.getView()).equals(unread));
        }
    }
}
