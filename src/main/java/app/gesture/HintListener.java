/*
 * Hint callback that also creates hint views; it is told when a hint type toggles or moves.
 */
package app.gesture;

import android.graphics.PointF;

public interface HintListener extends HintViewFactory {

    void onHintToggled(HintType type, boolean enable, PointF pos);

    void onHintPosition(HintType type, PointF pos);

}
