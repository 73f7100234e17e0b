package com.eldefen.lib_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.eldefen.lib_common.network.model.user.UserIfModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route tables GcbBaseApplication registers with ARouter. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    /** The routed extras' injectors look the JSON service up by its interface. */
    @Test
    public void theSerializationServiceIsFoundByItsInterface() {
        SerializationService json = ARouter.getInstance().navigation(SerializationService.class);
        assertTrue(String.valueOf(json), json instanceof JsonSerializationService);
        UserIfModel user = new UserIfModel();
        user.setUid("1001");
        assertEquals("1001", json.json2Object(json.object2Json(user), UserIfModel.class).getUid());
    }
}
