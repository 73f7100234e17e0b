/*
 * Exercises the store directory, its search button and the browsing history under Robolectric,
 * against the local server shared through StandIn.server(). The field initializer starts or reuses
 * that server for each test instance. signIn() resets the static user and language before every
 * test, so no test depends on what an earlier one left. The directory test filters the loaded list
 * by text, follows a row, then clears the text and filters by a category picked from the drawer.
 * The history test opens a store first so the history screen has something to list.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.common.Constant;
import com.eldefen.common.HtAppcation;
import com.eldefen.model.StoreObject;
import com.eldefen.model.UserObject;
import com.eldefen.widget.WrapSlidingDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

/** The store directory with its category drawer, and the browsing history, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final StandInServer server = StandIn.server();

    @Before
    public void signIn() {
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = "1001";
        Constant.sLocal_Language = "en";
    }

    @Test
    public void storesAndRestaurantsFilterByTextAndCategory() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lvList);
        // Six rows appear once stores and restaurants have both loaded; typing B leaves two of
        // them.
        StandIn.await(() -> list.getAdapter().getCount() == 6);
        ((EditText) a.findViewById(R.id.filter_edit)).setText("B");
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(a).getNextStartedActivity();
        StoreObject first = (StoreObject) list.getAdapter().getItem(0);
        // A row can be a restaurant or a store. When its app_cate is ,10, the click passes rest_id
        // 21; otherwise it passes store_id 2. The assertion picks the expected key and value from
        // the first row's kind.
        assertEquals(",10,".equals(first.app_cate) ? "21" : "2", opened.getStringExtra(",10,".equals(first.app_cate) ? "rest_id" : "store_id"));

        ((EditText) a.findViewById(R.id.filter_edit)).setText("");
        // The text was cleared just before this, so the single row left after picking a category
        // comes from the category alone.
        a.findViewById(R.id.btnRight).performClick();
        WrapSlidingDrawer drawer = a.findViewById(R.id.slidingDrawer);
        assertTrue(drawer.isOpened());
        ListView categories = a.findViewById(R.id.layoutContent);
        // The categories also come from the server, so the drawer list is awaited until it has
        // four rows; position 2 is the one titled Books.
        StandIn.await(() -> categories.getAdapter().getCount() == 4);
        categories.performItemClick(null, 2, 2);
        assertEquals("Books", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void searchOpensFavouritesWithTheTextButNotWhenEmpty() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.findViewById(R.id.btnSearch).performClick();
        // With empty text the search button starts nothing; with text it opens FavoriteActivity
        // with that text as title.
        assertNull(shadowOf(a).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.filter_edit)).setText("shoes");
        a.findViewById(R.id.btnSearch).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("shoes", search.getStringExtra("title"));
    }

    @Test
    public void theHistoryListsTheStoresOpenedLatestFirst() {
        // Opening store 2 and waiting for its favourite button records a visit. The history grid
        // then has two entries, with store 2 at position 0.
        StoreDetailActivity store = Robolectric.buildActivity(StoreDetailActivity.class, new Intent().putExtra("store_id", "2")).setup().get();
        StandIn.await(() -> store.findViewById(R.id.btnRight).getVisibility() == View.VISIBLE);
        BrowseRecordActivity history = Robolectric.buildActivity(BrowseRecordActivity.class).setup().get();
        GridView grid = history.findViewById(R.id.gvList);
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        assertEquals("2", shadowOf(history).getNextStartedActivity().getStringExtra("store_id"));
    }
}
