/*
 * Parameterless callback, used as TaskController's cancellation hook.
 */
package tasks;

public interface Action {
    void run();
}
