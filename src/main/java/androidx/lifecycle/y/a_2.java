package androidx.lifecycle.y;

public final class a_2 {
    /**
     * This is a compile-time constant, so callers inline the value rather than reading this field.
     */
    public static final int view_tree_view_model_store_owner = 2131165603;
}
