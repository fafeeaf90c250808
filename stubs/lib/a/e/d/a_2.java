// Stand-in for the shortened androidx permission check: it is ContextCompat.checkSelfPermission.
package a.e.d;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a_2 {

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
