/*
 * Prints console messages prefixed with the calling class, line number and method, found from a
 * fresh stack trace.
 */
package org.melvaria.util;

public class Debug {
    public static void line() {
        System.out.println(getMsg(""));
    }

    public static void warn(Object e) {
        System.out.println("Warn: " + getMsg(e));
    }

    public static void info(Object e) {
        System.out.println("Info: " + getMsg(e));
    }

    public static void println(Object e) {
        System.out.println(getMsg(e));
    }

    public static void print(Object e) {
        System.out.print(getMsg(e));
    }

    private static String getMsg(Object e) {
        // index 2 is the caller of the public Debug method
        StackTraceElement stack = new Throwable().getStackTrace()[2];
        // Gives, for example, Foo:42: run: followed by a new line and a tab before the message.
        return stack.getClassName() + ":" + stack.getLineNumber() + ": " + stack.getMethodName() + ":\n\t" + e;
    }


}
