/*
 * Maps an array of permission names to a map from each name to whether it is granted, for the
 * activity result API. getSynchronousResult answers at once only when every requested permission
 * is already granted. Otherwise the caller launches the intent from createIntent, which carries
 * the names under the permissions extra. parseResult reads the returned name and grant-code arrays
 * and pairs them by index.
 */
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        // A null or empty request yields an empty map right away, so nothing is launched.
        if (input == null || input.length == 0) {
            return new SynchronousResult<>(Collections.<String, Boolean>emptyMap());
        }
        boolean allGranted = true;
        Map<String, Boolean> grantStates = new ArrayMap<>();
        for (String p : input) {
            boolean granted = ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
            grantStates.put(p, granted);
            if (!granted) {
                allGranted = false;
            }
        }

        if (allGranted) {
            return new SynchronousResult<>(grantStates);
        }
        // Null means at least one permission is missing, so the request intent has to be launched.
        // The partial grantStates map is discarded.
        return null;
    }

    @Override
    public Intent createIntent(Context context, String[] input) {
        return createIntent(input);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // A cancelled or failed result reports no permissions at all rather than reporting them as
        // denied.
        if (resultCode != Activity.RESULT_OK) {
            return Collections.emptyMap();
        }
        if (intent == null) {
            return Collections.emptyMap();
        }

        String[] permissions =
                intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults =
                intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults == null || permissions == null) {
            return Collections.emptyMap();
        }

        Map<String, Boolean> result = new HashMap<>();
        // Entries are paired by position, and grantResults must have at least as many entries as
        // permissions. For example, names [A, B] with codes [GRANTED, DENIED] give A=true and
        // B=false.
        for (int i = 0, size = permissions.length; i < size; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }

        return result;
    }

    /**
     * The action and the permissions extra key written here are the same keys that parseResult
     * reads back.
     */
    static Intent createIntent(String[] input) {
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
    }

}
