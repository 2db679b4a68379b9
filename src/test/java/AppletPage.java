/*
 * Serves a test as both the applet's stub and its context: constructor arguments become the tag's
 * parameters, show() hands this object to the applet and puts it in a packed, visible Frame, and
 * the context calls append to lists that tests read back. Document and code base are one fixed
 * URL, so relative links resolve against it. close() needs a prior show(), and printed() captures
 * what a block writes to System.out.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays the web page that holds an applet: serves the applet tag's parameters,
 * records showDocument and showStatus, and shows the applet in a visible Frame.
 */
class AppletPage implements AppletStub, AppletContext {
    final Map<String, String> params = new HashMap<String, String>();
    final List<String> documents = new ArrayList<String>();   // "url target" of each showDocument
    final List<String> statusLines = new ArrayList<String>();
    Frame frame;
    Applet applet;

    /**
     * Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException at
     * the last name, and a repeated name keeps its last value.
     */
    AppletPage(String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    // puts the applet on the page, w x h pixels, and shows it
    Applet show(Applet a, int w, int h) {
        applet = a;
        // Set before the frame is shown, so the applet's getParameter, getDocumentBase and
        // getAppletContext already answer from this object.
        a.setStub(this);
        a.setPreferredSize(new Dimension(w, h));
        frame = new Frame();
        frame.add(a);
        frame.pack();
        frame.setVisible(true);
        return a;
    }

    void close() {
        // Requires show() to have run, since applet and frame are set only there.
        applet.stop();
        frame.dispose();
    }

    String lastStatus() {
        // Null when no status was shown yet, otherwise the latest one, which may be an empty
        // string.
        return statusLines.isEmpty() ? null : statusLines.get(statusLines.size() - 1);
    }

    // the parameters of a page followed by more
    static String[] concat(String[] params, String... more) {
        // copyOf pads with nulls that arraycopy then fills; four params plus two more give an
        // array of six.
        String[] all = Arrays.copyOf(params, params.length + more.length);
        System.arraycopy(more, 0, all, params.length, more.length);
        return all;
    }

    // what the code prints on the console (System.out) while it runs
    static String printed(Callable<?> code) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush on, so each println reaches the buffer at once.
        System.setOut(new PrintStream(buf, true));
        try {
            code.call();
        } finally {
            // Restored in finally so an exception from the code still puts the console back before
            // it propagates; the captured text is then not returned.
            System.setOut(out);
        }
        return buf.toString();
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() {
        try {
            return new URL("http://localhost/menu/index.html");
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
    public URL getCodeBase() { return getDocumentBase(); }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {}

    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    /**
     * The one-argument form is recorded with target _self.
     */
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { documents.add(url + " " + target); }
    public void showStatus(String status) { statusLines.add(status); }
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
