package com.robot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.robot.common.api.ApiService;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.ObjectBoxStore;
import com.robot.common.manager.AppManager;
import com.robot.common.manager.ExecutorManager;
import com.robot.common.net.reqEntity.LoginParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.LoginResp;
import com.robot.common.utils.SettingsManager;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.picker.AreaCache;
import com.robot.huiyou.App;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

import io.objectbox.BoxStore;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import server.ApiServer;

/**
 * The app's tests start it as Android would, pointed at the server stand-in: the server setting
 * is written into the app's preferences before the app is created (test classes use
 * {@code @LazyApplication(LazyLoad.ON)}).
 */
public final class TestApp {
    public static final ApiServer SERVER;
    private static final Map<String, LoginResp> SESSIONS = new HashMap<>();
    private static String payingUrl;

    static {
        // Libraries tell Android by the VM's name (Retrofit then answers on the main looper).
        System.setProperty("java.vm.name", "Dalvik");
        try {
            SERVER = ApiServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static App start() {
        try {
            Path prefs = RuntimeEnvironment.getTempDirectory()
                    .createIfNotExists("com.robot.huiyou-dataDir").resolve("shared_prefs");
            // A second start in the same test finds the app already there.
            if (Files.exists(prefs.resolve(SettingsManager.PREFS_NAME + ".xml"))) {
                return (App) RuntimeEnvironment.getApplication();
            }
            freshProcess();
            Files.createDirectories(prefs);
            Files.write(prefs.resolve(SettingsManager.PREFS_NAME + ".xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                    + "<map><string name=\"" + SettingsManager.KEY_SERVER_URL + "\">" + SERVER.baseUrl() + "</string></map>\n").getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Each test starts the app as a new process would: static state that an earlier test left in
     * the app and its libraries (same class loader) is dropped.
     */
    private static void freshProcess() {
        try {
            // the store of an earlier start is closed: ObjectBox opens a folder once at a time
            Field store = ObjectBoxStore.class.getDeclaredField("boxStore");
            store.setAccessible(true);
            if (store.get(null) != null) ((BoxStore) store.get(null)).close();
            store.set(null, null);
            set(RetrofitClient.class, "instance", null);
            set(RetrofitClient.class, "apiService", null);
            set(AreaCache.class, "instance", null);
            set(EventBus.class, "defaultInstance", null);
            set(ARouter.class, "hasInit", false);
            set(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
            set(PushAgent.class, "instance", null);
            set(UMShareAPI.class, "instance", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppManager.getInstance().clear();
        ShareAction.last = null;
        ((ScheduledThreadPoolExecutor) ExecutorManager.getInstance().getScheduledExecutor()).getQueue().clear();
    }

    private static void set(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Signs the app in as the server's user with this mobile (registered if new), as login does.
     * The server is shared by all tests and refuses a second SMS within 60 s, so a session the
     * server still knows is reused.
     */
    public static void signIn(String mobile) {
        try {
            LoginResp resp = SESSIONS.get(mobile);
            if (resp == null || !save(resp)) {
                ApiService api = RetrofitClient.getApiService();
                String msgId = api.sendLoginCode(CryptoUtils.encrypt(mobile)).execute().body().data.id;
                LoginParams params = new LoginParams();
                params.mobile = CryptoUtils.encrypt(mobile);
                params.msgId = msgId;
                params.msgCode = CryptoUtils.encrypt(SERVER.lastCode(mobile));
                resp = api.loginByCode(params).execute().body().data;
                SESSIONS.put(mobile, resp);
                save(resp);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean save(LoginResp resp) throws IOException {
        User user = new User();
        user.mobile = resp.mobile;
        user.loginStatus = User.LOGIN_STATUS_LOGIN;
        user.access_token = resp.access_token;
        BaseApp.getInstance().saveUser(user);
        RetrofitClient.getInstance().reset();
        BaseResponse<User> info = RetrofitClient.getApiService().getUserInfo().execute().body();
        return info != null && info.success;
    }

    /**
     * The billing side: from now until the next start, the app talks to the server stand-in
     * through a pass-through that marks each new order paid before the app can ask about it.
     */
    public static synchronized void payEveryOrder() throws IOException {
        if (payingUrl != null) {
            RetrofitClient.getInstance().setBaseUrl(payingUrl);
            return;
        }
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", ex -> {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + ex.getRequestURI().toString().substring(1)).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            ex.getRequestHeaders().forEach((k, v) -> c.setRequestProperty(k, v.get(0)));
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            byte[] answer = c.getInputStream().readAllBytes();
            if (ex.getRequestURI().getPath().endsWith("/pay/order")) {
                SERVER.markPaid(JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject()
                        .getAsJsonObject("data").get("orderNo").getAsString());
            }
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        proxy.start();
        payingUrl = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
        RetrofitClient.getInstance().setBaseUrl(payingUrl);
    }

    /**
     * Runs the main looper, where the server's answers arrive, until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
