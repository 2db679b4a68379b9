/*
 * Builds an AWT Font from a "name,style,size" string split on a caller-given delimiter; any count
 * of tokens other than three gives 11-point plain Helvetica.
 */
import java.awt.Font;
import java.util.StringTokenizer;

// font parameters are given as "name,style,size", the style as plain, bold, italic or bolditalic
class fontc {

    static
    Font getFontSD(String str, String delimiter) {
        StringTokenizer tok = new StringTokenizer(str, delimiter);
        if (tok.countTokens() != 3) {
            return new Font("Helvetica", Font.PLAIN, 11);
        }
        String name = tok.nextToken().trim();
        String style = tok.nextToken().trim();
        // An unparsable size keeps this 11, so "Serif,bolditalic,big" gives 11-point bold italic
        // Serif.
        int size = 11;
        try {
            size = Integer.parseInt(tok.nextToken().trim());
        } catch (NumberFormatException ex) {
        }
        // Style words match ignoring case; any other word yields PLAIN.
        if (style.equalsIgnoreCase("bold"))
            return new Font(name, Font.BOLD, size);
        if (style.equalsIgnoreCase("italic"))
            return new Font(name, Font.ITALIC, size);
        if (style.equalsIgnoreCase("bolditalic"))
            return new Font(name, Font.BOLD | Font.ITALIC, size);
        return new Font(name, Font.PLAIN, size);
    }
}
