package com.eldefen.lib_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.eldefen.MainActivity;
import com.eldefen.lib_common.network.model.user.UserIfModel;
import com.eldefen.lib_common.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The route tables GcbBaseApplication registers with ARouter. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    /** The routed extras' injectors look the JSON service up by its interface. */
    @Test
    public void theSerializationServiceIsFoundByItsInterface() {
        // The lookup goes by interface, not by route path, so JsonSerializationService has to be
        // the SerializationService that is registered. The assertion message prints whatever came
        // back instead.
        SerializationService json = ARouter.getInstance().navigation(SerializationService.class);
        assertTrue(String.valueOf(json), json instanceof JsonSerializationService);
        UserIfModel user = new UserIfModel();
        user.setUid("1001");
        // Round trip: the uid "1001" survives object2Json followed by json2Object.
        assertEquals("1001", json.json2Object(json.object2Json(user), UserIfModel.class).getUid());
        // The service's JsonUtils parses an object, an array, and a list of a class.
        String text = json.object2Json(user);
        assertEquals("1001", JsonUtils.INSTANCE.parseJsonObject(text).get("uid").getAsString());
        // Two copies of the same object inside brackets form an array, so the size is 2.
        assertEquals(2, JsonUtils.INSTANCE.parseJsonArray("[" + text + "," + text + "]").size());
        assertEquals("1001", JsonUtils.INSTANCE.fromJsonList("[" + text + "]", UserIfModel.class).get(0).getUid());
    }

    /** The Kotlin screens reach the Java main screen through its route, on the tab they name. */
    @Test
    public void theMainRouteOpensTheJavaMainScreenOnItsTab() {
        Application app = RuntimeEnvironment.getApplication();
        // Tab 4 goes out as an extra. The check below builds MainActivity from the very intent
        // that was started, so the tab has to survive routing.
        RouterNavigator.INSTANCE.openMain(app, 4);
        // getNextStartedActivity removes the intent it returns, so a second call would not see
        // this one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, Robolectric.buildActivity(MainActivity.class, started).setup().get().getCurrentTab());
    }
}
