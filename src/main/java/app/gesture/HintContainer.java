/*
 * Frame layout that keeps at most one hint view per integer id and moves them with the pointer.
 * attachView removes the view already under that id and adds the factory's new one. moveView stops
 * the view's running animation and centres view 1 on the first pointer.
 */
package app.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

public class HintContainer extends FrameLayout {

    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, View> views = new HashMap<>();

    public HintContainer(Context context) {
        super(context);
    }

    public void moveView(int viewId, PointF[] positions) {
        View hintView = views.get(viewId);
        if (hintView == null) {
            return;
        }

        hintView.clearAnimation();
        // only view 1 follows the first pointer, centred on it
        if (viewId == 1) {
            // Example: a 40 by 20 view at pointer (100, 50) gets translation (80, 40). positions
            // must hold at least one point.
            int x = (int) (positions[0].x - (hintView.getWidth() / 2));
            int y = (int) (positions[0].y - (hintView.getHeight() / 2));
            hintView.setTranslationX(x);
            hintView.setTranslationY(y);
        }
    }

    public void attachView(int viewId, HintViewFactory factory) {
        View old_view = views.get(viewId);
        // The old view leaves the layout before the replacement is built; a null factory or a null
        // view means nothing new is added.
        if (old_view != null) {
            removeView(old_view);
        }
        if (factory == null) {
            return;
        }
        View view = factory.createView(getContext(), this);
        if (view != null) {
            views.put(viewId, view);
            addView(view);
        }
    }

}
