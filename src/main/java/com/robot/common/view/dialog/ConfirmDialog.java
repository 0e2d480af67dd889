/*
 * Configurable confirm dialog with an optional title, a message, an OK button and an optional
 * cancel button. Builder collects text, colors, gravity, listeners and cancel settings on top of
 * its defaults, and build constructs the dialog and shows it at once. The constructor only copies
 * the builder's values; initView later applies them to the views of confirm_layout. Each button
 * runs its listener, if any, and then dismisses.
 */
package com.robot.common.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.robot.common.R;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;

/**
 * 简单确认对话框
 */
public class ConfirmDialog extends BaseDialog {
    private CharSequence message;
    private TextView messageView;
    private TextView titleView;
    private TextView okButton;
    private View.OnClickListener okListener;
    private CharSequence okText;
    private TextView cancelButton;
    private CharSequence cancelText;
    private View.OnClickListener cancelListener;
    private Context context;
    private CharSequence title;

    private boolean showTitle;
    /**
     * A Gravity value applied to the message text.
     */
    private int gravity;
    private int messageColor;
    private int buttonColor;
    private boolean showCancel;
    private boolean cancelable;


    /**
     * Holds copies of the builder's values only; no view exists yet, so nothing is applied here.
     */
    public ConfirmDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.title = builder.title;
        this.message = builder.message;
        this.okText = builder.okText;
        this.cancelText = builder.cancelText;
        this.okListener = builder.okListener;
        this.cancelListener = builder.cancelListener;
        this.showTitle = builder.showTitle;
        this.gravity = builder.gravity;
        this.messageColor = builder.messageColor;
        this.buttonColor = builder.buttonColor;
        this.showCancel = builder.showCancel;
        this.cancelable = builder.cancelable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.confirm_layout;
    }

    @Override
    public void initView() {
        // Runs BaseDialog's initView before this class sizes the window and binds views.
        super.initView();
        if (getWindow() != null) {
            // Four fifths of the screen width, e.g. 864 px on a 1080 px screen.
            getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 4 / 5;
            getWindow().setGravity(Gravity.CENTER);
        }
        // Outside-touch cancel is switched on only for a cancelable dialog.
        if (cancelable) {
            setCanceledOnTouchOutside(true);
        }
        setCancelable(cancelable);

        okButton = findViewById(R.id.tv_dialog_ok);
        cancelButton = findViewById(R.id.tv_dialog_cancel);
        messageView = findViewById(R.id.tv_dialog_message);
        titleView = findViewById(R.id.tv_dialog_title);

        // With a title the message uses the common_dialog_margin_top dimen; without one it uses a
        // fixed 30 dp.
        if (showTitle) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            setMessageTopMargin(DensityUtil.getDimen(R.dimen.common_dialog_margin_top));
        } else {
            titleView.setVisibility(View.GONE);
            setMessageTopMargin(DensityUtil.dp2px(30.0f));
        }

        messageView.setGravity(gravity);
        // A null message, which is the builder's default, shows as empty text.
        messageView.setText(message);
        messageView.setTextColor(context.getResources().getColor(messageColor));

        okButton.setText(okText);
        // buttonColor, like messageColor, holds a color resource id.
        okButton.setTextColor(context.getResources().getColor(buttonColor));
        cancelButton.setText(cancelText);

        // The listener runs before dismiss, so it still sees the dialog showing; with a null
        // listener the button only dismisses.
        okButton.setOnClickListener((v) -> {
            if (okListener != null) {
                okListener.onClick(v);
            }
            this.dismiss();
        });
        cancelButton.setOnClickListener((v) -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }

            this.dismiss();
        });
        View line = findViewById(R.id.view_dialog_line);
        // With a cancel button the OK button takes the right-side background and the divider
        // shows; on its own it takes the only-right background and the divider hides.
        if (showCancel) {
            cancelButton.setVisibility(View.VISIBLE);
            okButton.setBackgroundResource(R.drawable.btn_dialog_right);
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            okButton.setBackgroundResource(R.drawable.btn_dialog_only_right);
        }
    }

    /**
     * 设置消息内容上边距
     *
     * @param px 边距
     */
    private void setMessageTopMargin(int px) {
        // Only the top margin varies; left, right and bottom always come from the common dialog
        // dimens, with the left dimen reused for the right.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) messageView
                .getLayoutParams();
        params.setMargins(DensityUtil.getDimen(R.dimen.common_dialog_margin_left), px, DensityUtil.getDimen(R.dimen.common_dialog_margin_left),
                DensityUtil.getDimen(R.dimen.common_dialog_margin_bottom));
        messageView.setLayoutParams(params);
    }

    /**
     * Entry point for the fluent builder: chain setters, then finish with build.
     */
    public static Builder create(Context context) {
        return new Builder(context);
    }


    /**
     * Collects dialog settings. Every setter returns this for chaining and only stores values, so
     * later calls overwrite earlier ones.
     */
    public static class Builder {

        private Context context;

        private CharSequence message;
        private CharSequence okText;
        private CharSequence cancelText;
        private CharSequence title;
        private View.OnClickListener okListener;
        private View.OnClickListener cancelListener;
        private boolean showTitle;
        private int gravity;
        private int messageColor;
        private int buttonColor;
        private boolean showCancel;

        private boolean cancelable;


        /**
         * Defaults: title shown with a fixed text, OK and cancel texts set, centered message,
         * black-text and main colors, cancel button shown and cancelable. The message has no
         * default and stays null.
         */
        public Builder(Context context) {
            this.context = context;
            showTitle = true;
            title = "提示";
            okText = "确定";
            cancelText = "取消";
            gravity = Gravity.CENTER;
            messageColor = R.color.black_text;
            buttonColor = R.color.main_color;
            showCancel = true;
            cancelable=true;
        }


        /**
         * Reports the stored flag; the dialog reads it only when it is constructed.
         */
        public boolean isCancelable() {
            return cancelable;
        }

        /**
         * false also turns off cancel on outside touch, as applied in initView.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setOkText(CharSequence okText) {
            this.okText = okText;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setButtonColor(@ColorRes int buttonColor) {
            this.buttonColor = buttonColor;
            return this;
        }

        /**
         * setTitleRes, setTitleResId and setTitleResource all do the same thing: resolve the
         * string resource through the builder's context into the title.
         */
        public Builder setTitleRes(@StringRes int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setTitleResId(@StringRes int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setTitleResource(@StringRes int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setMessageColor(@ColorRes int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        /**
         * Expects a Gravity constant for the message text; Gravity.CENTER by default.
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        /**
         * Overwrites any cancel text set before and keeps the current cancel listener.
         */
        public Builder setCancelTextRes(@StringRes int cancelTextRes) {
            this.cancelText = context.getText(cancelTextRes);
            return this;
        }


        /**
         * Sets text and listener together; a null listener leaves the button only dismissing.
         */
        public Builder setOkText(CharSequence okText, View.OnClickListener okListener) {
            this.okText = okText;
            this.okListener = okListener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelText(CharSequence cancelText, View.OnClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * The resource text is resolved at call time through the builder's context.
         */
        public Builder setOkTextRes(@StringRes int okTextRes, View.OnClickListener okListener) {
            this.okText = context.getText(okTextRes);
            this.okListener = okListener;
            return this;
        }

        public Builder setCancelTextRes(@StringRes int cancelTextRes, View.OnClickListener cancelListener) {
            this.cancelText = context.getText(cancelTextRes);
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * false hides the title view and switches the message to the 30 dp top margin.
         */
        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        /**
         * Also shows the dialog, so the caller gets one already on screen; each call builds and
         * shows a new dialog.
         */
        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.show();
            return dialog;
        }


    }
}
