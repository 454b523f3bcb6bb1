/*
 * Callback with one no-argument method, onExit, for implementers to handle an exit.
 */
package com.adjust.testlibrary;

public interface IOnExitListener {
    public void onExit();
}
