/*
 * Checks the permission gate Welcome puts before Start. With the four permissions the tests grant,
 * it starts Start at once. Otherwise it asks only for the missing ones and starts nothing else
 * until the answer comes. welcomeWith grants permissions on the shadow application before building
 * Welcome, because setup() runs create, start and resume in one go. Robolectric records a request
 * both as the last requested permission and as a started activity with the system request action,
 * so tests pop the started intents in order.
 */
package com.alvevo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private ShadowActivity welcomeWith(String... granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(granted);
        return shadowOf(Robolectric.buildActivity(Welcome.class).setup().get());
    }

    @Test
    public void allPermissionsGrantedOpensStart() {
        ShadowActivity welcome = welcomeWith(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        assertEquals(Start.class.getName(), welcome.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoMissingAreRequestedAndStartStaysClosed() {
        ShadowActivity welcome = welcomeWith(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // Only the two ungranted permissions are requested, storage first, then wake lock.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK},
                welcome.getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", welcome.getNextStartedActivity().getAction());
        // After the request intent the queue is empty, so Start was not opened.
        assertNull(welcome.getNextStartedActivity());
    }

    @Test
    public void storageAloneMissingIsRequestedToo() {
        ShadowActivity welcome = welcomeWith(Manifest.permission.WAKE_LOCK, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // Storage alone missing still triggers a request, and it holds just that one permission.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                welcome.getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", welcome.getNextStartedActivity().getAction());
        assertNull(welcome.getNextStartedActivity());
    }

    @Test
    public void homeAndBackKeepsTheFirstRequestPendingUntilItIsAnswered() {
        ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class).setup();
        ShadowActivity welcome = shadowOf(controller.get());
        // Nothing is granted here. Leaving and returning cycles the lifecycle, and a single
        // request intent in the queue shows that resuming does not ask again while the first
        // request is unanswered.
        controller.pause().stop().restart().resume();
        Intent request = welcome.getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        assertNull(welcome.getNextStartedActivity());

        String[] asked = welcome.getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length]; // each PackageManager.PERMISSION_GRANTED
        // The permissions are granted on the shadow first, so checks Welcome makes after the
        // result agree with the reply.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The answer arrives as an activity result on the original request intent, carrying the
        // system's name and result extras.
        welcome.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        // Once the pending request is answered with grants, Welcome opens Start.
        assertEquals(Start.class.getName(), welcome.getNextStartedActivity().getComponent().getClassName());
    }
}
