package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import belmeria.dpp4.mithril.MithrilCanvas;

/** This class represents a graphical item which draws static text, handling
    the case when the text is too large for the available space.
*/
public final class TextLabel extends Item {
    private Font font;
    private int color;
    private String text, wrappedText;

    /** Used to decide whether only text that fits in the available
        space will be paint (true) or if the panel will be grown to
        fit the text (false). By default, it is false.
    */
    public boolean ellipsis;

    /** When set, each line is drawn centred in the label's width. */
    public boolean centered;

    private int[] lineOffsets;

    /**
     * A null text is stored as empty. The label starts one line high and as wide as the whole
     * text.
     */
    public TextLabel(String txt, Font f, int c) {
        text = "";
        wrappedText = "";
        ellipsis = false;

        if (txt == null)
            txt = "";

        font = f;
        color = c;

        setText(txt);
    }

    public final void paint(MithrilCanvas app) {
        if (visible) {
            prepare(app);

            app.graphics.setFont(font);
            app.graphics.setColor(color);

            String s = null;

            // lineOffsets holds a start and end pair for each line. Only layout sets it, so layout
            // must run before paint.
            for (int i = 0; i < lineOffsets.length - 1; i += 2) {
                s = wrappedText.substring(lineOffsets[i], lineOffsets[i+1]);

                if (centered)
                    app.graphics.drawString(s, x + width / 2, y + font.getHeight() * (i / 2),
                                            Graphics.TOP|Graphics.HCENTER);
                else
                    app.graphics.drawString(s, x, y + font.getHeight() * (i / 2),
                                            Graphics.TOP|Graphics.LEFT);
            }
        }
    }

    public final void setText(String text) {
        this.text = text;

        setSize(getMinSize());
    }

    public final int[] getContentSize() {
        int size[] = new int[2];

        for (int i = 0; i < lineOffsets.length - 1; i += 2) {
            size[0] = Math.max(size[0], font.stringWidth(
                wrappedText.substring(lineOffsets[i], lineOffsets[i + 1])));
            size[1] += font.getHeight();
        }

        return size;
    }

    public final void doLayout() {
        wrappedText = text;

        Vector tmp = null;

        // maxLines comes from the height set before this layout, which ellipsis mode keeps.
        int maxLines = height / font.getHeight();

        int lineStart = 0, lastWord = 0;

        tmp = new Vector();
        // The first line starts at offset 0. Offsets are buffered as strings and parsed below.
        tmp.addElement("0");

        for (int i = 0; i < wrappedText.length(); i++) {
            if (wrappedText.charAt(i) == ' ')
                lastWord = i;

            // A carriage return never ends a line or triggers a break, but it stays in the text.
            if (wrappedText.charAt(i) != '\r') {
                if (wrappedText.charAt(i) == '\n') {
                    lineStart = i;
                    // A newline ends the line at itself. The next line starts after it, unless it
                    // is the last character.
                    tmp.addElement(lineStart + "");

                    if (lineStart + 1 < wrappedText.length()) {
                        tmp.addElement((lineStart + 1) + "");
                    }
                }

                if (font.stringWidth(wrappedText.substring(lineStart, i + 1)) >
                        width) {
                    // An open line leaves an odd count, so (tmp.size() + 1) / 2 is the current
                    // line number. On the last allowed line the text is cut and ends with "...".
                    if (ellipsis && (tmp.size() + 1) / 2 == maxLines) {
                        wrappedText = wrappedText.substring(0, i-3) + "...";
                        break;
                    } else if (lastWord > lineStart) {
                        // A break at the last space drops that space: the line ends at it, the
                        // next line starts one past it, and the scan resumes there.
                        i = lastWord;
                        lineStart = lastWord;
                    } else {
                        // Inside a word the line ends before the character that does not fit,
                        // and the next line starts at that character.
                        lineStart = i;
                        tmp.addElement(lineStart + "");
                        tmp.addElement(lineStart + "");
                        continue;
                    }

                    tmp.addElement(lineStart + "");

                    if (lineStart + 1 < wrappedText.length()) {
                        tmp.addElement((lineStart + 1) + "");
                    }
                }
            }
        }

        // Closes the final line at the end of the text.
        tmp.addElement(wrappedText.length() + "");

        lineOffsets = new int[tmp.size()];

        for (int i = 0; i < lineOffsets.length; i++)
            lineOffsets[i] = Integer.parseInt((String)tmp.elementAt(i));

        // Without ellipsis the label grows to fit every line.
        if (! ellipsis)
            height = (lineOffsets.length / 2) * font.getHeight();
    }

    public final int[] getMinSize() {
        int[] size = new int[2];

        size[0] = font.stringWidth(text);
        size[1] = font.getHeight();

        return size;
    }
}
