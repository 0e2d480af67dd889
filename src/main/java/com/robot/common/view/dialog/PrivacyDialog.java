/*
 * Shows a consent dialog that cannot be cancelled. Its title and body are built from the app name,
 * and the two bracketed agreement titles in the body become tappable links that open a web page
 * and log a tracking event. show() decides whether the dialog appears at all. The two buttons
 * store the user's choice under one preference key and then call onAgree or onDisagree on the
 * caller's PrivacyCallback. On the checked channel, a stored true skips the dialog; on any other
 * channel the dialog is never shown and onAgree fires at once.
 */
package com.robot.common.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.R;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.utils.AppInfo;
import com.robot.common.utils.PrefUtils;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.web.CommWebActivity;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDialog extends BaseDialog {

    /**
     * Preference key for the user's last choice, written by both buttons and read by show();
     * renaming it makes earlier stored consent invisible, so the dialog appears again.
     */
    private static final String GRANTED_KEY = "IS_GRANTED";
    /**
     * Receives the outcome and is never null-checked, so the constructor argument must be non-null
     * before show() or any button press.
     */
    private PrivacyCallback listener;

    public PrivacyDialog(@NonNull Context context, PrivacyCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    public void initView() {
        super.initView();

        if (getWindow() != null) {
            // Width is four fifths of the screen: 1080 px gives 1080 * 4 / 5 = 864 px, with the
            // multiply done first so integer division does not truncate early.
            getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 4 / 5;
            getWindow().setGravity(Gravity.CENTER);
        }
        // Outside taps and the back key are both disabled, so the user must press one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);


        TextView titleText = findViewById(R.id.tv_dialog_title);
        TextView contentText = findViewById(R.id.tv_dialog_message);
        String appName = AppInfo.getAppName();
        titleText.setText(appName + "用户声明");

        // The bracketed titles in the last sentence must match the Link texts below exactly, or
        // LinkBuilder marks nothing; the earlier bracketed title with the app name stays plain
        // text because its bracket is not directly before the privacy title.
        contentText.setText("欢迎您访问" + appName + "APP，当您使用我们的产品或服务时，我们可能会收集和使用您的相关信息。在使用我们的产品或服务前，请您务必仔细阅读《" + appName + "用户隐私政策》了解我们对您个人信息的处理规则，包括：\n" +
                "我们如何收集和使用您的个人信息\n" +
                "我们如何使用Cookie和同类技术\n" +
                "我们如何共享、转让、公开披露用户的个人信息\n" +
                "我们如何存储收集的用户信息\n" +
                "我们如何保证收集的用户信息安全\n" +
                "您如何管理个人信息\n" +
                "未成年人保护\n" +
                "如您同意示例应用《用户使用协议》和《隐私政策》请点击“同意”开始使用我们的产品和服务，我们将按照法律法规要求，采取严格的安全保护措施，尽全力保护您的个人信息安全！");
        // Both links use the main colour without underline; a click opens the page in
        // CommWebActivity with only a URL argument and then logs a Login-type event.
        List<Link> links = new ArrayList<>();
        Link agreementLink = new Link("《用户使用协议》")
                .setTextColor(getContext().getResources().getColor(R.color.main_color))
                .setUnderlined(false)
                .setOnClickListener(clickedText -> {
                    CommWebActivity.start(getContext(), "https://agreement.example/user_agreement.html");
                    BehaviorTracker.getInstance().track(BehaviorParam.Type.Login, BehaviorParam.ChildType.UserProtocol_click);
                });
        Link privacyLink = new Link("《隐私政策》")
                .setTextColor(getContext().getResources().getColor(R.color.main_color))
                .setUnderlined(false)
                .setOnClickListener(clickedText -> {
                    CommWebActivity.start(getContext(), "https://agreement.example/privacy_policy.html");
                    BehaviorTracker.getInstance().track(BehaviorParam.Type.Login, BehaviorParam.ChildType.PrivacyProtocol_click);
                });
        links.add(agreementLink);
        links.add(privacyLink);
        LinkBuilder.on(contentText)
                .addLinks(links).build();


        // Disagree stores false but leaves the dialog on screen; what happens next is up to
        // onDisagree.
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(view -> {
            PrefUtils.putBoolean(getContext(), GRANTED_KEY, false);
            listener.onDisagree();
        });
        // Agree dismisses first and then stores true, so later show() calls on the checked channel
        // skip straight to onAgree.
        findViewById(R.id.tv_dialog_ok).setOnClickListener(view -> {
            dismiss();
            PrefUtils.putBoolean(getContext(), GRANTED_KEY, true);
            listener.onAgree();
        });
    }

    // 仅 yyb 渠道且未同意过时弹窗，否则直接视为同意
    @Override
    public void show() {
        // Each branch either calls onAgree immediately or displays the dialog, so callers should
        // put follow-up work in the callback, not after show().
        if("yyb".equals(AppInfo.getChannel())){
            if (PrefUtils.getBoolean(BaseApp.getInstance(), GRANTED_KEY)) {
                listener.onAgree();
                return;
            }
            super.show();
        }else{
            listener.onAgree();
        }
    }

    /**
     * onAgree may run synchronously inside show() or later from the agree button; onDisagree runs
     * only from the cancel button.
     */
    public interface PrivacyCallback {
        void onAgree();

        void onDisagree();
    }
}
