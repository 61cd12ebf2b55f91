/*
 * Describes one change to apply to a transformation matrix: an optional scale, an optional pan
 * given either as a Point or as a ScaledPoint, plus animation, reverse, fill and start and end
 * offset settings. Instances are immutable; callers get one from factory.create, which hands a
 * fresh Builder to a Kotlin function, lets it call setters, then builds. The constructor rejects a
 * pan and a scaled pan together and records in hasPan whether either was given. A NaN scale stands
 * for no scale, which hasScale reports.
 */
package app.matrix;

import common.Logger;
import common.Point;
import common.ScaledPoint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FloatCompanionObject;


public final class MatrixUpdate {

    private final float scale;

    private final boolean pinned;

    private final boolean flagged;

    private final Point pan;

    private final ScaledPoint scaledPan;

    private final boolean animate;

    private final boolean reverse;

    private final Float startOffset;

    private final Float endOffset;

    private final boolean fill;

    private final boolean hasPan;

    /**
     * Rejects both pan forms at once with IllegalStateException; hasPan is true when exactly one
     * is present, e.g. a Point with a null ScaledPoint.
     */
    private MatrixUpdate(float scale, boolean pinned, boolean flagged, Point pan, ScaledPoint scaledPan, boolean animate, boolean reverse, Float startOffset, Float endOffset, boolean fill) {
        this.scale = scale;
        this.pinned = pinned;
        this.flagged = flagged;
        this.pan = pan;
        this.scaledPan = scaledPan;
        this.animate = animate;
        this.reverse = reverse;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.fill = fill;

        if (pan != null && scaledPan != null) {
            throw new IllegalStateException("Can only use either pan or scaledPan");
        }

        this.hasPan = (pan != null) || (scaledPan != null);
    }

    // Variant with an extra, unused marker argument; delegates to the private constructor.
    public MatrixUpdate(float scale, boolean pinned, boolean flagged, Point pan, ScaledPoint scaledPan, boolean animate, boolean reverse, Float startOffset, Float endOffset, boolean fill, DefaultConstructorMarker marker) {
        this(scale, pinned, flagged, pan, scaledPan, animate, reverse, startOffset, endOffset, fill);
    }

    public boolean getReverse() {
        return this.reverse;
    }

    public boolean getFlagged() {
        return this.flagged;
    }

    public boolean getHasPan() {
        return this.hasPan;
    }

    /**
     * Uses isNaN because NaN equals nothing, not even itself; setScale(Float.NaN, ...) therefore
     * also counts as no scale.
     */
    public boolean hasScale() {
        return !Float.isNaN(this.scale);
    }

    public boolean getFill() {
        return this.fill;
    }

    public Point getPan() {
        return this.pan;
    }

    public Float getStartOffset() {
        return this.startOffset;
    }

    public Float getEndOffset() {
        return this.endOffset;
    }

    public ScaledPoint getScaledPan() {
        return this.scaledPan;
    }

    public float getScale() {
        return this.scale;
    }

    public boolean getAnimate() {
        return this.animate;
    }

    public boolean getPinned() {
        return this.pinned;
    }

    public static final class Builder {
        /**
         * Starts as NaN so an update built without setScale reports hasScale false.
         */
        private float scale = FloatCompanionObject.INSTANCE.getNaN();
        private boolean scaleFlag;
        private boolean scaleUnset;
        private Point pan;
        private ScaledPoint scaledPan;
        private boolean animate;
        private boolean reverse;
        private Float startOffset;
        private Float endOffset;
        /**
         * Fill is on unless setFill(false) is called.
         */
        private boolean fill = true;

        public final MatrixUpdate build() {
            // scaleUnset goes in the pinned position and scaleFlag in the flagged position; the
            // marker argument is null.
            return new MatrixUpdate(this.scale, this.scaleUnset, this.scaleFlag, this.pan, this.scaledPan, this.animate, this.reverse, this.startOffset, this.endOffset, this.fill, (DefaultConstructorMarker) null);
        }

        /**
         * Each pan setter clears the other pan form, so a Builder never holds both and build never
         * reaches the constructor's IllegalStateException; the last pan setter called wins.
         */
        public final void setPan(Point pan, boolean reverse) {
            this.scaledPan = null;
            this.pan = pan;
            this.animate = true;
            this.reverse = reverse;
        }

        public final void setScaledPan(ScaledPoint scaledPan, boolean reverse) {
            this.scaledPan = scaledPan;
            this.pan = null;
            this.animate = true;
            this.reverse = reverse;
        }

        /**
         * Like setPan but with animate false; a later setReverse call still overrides reverse.
         */
        public final void setPanWithoutAnimate(Point pan, boolean reverse) {
            this.scaledPan = null;
            this.pan = pan;
            this.animate = false;
            this.reverse = reverse;
        }

        public final void setScaledPanWithoutAnimate(ScaledPoint scaledPan, boolean reverse) {
            this.scaledPan = scaledPan;
            this.pan = null;
            this.animate = false;
            this.reverse = reverse;
        }

        public final void setOffsets(Float startOffset, Float endOffset) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
        }

        public final void setFill(boolean fill) {
            this.fill = fill;
        }

        public final void setReverse(boolean reverse) {
            this.reverse = reverse;
        }

        /**
         * The flagged argument reaches the update's flagged field through build.
         */
        public final void setScale(float scale, boolean flagged) {
            this.scale = scale;
            this.scaleUnset = false;
            this.scaleFlag = flagged;
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * A new Builder is made on every call, so no state is shared between updates; whatever
         * setters the function calls decide the result.
         */
        public final MatrixUpdate create(Function1<? super Builder, Unit> builder) {
            Builder matrixUpdate = new Builder();
            builder.invoke(matrixUpdate);
            return matrixUpdate.build();
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    private static final String tag;

    static {
        // getSimpleName yields "MatrixUpdate", used as the logger's name; assigning logger here,
        // above its declaration, is legal because it is a plain assignment inside a static
        // initializer.
        tag = MatrixUpdate.class.getSimpleName();
        logger = Logger.FACTORY.create(tag);
    }

    /**
     * One shared Factory; create keeps no state between calls.
     */
    public static final Factory factory = new Factory(null);
    private static final Logger logger;
}
