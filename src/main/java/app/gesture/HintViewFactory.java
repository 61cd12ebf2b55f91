/*
 * Creates a hint view for a parent; HintContainer adds nothing when it returns null.
 */
package app.gesture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface HintViewFactory {

    View createView(Context context, ViewGroup parent);

}
