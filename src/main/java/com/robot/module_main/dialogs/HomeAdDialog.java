/*
 * Schedules the home ad popup in two stages. The overridden show() checks the stored timestamp,
 * fetches the ads and starts the image loader thread, but it never displays anything itself.
 * Display happens only when the loader posts MSG_SHOW_AD to the handler, which calls the base
 * show(). The fields ads, bitmaps, maxWidth and maxHeight are written by the callback and the
 * loader thread and later read by initView. initView uses them to size the banner and to map page
 * clicks back to ads, and then stores the current time as the last show time.
 */
package com.robot.module_main.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.RetrofitClient;
import com.robot.common.api.SimpleCallback;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.entity.AdBanner;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.PrefUtils;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.OrderActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Home-screen ad popup shown at most once per 24 hours. It fetches the ads, loads their images on
 * a background thread and opens once all have been tried, if an image has loaded.
 */
public class HomeAdDialog extends BaseDialog {
    private Activity activity;
    private List<AdBanner> ads;
    private static final String LAST_SHOW_TIME_KEY = "HOME_AD_LAST_TIME";
    /**
     * The message code the loader thread sends to request display.
     */
    private static final int MSG_SHOW_AD = 10;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_AD) {
                // Calls the base show() directly, skipping the override, so the 24-hour check and
                // the ad fetch do not run again.
                HomeAdDialog.super.show();
            }
        }
    };
    private List<Bitmap> bitmaps;
    private int maxWidth, maxHeight;

    public HomeAdDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void show() {
        // The timestamp read here is written only in initView, not in show().
        long lastShowTime = PrefUtils.getLong(getContext(), LAST_SHOW_TIME_KEY);
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int. For example, a popup last
        // shown 10 hours ago gives 36,000,000, which is below that, so the method returns.
        if ((System.currentTimeMillis() - lastShowTime) < 24 * 60 * 60 * 1000) {
            return;
        }
        RetrofitClient.getApiService().getAdBanners(1, 1).enqueue(new SimpleCallback<BaseResponse<List<AdBanner>>>() {
            @Override
            public void onSuccess(@NonNull BaseResponse<List<AdBanner>> response) {
                ads = response.data;
                // A null or empty ad list ends here, so the popup does not open and the timestamp
                // is left unchanged.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                if (bitmaps == null) {
                    bitmaps = new ArrayList<>();
                }
                // Earlier images are cleared so a repeated fetch does not add duplicate pages.
                bitmaps.clear();
                // One thread loads the images in the order of the ads. Each image that loads is
                // appended to bitmaps; a failed image is only logged and adds no page. MSG_SHOW_AD
                // is posted once, after the last ad, so the popup is built from all the images.
                new Thread(() -> {
                    for (AdBanner detail : ads) {
                        try {
                            // submit().get() blocks until Glide delivers the bitmap or throws,
                            // which is why this runs off the main thread.
                            Bitmap bitmap = Glide.with(activity)
                                    .asBitmap()
                                    .load(detail.img)
                                    .submit().get();
                            // Width and height are maximised separately, so they can come from
                            // different images. For example, 600x800 and 700x500 give 700x800.
                            if (bitmap.getWidth() > maxWidth) {
                                maxWidth = bitmap.getWidth();
                            }
                            if (bitmap.getHeight() > maxHeight) {
                                maxHeight = bitmap.getHeight();
                            }
                            bitmaps.add(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!bitmaps.isEmpty()) {
                        handler.sendEmptyMessage(MSG_SHOW_AD);
                    }
                }).start();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_dialog_home_ad;
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        findViewById(R.id.iv_dialog_home_ad_close).setOnClickListener(view -> dismiss());
        Banner banner = findViewById(R.id.banner_dialog_ad);
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // The banner is four fifths of the screen width. Its height keeps the aspect ratio of the
        // largest dimensions, multiplying before dividing to limit truncation. For example, a
        // width of 864 with a 700x800 maximum gives 864 * 800 / 700 = 987.
        params.width = ScreenUtil.getScreenWidth() * 4 / 5;
        params.height = params.width * maxHeight / maxWidth;
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The banner items are the Bitmaps passed to banner.update below, so path is cast
                // to Bitmap rather than loaded from a URL.
                imageView.setImageBitmap((Bitmap) path);
            }
        });
        banner.setIndicatorGravity(6);
        banner.isAutoPlay(false);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setOffscreenPageLimit(5);
        banner.setOnBannerListener(position -> {
            // The position check guards against a page index that lies beyond the ads list.
            if (ads != null && ads.size() > position) {
                AdBanner ad = ads.get(position);
                if (ad != null) {
                    // linkType 1 opens ad.link as a web page, 2 treats it as an internal code, and
                    // 3 passes it as a scenic id. Any other value opens nothing and leaves the
                    // dialog open, but it is still tracked below.
                    switch (ad.linkType) {
                        case 1:
                            CommWebActivity.start(getContext(), ad.link);
                            dismiss();
                            break;
                        case 2:
                            //内部跳转链接：10001、10002、10004、10005
                            switch (ad.link) {
                                case "10001":
                                    OrderActivity.start(activity, OrderActivity.TYPE_CARD);
                                    break;
                                case "10002":
                                    EventBus.getDefault().post(new ActionEvent(EventAction.ACTION_HOME_SCENIC));
                                    break;
                                case "10004":
                                    EventBus.getDefault().post(new ActionEvent(EventAction.ACTION_HOME_VIP));
                                    break;
                                case "10005":
                                    OpenUpVipActivity.start(activity);
                                    break;
                            }
                            // The dialog closes even when the internal code matches none of the
                            // cases.
                            dismiss();
                            break;
                        case 3:
                            ScenicDetailActivity.start(activity, String.valueOf(ad.link));
                            dismiss();
                            break;
                    }
                    // Both trackers run for every non-null ad that was clicked, whatever its
                    // linkType. The analytics event id includes the page position.
                    BehaviorTracker.getInstance()
                            .track(BehaviorParam.Type.Vas_index, BehaviorParam.ChildType.Popup_click, ad.title);
                    final String eventId = "Popup(" + position + "_click";
                    MobclickAgent.onEvent(getContext(), eventId);
                }
            }
        });
        banner.update(bitmaps);
        // The 24-hour window counts from the moment the view is set up.
        PrefUtils.putLong(getContext(), LAST_SHOW_TIME_KEY, System.currentTimeMillis());
    }
}
