/*
 * Reads an optional listener class name from styled attributes and builds that class by reflection
 * through its no-argument constructor. If the attribute is missing or anything fails, the listener
 * stays null.
 */
package app.gesture;

import android.content.res.TypedArray;

import styles.StyleAttributes;

public class HintConfig {

    private HintListener listener = null;

    public HintConfig(TypedArray data) {
        String className = data.getString(StyleAttributes.LISTENER_CLASS);
        if (className != null) {
            try {
                listener = (HintListener) Class.forName(className).newInstance();
            } catch (Exception ignored) {}
        }
    }

    public HintListener getListener() {
        return this.listener;
    }
}
