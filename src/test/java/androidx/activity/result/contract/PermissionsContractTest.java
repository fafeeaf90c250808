/*
 * Checks the RequestMultiplePermissions contract against the Robolectric application: when every
 * asked permission is already held it answers at once with a map of grants, when one is missing it
 * gives no early answer and builds the request intent instead, and a returned intent is parsed
 * back into a map. The test sits in the contract's own package, and grants() builds the expected
 * maps for comparison.
 */
package androidx.activity.result.contract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionsContractTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String ACCOUNTS = Manifest.permission.GET_ACCOUNTS;

    /**
     * JUnit makes a new test object for each test, so each test gets its own contract instance.
     */
    private final RequestMultiplePermissions contract = new RequestMultiplePermissions();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * HashMap equality ignores insertion order, so the expected map matches the parsed one however
     * its keys were added.
     */
    private static Map<String, Boolean> grants(boolean storage, boolean accounts) {
        Map<String, Boolean> map = new HashMap<>();
        map.put(STORAGE, storage);
        map.put(ACCOUNTS, accounts);
        return map;
    }

    @Test
    public void allGrantedResolvesAtOnceToTheGrants() {
        shadowOf(app).grantPermissions(STORAGE, ACCOUNTS);

        // Both permissions are held, so the synchronous result is non-null and no request needs to
        // be launched.
        ActivityResultContract.SynchronousResult<Map<String, Boolean>> result = contract.getSynchronousResult(app, new String[] {STORAGE, ACCOUNTS});

        assertEquals(grants(true, true), result.getValue());
    }

    @Test
    public void oneMissingMustBeAskedFor() {
        shadowOf(app).grantPermissions(STORAGE);
        String[] asked = {STORAGE, ACCOUNTS};

        // A null synchronous result means the caller must launch the intent from createIntent.
        assertNull(contract.getSynchronousResult(app, asked));
        Intent request = contract.createIntent(app, asked);
        // The intent lists every asked permission, including the storage one that is already
        // granted, not only the missing one.
        assertArrayEquals(asked, request.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS"));
    }

    @Test
    public void resultIntentParsesToGrantsAndCancelToNothing() {
        Intent data = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[] {STORAGE, ACCOUNTS})
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        // Names and results are paired by index, so a denied second entry maps ACCOUNTS to false.
        assertEquals(grants(true, false), contract.parseResult(Activity.RESULT_OK, data));
        // A canceled result gives an empty map even though the intent carries grant results.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, data).isEmpty());
    }
}
