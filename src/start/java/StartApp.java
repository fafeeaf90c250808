/*
 * The app's start under Robolectric, its host here: starts the service stand-in, points the JVM at
 * it, launches the launcher activity Welcome, grants the permissions it asks for as a user would,
 * follows it to Start, prints the texts on the first screen and draws it to target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alvevo.activity.Start;
import com.alvevo.activity.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes Robolectric render views for real, so the bitmap drawn below holds
 * the screen's pixels instead of staying blank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        int port = stubserver.StubServer.start();
        testsupport.AppHarness.countTasks();
        System.out.println("Service stand-in on 127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.get(app);
        // AccountManager gets a com.google account that already holds a token under each of the
        // writely and wise token types, so asking for either type finds one.
        Account account = new Account("user@example.com", "com.google");
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "writely", "writely-token");
        accounts.setAuthToken(account, "wise", "wise-token");

        ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
        ShadowActivity shadow = shadowOf(welcome.get());
        // The result is null when Welcome asked for no permissions; the grant step is then
        // skipped, and Welcome must have started Start by itself.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            // The user taps Allow on each permission asked for.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // One PERMISSION_GRANTED per requested permission, in the same order, since
            // onRequestPermissionsResult pairs results with permissions by index.
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            welcome.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // The intent Welcome started is passed to Start unchanged, so Start receives the same
        // extras.
        Intent next = shadow.getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("Welcome did not open Start");
        }
        // setup() drives Start through create, start and resume, so onCreate launches LoadDataTask
        // here.
        Start start = Robolectric.buildActivity(Start.class, next).setup().get();
        testsupport.AppHarness.idle();

        View root = start.getWindow().getDecorView();
        System.out.println("=== " + start.getClass().getSimpleName() + " ===");
        printTexts(root);
        // A fixed 480 by 800 measure and layout gives the decor view the bitmap's size; an
        // unmeasured view may have zero size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints the text of each visible, non-empty TextView. A view that is
     * not VISIBLE returns before its children are visited, so its whole subtree is skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
