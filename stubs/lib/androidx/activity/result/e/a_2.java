// Stand-in for the androidx activity-result contract base (androidx.activity.result.contract,
// not among the served libraries): how to ask for a result with an intent, how to read the result
// back, and an optional answer known without asking (a_3).
package androidx.activity.result.e;

import android.content.Context;
import android.content.Intent;

public abstract class a_2<I, O> {

    /** The intent that asks for the result. */
    public abstract Intent a(Context context, I input);

    /** Reads the result that came back. */
    public abstract O a(int resultCode, Intent intent);

    /** The result when it is known without asking, or null when the intent must be sent. */
    public a_3<O> b(Context context, I input) {
        return null;
    }

    /** A result known at once, without sending the intent. */
    public static final class a_3<T> {

        private final T value;

        public a_3(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }
}
