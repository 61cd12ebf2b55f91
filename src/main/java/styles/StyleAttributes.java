/*
 * Mirrors the listenerClass attribute index of the HintView styleable from R.
 */
package styles;

import com.pridevio.rainbow.R;

public final class StyleAttributes {
    public static final int LISTENER_CLASS = R.styleable.HintView_listenerClass;
}
