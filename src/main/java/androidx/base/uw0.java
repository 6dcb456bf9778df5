package androidx.base;

import java.util.List;

/**
 * Permission callback whose granted case goes to {@link tw0}.
 */
public interface uw0 extends jw0 {
    @Override
    default void a(List<String> granted, boolean all) {
        tw0.a(this, granted, all);
    }
}
