/*
 * Single-method callback with no arguments and no result; it can be written as a lambda.
 */
package app.ui;

public interface ConfirmCallback {
    void onConfirm();
}
