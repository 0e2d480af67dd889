package com.robot.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.robot.TestApp;
import com.robot.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HelpCenterListViewTest {

    @Test
    public void loadsTheQuestionsAndOpensAndClosesAnAnswerOnTap() {
        TestApp.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        HelpCenterListView list = new HelpCenterListView(activity);
        activity.setContentView(list);
        list.loadQuestions();
        TestApp.await(() -> list.getAdapter().getItemCount() == 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Q：会员卡怎么使用？", text(first, R.id.m_tv_item_help_q));
        // the first answer starts open, the others closed
        assertEquals(View.VISIBLE, first.findViewById(R.id.m_tv_item_help_a).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.m_tv_item_help_a).getVisibility());

        second.findViewById(R.id.m_iv_item_help).performClick();
        View answer = second.findViewById(R.id.m_tv_item_help_a);
        finishAnimation(answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("A：支付成功后即可在“我的订单”中实名激活。", text(second, R.id.m_tv_item_help_a));

        first.findViewById(R.id.m_iv_item_help).performClick();
        finishAnimation(first.findViewById(R.id.m_tv_item_help_a));
        assertEquals(View.GONE, first.findViewById(R.id.m_tv_item_help_a).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the view's animation to its end, as the frames after the tap would. */
    private static void finishAnimation(View v) {
        v.getAnimation().getTransformation(0, new Transformation());
        v.getAnimation().getTransformation(10_000, new Transformation());
    }
}
