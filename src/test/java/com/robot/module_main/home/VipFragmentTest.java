/*
 * Checks the VIP tab that MainActivity shows at launch, the once-a-day rule of the home ad dialog,
 * and the route of the open-VIP button through login. Each test starts from
 * LoginActivityTest.fresh and then MainActivityTest.launch. The expected data is fetched through
 * RetrofitClient's API service with synchronous execute calls, and compared with what the views
 * hold once TestApp.await sees them filled. Dialogs are found through ShadowDialog, which keeps
 * the dialogs that were shown.
 */
package com.robot.module_main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.robot.TestApp;
import com.robot.common.api.RetrofitClient;
import com.robot.common.net.respEntity.GoodRecommResp;
import com.robot.common.utils.HtmlUtils;
import com.robot.common.utils.PrefUtils;
import com.robot.common.view.HelpCenterListView;
import com.robot.common.view.HorRecyclerView;
import com.robot.common.view.dialog.UseRuleDialog;
import com.robot.huiyou.App;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.LoginActivityTest;
import com.robot.module_main.R;
import com.robot.module_main.dialogs.HomeAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VipFragmentTest {

    @Test
    public void showsThePriceSpotsRoutesAndQuestionsOfTheServer() throws Exception {
        App app = LoginActivityTest.fresh();
        // The expected values are fetched synchronously with execute, so a failed call or an empty
        // list throws here instead of failing at an assertion.
        String priceHtml = RetrofitClient.getApiService().getServiceList().execute().body().data.get(0).priceHtml;
        GoodRecommResp good = RetrofitClient.getApiService().getGoodRecommend().execute().body().data;
        int questions = RetrofitClient.getApiService().getQuestions().execute().body().data.size();
        MainActivity main = MainActivityTest.launch(app);
        HorRecyclerView<?> spots = main.findViewById(R.id.m_rv_vip_excellent_scenic);
        HorRecyclerView<?> routes = main.findViewById(R.id.m_rv_vip_excellent_path);
        TextView price = main.findViewById(R.id.m_tv_vip_price);
        HelpCenterListView help = main.findViewById(R.id.rv_vip_help);
        // Waits until both lists have data, the price text is not empty, and the help list holds
        // as many questions as the service returned.
        TestApp.await(() -> spots.getData() != null && routes.getData() != null && price.length() > 0
                && ((BaseQuickAdapter<?, ?>) help.getAdapter()).getData().size() == questions);
        // The price is compared as text after HtmlUtils.fromHtml, so only the rendered characters
        // count, not the markup.
        assertEquals(HtmlUtils.fromHtml(priceHtml, null).toString(), price.getText().toString());
        assertEquals(good.goodScenicDtoList.size(), spots.getData().size());
        assertEquals(good.goodLineDtoList.size(), routes.getData().size());
        assertTrue(main.findViewById(R.id.m_ll_vip_category).isShown());
    }

    @Test
    public void learnMoreShowsTheRulesAndTheAdShowsOnceADay() throws Exception {
        App app = LoginActivityTest.fresh();
        // A last-shown time of 0 lies far in the past, so the ad is expected to appear at launch.
        PrefUtils.putLong(app, "HOME_AD_LAST_TIME", 0);
        MainActivity main = MainActivityTest.launch(app);
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof HomeAdDialog);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.iv_dialog_home_ad_close).performClick();
        // A second ad shown by hand on the same day is expected to be held back; the count check
        // below requires that exactly one HomeAdDialog instance was ever shown.
        new HomeAdDialog(main).show();
        main.findViewById(R.id.m_tv_vip_learn_more).performClick();
        // the rules are looked up among the dialogs shown
        TestApp.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UseRuleDialog));
        Dialog ruleDialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UseRuleDialog).findFirst().get();
        // The expected rule text is the value of the dictionary entry with this key.
        String rules = RetrofitClient.getApiService().getDictMapping("HUIYOU_ANDROID_USE_RULES").execute().body().data.value;
        assertEquals(rules, ((TextView) ruleDialog.findViewById(com.robot.common.R.id.tv_rules)).getText().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HomeAdDialog).distinct().count());
        // a day later it shows again
        PrefUtils.putLong(main, "HOME_AD_LAST_TIME", System.currentTimeMillis() - 25 * 3600_000L);
        new HomeAdDialog(main).show();
        // Requiring a different instance from the closed ad keeps the old latest-dialog reference
        // from satisfying the wait.
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof HomeAdDialog && ShadowDialog.getLatestDialog() != ad);
    }

    @Test
    public void openButtonLeadsToLoginThenToTheScenicTab() throws Exception {
        App app = LoginActivityTest.fresh();
        MainActivity main = MainActivityTest.launch(app);
        main.findViewById(R.id.m_ll_open_vip_now).performClick();
        // When not signed in, the button is expected to ask for LoginActivity with request code 6.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(6, asked.requestCode);
        // The login activity is built from the very intent main asked for; after login, its result
        // code and intent are handed back to main through receiveResult.
        Activity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        LoginActivityTest.logIn(login, "13970010011");
        shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        TestApp.await(() -> true);
        assertEquals("ScenicHomeFragment", MainActivityTest.shown(main).getTag());
        // signed in, the button goes straight to the scenic tab
        MainActivityTest.tap(main, 0);
        main.findViewById(R.id.m_ll_open_vip_now).performClick();
        TestApp.await(() -> true);
        assertEquals("ScenicHomeFragment", MainActivityTest.shown(main).getTag());
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        // No login is asked for this time: either nothing was started for a result, or the intent
        // has no component.
        assertTrue(next == null || next.intent.getComponent() == null);
    }
}
