/*
 * Told whether the UI handled a key event, which decides whether Android gets it.
 */
package app.input;

public interface KeyEventCallback {
    void onKeyEventHandled(boolean handled);
}
