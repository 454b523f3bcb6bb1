/*
 * Callback that takes one command whose parameters map each name to a list of strings.
 */
package com.adjust.testlibrary;

import java.util.List;
import java.util.Map;

public interface ICommandListener {
    public void executeCommand(String className, String functionName, Map<String, List<String>> params);
}
