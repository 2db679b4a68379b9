/*
 * Converts an "r,g,b" parameter into an AWT Color, falling back to black and a console message
 * when the string is malformed.
 */
import java.awt.Color;
import java.util.StringTokenizer;

// colour parameters are given as "r,g,b", three numbers 0-255
class colorc {

    static
    Color ConvertColor(String str) {
        StringTokenizer tok = new StringTokenizer(str, ",");
        if (tok.countTokens() == 3) {
            // NumberFormatException is an IllegalArgumentException, so this one catch covers both
            // a non-number and a value outside 0-255 such as "255,300,0".
            try {
                return new Color(Integer.parseInt(tok.nextToken().trim()),
                                 Integer.parseInt(tok.nextToken().trim()),
                                 Integer.parseInt(tok.nextToken().trim()));
            } catch (IllegalArgumentException ex) {
            }
        }
        System.out.println("ColorError: Unable to build color of parameter " + str +
                           "! Expected three rgb-values ([0-255],[0-255],[0-255])");
        return Color.black;
    }
}
