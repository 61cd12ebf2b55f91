/*
 * Records the raw x position where a press starts; on release, calls onSlideComplete if the finger
 * moved at least 100 density-independent pixels sideways.
 */
package network;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Touch listener of a slide-to-accept control: a finger that slides far enough sideways completes the slide. */
public abstract class SlideTouchListener implements View.OnTouchListener {

    private final float distance;
    private float startX;

    public SlideTouchListener(Context context) {
        // Converts 100 dp to pixels; for example, on a screen of density 2 the distance is 200 px.
        distance = 100 * context.getResources().getDisplayMetrics().density;
    }

    public abstract void onSlideComplete();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getRawX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getRawX() - startX) >= distance) {
            onSlideComplete();
        }
        // Returning true consumes every event, so the view's own click handling never receives
        // them.
        return true;
    }
}
