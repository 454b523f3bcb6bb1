/*
 * Callback that takes one whole command as a single JSON string.
 */
package com.adjust.testlibrary;

public interface ICommandRawJsonListener {
    public void executeCommand(String jsonCommand);
}
