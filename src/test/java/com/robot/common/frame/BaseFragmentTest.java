/*
 * Tests that a BaseFragment's content is not added twice when its view is destroyed and created
 * again. The fragment is shown in the nested page from BaseActivityTest, then detached and
 * attached, and its content frame must then hold a single child.
 */
package com.robot.common.frame;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.robot.TestApp;
import com.robot.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void aRecreatedViewHoldsItsContentOnce() {
        TestApp.start();
        // The nested page is used as a ready BaseActivity that gives a support fragment manager.
        FragmentManager fm = Robolectric.buildActivity(BaseActivityTest.BarePage.class).setup().get()
                .getSupportFragmentManager();
        Page page = new Page();
        // commitNow runs each transaction at once, so the view exists before the next step.
        fm.beginTransaction().add(android.R.id.content, page).commitNow();
        // the view goes and comes back, as on returning from the back stack
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        // A count of 2 would mean the layout was added again to a frame that still held the old
        // one.
        assertEquals(1, ((ViewGroup) page.getView().findViewById(R.id.fl_content)).getChildCount());
    }
}
