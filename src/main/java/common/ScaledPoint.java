package common;

// a point in scaled (zoomed) coordinates
public class ScaledPoint {
    /**
     * A separate type from Point, so one cannot be passed where the other is expected.
     */
    public final float x;
    public final float y;

    public ScaledPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
