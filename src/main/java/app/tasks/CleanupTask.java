/*
 * An action passed to revertFromOverlay, to run once the overlay is released.
 */
package app.tasks;

public interface CleanupTask {
    void run();
}
