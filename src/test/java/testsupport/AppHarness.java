package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import app.loader.DataLoader;
import app.stock.db.SymbolDatabaseHelper;
import app.stock.symbols.SymbolLoader;

import com.alvevo.activity.Start;
import com.alvevo.activity.Welcome;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * Starts the app as a user would: the service stand-in, the app's permissions granted, a Google
 * account with tokens, then Welcome, which opens Start.
 */
public final class AppHarness {

    public static ActivityController<Start> controller;

    /** AsyncTasks handed to the pool and not yet finished, counted from their hand-over on. */
    private static final AtomicInteger pending = new AtomicInteger();
    private static final Executor COUNTING = command -> {
        pending.incrementAndGet();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                command.run();
            } finally {
                pending.decrementAndGet();
            }
        });
    };

    public static Start launch() {
        try {
            StubServer.start();
            resetStatics();
            countTasks();
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            AccountManager accounts = AccountManager.get(app);
            Account account = new Account("user@example.com", "com.google");
            shadowOf(accounts).addAccount(account);
            accounts.setAuthToken(account, "writely", "token-writely");
            accounts.setAuthToken(account, "wise", "token-wise");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException("Welcome did not open Start");
        }
        controller = Robolectric.buildActivity(Start.class, next).setup();
        idle();
        return controller.get();
    }

    /** From here on this test's AsyncTasks are counted, so that idle() waits for them. */
    public static void countTasks() {
        pending.set(0);
        ShadowPausedAsyncTask.overrideExecutor(COUNTING);
    }

    /** Runs the main looper and waits for AsyncTask work until both stay quiet (at most 20 s). */
    public static void idle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pending.get() > 0;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Static state of the app's classes outlives a test (one class loader for all of them). */
    private static void resetStatics() throws Exception {
        DataLoader.loaded = false;
        DataLoader.portfolioStore = null;
        DataLoader.quoteDefaultSorter = DataLoader.quoteNameSorter;
        DataLoader.portfolioDefaultSorter = DataLoader.portfolioDayPnLSorter;
        SymbolLoader.symbols.clear();
        Field instance = SymbolDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((SymbolDatabaseHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }
}
