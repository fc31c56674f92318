package com.lorbelix.kuaijiqianxian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import io.reactivex.functions.BiConsumer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import stubs.server.StubServer;

/**
 * Starts the backend stand-in in-process on a free port and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("app.base.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("app.base.url");
    }

    /** Runs the main looper, its clock moving on 20 ms a turn, until the condition holds; fails after thirty seconds. */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper until the reference is set: its value. */
    protected static <T> T await(AtomicReference<T> ref) {
        until(() -> ref.get() != null);
        return ref.get();
    }

    /** Registers the phone with the code the server sent, then logs in: the user as the server gives it. */
    protected static UserInfo signUp(String tel, String pwd) {
        AtomicReference<HHSoftBaseResponse> sent = new AtomicReference<>();
        LoginDataManager.getVerifyCode("1", tel, (call, r) -> sent.set(r), FAIL);
        await(sent);
        AtomicReference<HHSoftBaseResponse<String>> registered = new AtomicReference<>();
        LoginDataManager.register("", tel, server.lastSms(tel), pwd, "0", "0", (call, r) -> registered.set(r), FAIL);
        await(registered);
        AtomicReference<HHSoftBaseResponse<UserInfo>> login = new AtomicReference<>();
        LoginDataManager.login("", tel, pwd, "0", "0", (call, r) -> login.set(r), FAIL);
        return await(login).object;
    }

    /** An error callback that fails the test. */
    protected static final BiConsumer<Call<String>, Throwable> FAIL = (call, error) -> {
        throw new AssertionError("request failed", error);
    };
}
