/*
 * The two kinds of hint reported to HintListener: gesture and method.
 */
package app.gesture;

public enum HintType {
    GESTURE,
    METHOD
}
