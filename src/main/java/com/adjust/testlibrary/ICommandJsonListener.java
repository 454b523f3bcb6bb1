/*
 * Callback that takes one command as a class name, a function name and JSON parameters.
 */
package com.adjust.testlibrary;

public interface ICommandJsonListener {
    public void executeCommand(String className, String functionName, String paramsJson);
}
