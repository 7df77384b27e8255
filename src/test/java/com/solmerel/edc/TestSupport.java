package com.solmerel.edc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevan.library.AppConfig;
import com.galnevan.library.base.BaseManager;
import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.SharedUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.User;
import com.galnevan.library.data.bean.UserAuth;
import com.solmerel.edc.db.group.AuthManager;
import com.solmerel.edc.http.result.BaseResult;
import com.solmerel.edc.http.result.ListUserAuthCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskStudy;
import com.solmerel.edc.http.taskiml.TaskUser;
import com.solmerel.edc.modules.patient.query.QueryLoadManager;

import butterknife.internal.DebouncingOnClickListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import java.util.concurrent.Callable;

import studyserver.StudyServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared test plumbing: fresh process-wide singletons per test, and waiting for async results. */
public final class TestSupport {

    /** One address for the whole run: Protocol builds its URLs once, when it is first loaded. */
    private static int serverPort;

    private TestSupport() {
    }

    /**
     * Starts a fresh study-server stand-in and points the app's "link" setting at it (the app's
     * SplashActivity reads it into AppConfig.HOST_URL; set here too for code run without the splash).
     */
    public static StudyServer startServer() throws Exception {
        StudyServer server = StudyServer.start(serverPort);
        serverPort = server.port();
        SharedUtil.getIns().putString("link", server.baseUrl());
        AppConfig.HOST_URL = server.baseUrl();
        return server;
    }

    /** Robolectric gives every test a new Application; the app's static singletons must follow it. */
    public static void resetSingletons() throws Exception {
        setStatic(BaseManager.class, "liteOrm", null);
        Constructor<?> c = Class.forName("com.galnevan.library.base.runtime.RunTimeDataResource").getDeclaredConstructor();
        c.setAccessible(true);
        Field f = RunDataIns.class.getDeclaredField("dataResource");
        f.setAccessible(true);
        f.set(RunDataIns.INS, c.newInstance());
        // ButterKnife's click guard is re-armed by a posted message a test may not live to run.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        setStatic(QueryLoadManager.class, "instance", null);
        setStatic(QueryLoadManager.class, "mPatientId", 0);
        setStatic(AuthManager.class, "mCurrentUserId", 0);
    }

    public static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (OkHttp answers arrive on worker threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The study's detail as the server gives it (what the study list hands the home screen). */
    public static Study study(int studyId) throws Exception {
        final Study[] study = new Study[1];
        TaskStudy.getInstance().getStudyDetail(studyId, new MCallBack<Study>() {
            @Override
            public void onResponse(Study response, int id) {
                study[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
        TestSupport.await(() -> study[0] != null);
        return study[0];
    }

    /**
     * Logs in through the app's own calls, storing what LoginActivity stores: token, token name,
     * user and permissions. Returns the user.
     */
    public static User login(String name, String password) throws Exception {
        final Object[] out = new Object[3];
        TaskUser.getInstance().doLogin(name, password, new MCallBack<BaseResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                out[0] = e;
            }

            @Override
            public void onResponse(BaseResult response, int id) {
                out[0] = response;
            }
        });
        await(() -> out[0] != null);
        BaseResult result = (BaseResult) out[0];
        RunDataIns.INS.getIns().setToken(result.getResultMessage());
        RunDataIns.INS.getIns().setTokenName(name);
        TaskUser.getInstance().getUser(new MCallBack<User>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                out[1] = e;
            }

            @Override
            public void onResponse(User response, int id) {
                RunDataIns.INS.getIns().setUser(response);
                out[1] = response;
            }
        });
        await(() -> out[1] != null);
        TaskUser.getInstance().getUserAuthList(new ListUserAuthCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                out[2] = e;
            }

            @Override
            public void onResponse(List<UserAuth> response, int id) {
                AuthManager.getIns().saveAuthList(response);
                out[2] = response;
            }
        });
        await(() -> out[2] != null);
        return (User) out[1];
    }

    /** The views of a type under root, depth first. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The first text view under root showing exactly this text, null when none does. */
    public static TextView find(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** Lets time pass (timers, animations, server answers) until the activity starts another one. */
    public static Intent awaitStarted(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(activity).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no activity started");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    public interface Start {
        void run(MCallBack<BaseResult> cb);
    }

    /** Makes a request and waits for its answer, which must be a success. */
    public static BaseResult post(Start start) throws Exception {
        BaseResult[] out = new BaseResult[1];
        start.run(new MCallBack<BaseResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(BaseResult response, int id) {
                out[0] = response;
            }
        });
        await(() -> out[0] != null);
        assertEquals(out[0].getErrorMessage(), 1, out[0].getCallResult());
        return out[0];
    }
}
