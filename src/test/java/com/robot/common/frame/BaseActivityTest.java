/*
 * Tests that BaseActivity follows its class annotations and releases what a screen holds when it
 * is destroyed. The web page stands for a screen with a title that does not use EventBus, and the
 * nested page for one with neither a title nor any opt-out from EventBus. The second test checks
 * that calls the activity tracks are cancelled on destroy.
 */
package com.robot.common.frame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.robot.TestApp;
import com.robot.common.R;
import com.robot.common.annotation.EventBusConfig;
import com.robot.common.annotation.NeedTitle;
import com.robot.common.api.RetrofitClient;
import com.robot.common.event.ActionEvent;
import com.robot.common.web.CommWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaseActivityTest {

    /** No real screen in the build yet asks for no title and for EventBus. */
    @NeedTitle(isNeedTitle = false)
    @EventBusConfig(useEventBus = true)
    public static class BarePage extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Subscribe
        public void onEvent(ActionEvent event) {
        }
    }

    private static ActivityController<CommWebActivity> webPage() {
        // Starting the app first gives the intent its context and writes the server URL before the
        // app is created.
        Intent intent = new Intent(TestApp.start(), CommWebActivity.class).putExtra("url", "https://app.example/");
        return Robolectric.buildActivity(CommWebActivity.class, intent).setup();
    }

    @Test
    public void titleAndEventBusFollowTheAnnotations() {
        CommWebActivity titled = webPage().get();
        assertNotNull(titled.findViewById(R.id.top_title));
        assertFalse(EventBus.getDefault().isRegistered(titled));

        ActivityController<BarePage> bare = Robolectric.buildActivity(BarePage.class).setup();
        assertNull(bare.get().findViewById(R.id.top_title));
        // Without a title the page still gets its content frame.
        assertNotNull(bare.get().findViewById(R.id.fl_content));
        assertTrue(EventBus.getDefault().isRegistered(bare.get()));
        bare.destroy();
        // Destroying the page must unregister it, or the default EventBus would keep the activity.
        assertFalse(EventBus.getDefault().isRegistered(bare.get()));
    }

    @Test
    public void pendingCallsAreCancelledOnDestroy() {
        ActivityController<CommWebActivity> page = webPage();
        // The call is created but never run, so cancelling it needs no answer from the server.
        Call<?> call = RetrofitClient.getApiService().getDictMapping("HUIYOU_ANDROID_USE_RULES");
        page.get().pendingCalls.add(call);
        assertFalse(call.isCanceled());
        page.destroy();
        assertTrue(call.isCanceled());
    }
}
