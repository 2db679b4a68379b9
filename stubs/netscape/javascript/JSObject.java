/*
 * Stand-in for the browser plug-in's JavaScript bridge (netscape.javascript.JSObject).
 * No browser plug-in hosts the applets any more and JDK 17's jdk.jsobject has no getWindow,
 * so the window of the page is replaced by this class: call prints the function's name
 * and its arguments on System.out and returns null.
 */
package netscape.javascript;

import java.applet.Applet;

public class JSObject {

    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    public Object call(String methodName, Object[] args) {
        StringBuffer buf = new StringBuffer("JSObject.call " + methodName + "(");
        String sep = "";
        for (int i = 0; args != null && i < args.length; i++) {
            if (args[i] != null) {
                buf.append(sep).append(args[i]);
                sep = ", ";
            }
        }
        System.out.println(buf.append(")"));
        return null;
    }
}
