package com.robot.common.utils;

import android.app.Activity;

import com.robot.common.R;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.frame.AppConstants;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.module_main.dialogs.ShareWxDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares the app or a group invite to WeChat through Umeng share once the user has chosen to in
 * ShareWxDialog. behaviorType is the page the share events are reported under.
 */
public class ShareUtil implements UMShareListener {
    public String behaviorType;
    private final Activity activity;

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * The app's share page, to a WeChat chat (toChat) or else to Moments.
     */
    public void share(boolean toChat) {
        UMWeb web = new UMWeb(AppConstants.SHARE_URL);
        web.setTitle(activity.getString(R.string.app_name));
        web.setDescription("景区门票、会员权益与拼团出行");
        share(web, toChat ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * An invite to join the group, with the group's picture, to a WeChat chat.
     */
    public void share(String imageUrl, String groupId) {
        UMWeb web = new UMWeb(AppConstants.SHARE_URL + "&groupId=" + groupId);
        web.setTitle("邀请你加入拼团");
        web.setDescription(activity.getString(R.string.app_name));
        web.setThumb(new UMImage(activity, imageUrl));
        share(web, SHARE_MEDIA.WEIXIN);
    }

    private void share(UMWeb web, SHARE_MEDIA target) {
        new ShareWxDialog(activity, v -> {
            boolean chat = target == SHARE_MEDIA.WEIXIN, mine = BehaviorParam.Type.My_index.equals(behaviorType);
            BehaviorTracker.getInstance().track(behaviorType, chat
                    ? (mine ? BehaviorParam.ChildType.MyPage_ShareWechat_click : BehaviorParam.ChildType.ShareWechat_click)
                    : (mine ? BehaviorParam.ChildType.MyPage_ShareFriends_click : BehaviorParam.ChildType.ShareFriends_click));
            new ShareAction(activity).setPlatform(target).withMedia(web).setCallback(this).share();
        }).show();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtils.show("分享成功");
    }
}
