/*
 * Plain holder for one command: target class, function name, and parameters mapping each key to
 * its values.
 */
package com.adjust.testlibrary;

import java.util.List;
import java.util.Map;

public class TestCommand {
    public String className;
    public String functionName;
    public Map<String, List<String>> params;
}
