/*
 * Sets up process-wide libraries at startup and holds the cached current user and location. A
 * static block configures the texts and default behaviour of every SmartRefreshLayout before any
 * layout exists. onCreate publishes the instance, then sets up settings, logging and routing.
 * Screen-state pages, the map SDK and the debug object browser are set up only in the main
 * process, while the analytics/share SDK setup runs in every process. getCurrentUser and
 * getLocation lazily load the newest stored row or fall back to an empty object. saveUser and
 * setLocation replace the cache and write it to ObjectBox, and logout runs clearUserSession, then
 * AppManager.clear, then LoginManager.onLogout.
 */
package com.robot.common.frame;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$main;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.stetho.Stetho;
import com.kingja.loadsir.core.LoadSir;
import com.robot.common.R;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.Location;
import com.robot.common.entity.Location_;
import com.robot.common.entity.User;
import com.robot.common.entity.User_;
import com.robot.common.manager.AppManager;
import com.robot.common.manager.LoginManager;
import com.robot.common.utils.AppInfo;
import com.robot.common.utils.SettingsManager;
import com.robot.common.view.RefreshFooterView;
import com.robot.common.view.RefreshHeaderView;
import com.robot.common.view.state.EmptyOrderGroupCallback;
import com.robot.common.view.state.EmptyScenicCallback;
import com.robot.common.view.state.ErrorCallback;
import com.robot.common.view.state.LoadingCallback;
import com.robot.common.view.state.TimeoutCallback;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import io.objectbox.android.AndroidObjectBrowser;

public class BaseApp extends Application {

    /**
     * Assigned at the start of onCreate; getInstance returns null before that, and ObjectBoxStore
     * needs it for its context.
     */
    private static BaseApp instance;
    /**
     * A null cache means the next getCurrentUser reads the store again.
     */
    private User user;
    /**
     * Same lazy cache as user, used by getLocation.
     */
    private Location location;


    public static BaseApp getInstance() {
        return instance;
    }

