/*
 * Tests that ShareUtil shares the app link and a group invite to WeChat through its choice dialog.
 * Each share shows a ShareWxDialog; choose clicks its share button and returns the last
 * ShareAction built, whose platform, link and thumbnail are then checked.
 */
package com.robot.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.robot.TestApp;
import com.robot.common.frame.AppConstants;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.module_main.R;
import com.robot.module_main.dialogs.ShareWxDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareUtilTest {

    /**
     * The latest dialog must be the share choice, so a share that opened some other dialog fails
     * here.
     */
    private static ShareAction choose() {
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals(ShareWxDialog.class, choice.getClass());
        choice.findViewById(R.id.m_btn_dialog_share).performClick();
        // The last action built is held statically and cleared by TestApp when the app starts, so
        // a null here means the click shared nothing.
        return ShareAction.last;
    }

    @Test
    public void sharesTheAppAndAGroupInviteToTheChosenTarget() {
        TestApp.start();
        // A plain activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtil app = new ShareUtil(activity);
        app.behaviorType = BehaviorParam.Type.My_index;
        // Sharing the app itself, from the page this behavior type names, gives the app's share
        // link.
        app.share(true);
        ShareAction shared = choose();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertEquals(AppConstants.SHARE_URL, shared.web.url);

        new ShareUtil(activity).share("http://img.example/g.png", "g42");
        shared = choose();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        // A group invite adds groupId to the app's link, and the group's image becomes the
        // thumbnail.
        assertEquals(AppConstants.SHARE_URL + "&groupId=g42", shared.web.url);
        assertEquals("http://img.example/g.png", shared.web.thumb.url);
    }
}
