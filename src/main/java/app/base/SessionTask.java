/*
 * Declares the single check step a session runs; BaseSession keeps one as sessionTask.
 */
package app.base;

public interface SessionTask {

    void check();
}