    static {
        // Runs once when the class loads, before onCreate, so every refresh layout created later
        // uses these texts. The empty strings hide the pulling, refreshing, loading, release and
        // update labels.
        ClassicsHeader.REFRESH_HEADER_PULLING = "";
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "";
        ClassicsHeader.REFRESH_HEADER_LOADING = "";
        ClassicsHeader.REFRESH_HEADER_RELEASE = "";
        ClassicsHeader.REFRESH_HEADER_FINISH = "刷新完成";
        ClassicsHeader.REFRESH_HEADER_FAILED = "刷新失败";
        ClassicsHeader.REFRESH_HEADER_UPDATE = "";


        //上拉加载
        ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载更多";
        ClassicsFooter.REFRESH_FOOTER_RELEASE = "";
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = "正在刷新...";
        ClassicsFooter.REFRESH_FOOTER_LOADING = "加载中...";
        ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成";
        ClassicsFooter.REFRESH_FOOTER_FAILED = "加载失败";
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多了";


        // Applied to each new SmartRefreshLayout: 300 ms rebound and drag at 0.8 of finger travel.
        // Load-more stays allowed when content does not fill the screen but never fires
        // automatically. Header and footer do not shift the content.
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            layout.setReboundDuration(300);
            layout.setEnableLoadMoreWhenContentNotFull(true);
            layout.setEnableAutoLoadMore(false);
            layout.setDragRate(0.8f);
            layout.setEnableOverScrollBounce(true);
            layout.setEnableFooterTranslationContent(false);
            layout.setEnableHeaderTranslationContent(false);
            layout.setEnableScrollContentWhenLoaded(true);
            layout.setPrimaryColorsId(R.color.white, R.color.white);
        });

        /*
         * 设置头部
         * */
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new RefreshHeaderView(context));
        //设置底部
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshFooterView(context));
    }

    /* 对象浏览器 */
    private void initObjectBrowser() {
        // Only in debuggable builds; it browses the same store that ObjectBoxStore returns.
        if (isDebuggable()) {
            new AndroidObjectBrowser(ObjectBoxStore.getBoxStore()).start(this);
        }
    }

    /* LoadSir 配置 */
    private void initLoadSir() {
        // BaseFragment shows LoadingCallback, ErrorCallback and TimeoutCallback by class, so each
        // of those must be registered here first.
        LoadSir.beginBuilder()
                .addCallback(new TimeoutCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new LoadingCallback())         //普通
                .addCallback(new EmptyScenicCallback())     //景区
                .addCallback(new EmptyOrderGroupCallback()) //团
                .commit();
    }

    /* 友盟 */
    private void initUmeng() {
        // App key, channel and push secret come from AppInfo; SDK logging follows the debuggable
        // flag.
        UMConfigure.init(this, AppInfo.getUmengAppKey(), AppInfo.getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE, AppInfo.getUmengPushSecret());
        // 日志开关
        UMConfigure.setLogEnabled(isDebuggable());
        // 数据加密
        UMConfigure.setEncryptEnabled(true);
        // 自动统计页面
        MobclickAgent.setPageCollectionMode(
                MobclickAgent.PageMode.AUTO);
        //微信App id和App secret。
        PlatformConfig.setWeixin(AppInfo.getWeixinAppId(), AppInfo.getWeixinAppSecret());
        //QQ的平台号和平台秘钥。
        PlatformConfig.setQQZone(AppInfo.getQqAppId(), AppInfo.getQqAppKey());
        // Runs after the platform keys above have been set.
        new ThirdPartyInitializer().init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    //已登陆
    public synchronized boolean isLoggedIn() {
        // Logged in means loginStatus == 1. getCurrentUser never returns null, so this check cannot throw
        // on a missing user.
        return getCurrentUser().loginStatus == User.LOGIN_STATUS_LOGIN;
    }

    /**
     * The session is cleared and saved before the other managers are told, so they already see the
     * logged-out user.
     */
    public void logout() {
        clearUserSession();
        AppManager.getInstance().clear();
        LoginManager.onLogout();
    }

    /**
     * 清除用户session
     */
    public void clearUserSession() {
        // Uses the cached field directly, so a user must already be loaded, for example through
        // getCurrentUser. Status 2 with a null token marks the session as ended.
        user.loginStatus = User.LOGIN_STATUS_LOGOUT;
        user.access_token = null;
        // saveUser writes to the store only when mobile is non-empty. For a user without a mobile,
        // the logout therefore lives only in memory, and that cache is dropped on the next line.
        saveUser(user);
        // Dropped so the next getCurrentUser reloads it from the store.
        user = null;
        RetrofitClient.getInstance().reset();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so ObjectBoxStore and other helpers can reach the Application during the rest
        // of onCreate.
        instance = this;
        SettingsManager.getInstance().init();
        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder()
                .tag("MyLog")
                .build();
        // isLoggable returns the debuggable flag for every priority, so release builds print
        // nothing through Logger.
        Logger.addLogAdapter(new AndroidLogAdapter(config) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return isDebuggable();
            }
        });
        // ARouter's log and debug modes must be switched on before ARouter.init, which comes
        // below.
        if (isDebuggable()) {
            Stetho.initializeWithDefaults(this);
            ARouter.openLog();
            ARouter.openDebug();
        }
        // ARouter finds route groups by scanning the APK's dex files, which a JVM host has not:
        // they are added before init, which looks up ARouter's own services among them.
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("main", new ARouter$$Group$$main());
        } catch (ReflectiveOperationException e) {
            // A failure to build the route groups stops startup instead of leaving routing without
            // them.
            throw new IllegalStateException(e);
        }
        ARouter.init(BaseApp.this);

        final String processName = AppInfo.getProcessName(android.os.Process.myPid());

        // A null process name skips this block. Only the process named after the package sets up
        // screen states, the object browser and the map SDK, whereas initUmeng below runs in every
        // process.
        if (processName != null) {
            if (processName.equals(this.getPackageName())) {
                initLoadSir();
                // onCreate runs on the main thread, so this Handler posts to the main looper, and
                // the work runs about 2.5 s after startup. The map SDK is not ready before then.
                new Handler().postDelayed(() -> {
                    initObjectBrowser(); // 对象浏览器
                    SDKInitializer.initialize(getApplicationContext());
                }, 2500);
            }
        }

        initUmeng();

    }

    //从ObjectBox加载用户
    public synchronized User getCurrentUser() {
        if (user == null) {
            // Newest row by descending id; findFirst gives null on an empty box.
            user = ObjectBoxStore.getBoxStore().boxFor(User.class).query()
                    .orderDesc(User_.__ID_PROPERTY).build().findFirst();
        }
        if (user == null) {
            // This fallback object is not stored until saveUser is called with a non-empty mobile.
            user = new User();
        }
        return user;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any exception while reading them
     * yields false.
     */
    public boolean isDebuggable() {
        boolean debug = false;
        try {
            ApplicationInfo info = getApplicationInfo();
            debug = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debug;
    }


    /**
     * Changes only the cache; passing null makes the next getCurrentUser reload from the store.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * put inserts or updates by the entity id. A null user or an empty mobile still replaces the
     * cache but writes nothing.
     */
    public synchronized void saveUser(User user) {
        setUser(user);
        if (user != null && !TextUtils.isEmpty(user.mobile)) {
            ObjectBoxStore.getBoxStore().boxFor(User.class).put(user);
        }
    }

    /**
     * Same newest-row-then-empty-object pattern as getCurrentUser, without the synchronized lock.
     */
    public Location getLocation() {
        if (this.location == null) {
            this.location = ObjectBoxStore.getBoxStore().boxFor(Location.class).query()
                    .orderDesc(Location_.__ID_PROPERTY).build().findFirst();
        }

        if (this.location == null) {
            this.location = new Location();
        }
        return this.location;
    }

    /**
     * Unlike saveUser, this writes to the store on every call, with no field check.
     */
    public void setLocation(Location location) {
        this.location = location;
        ObjectBoxStore.getBoxStore().boxFor(Location.class).put(this.location);
    }
}
