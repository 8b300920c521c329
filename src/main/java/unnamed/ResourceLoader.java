/*
 * Builds and caches a table of fonts, string properties and images for the screen. On the first
 * call it adds fixed system fonts, then reads properties.xml and resources.xml in turn through one
 * shared Reader. A static screenCache collects the entries during the load. The finished table is
 * stored under a fixed size key, so later calls return the same Hashtable.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.UnsupportedDisplayException;

/** Loads the Mithril properties and image resources. */
public class ResourceLoader {

    /**
     * This is the table being filled during a load; loadProperties and loadResources write into
     * it, so it must be created before either of them runs.
     */
    private static Hashtable screenCache;
    /**
     * Finished tables are kept here by size key; the only key used is "240x320", so the files are
     * read once.
     */
    private static Hashtable resourcesByScreen = new Hashtable();
    private static Reader xmlReader = new Reader();

    public static Hashtable getScreenResources() throws NestedException, IOException, UnsupportedDisplayException {
        String screenSize = "240x320";
        // Only the first call reads the files, and every later call returns the cached table.
        if (!resourcesByScreen.containsKey(screenSize)) {
            InputStream in = ResourceLoader.class.getResourceAsStream("/belmeria/dpp4/mithril/conf/properties.xml");
            xmlReader.setInput(new InputStreamReader(in));
            screenCache = new Hashtable();

            screenCache.put("font.small", Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            screenCache.put("font.small_bold", Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            screenCache.put("font.medium", Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            screenCache.put("font.medium_bold", Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            screenCache.put("font.large", Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));

            // The properties file is read before the resources file, and setInput points the
            // shared reader at each stream before it is parsed.
            loadProperties(false);
            in.close();

            in = ResourceLoader.class.getResourceAsStream("/belmeria/dpp4/mithril/conf/resources.xml");
            xmlReader.setInput(new InputStreamReader(in));
            loadResources(false);
            in.close();

            // The table is cached only after both files load; if either throws, nothing is stored
            // and the next call tries again.
            resourcesByScreen.put(screenSize, screenCache);
        }
        return (Hashtable) resourcesByScreen.get(screenSize);
    }

    /**
     * Reads a list of (key, value) properties and adds them to {@code screenCache}.
     */
    private static void loadProperties(boolean save) {
        xmlReader.next();
        xmlReader.require(2, null, "properties");
        // The loop keeps going while the next event is a "property" tag. Anything else ends it,
        // and the check after the loop must then match the closing "properties" tag.
        while (xmlReader.next() == 2 && xmlReader.getName().equals("property")) {
            xmlReader.require(2, null, "property");
            // Key and value are read by attribute position, so each property must list its key
            // attribute before its value.
            String key = xmlReader.getAttributeValue(0);
            String value = xmlReader.getAttributeValue(1);

            xmlReader.next();
            xmlReader.require(3, null, "property");

            screenCache.put(key, value);
        }

        xmlReader.require(3, null, "properties");
    }

    /** Reads a list of (id, image path) pairs, loads the images and adds them to screenCache. */
    private static void loadResources(boolean save) {
        String id, path;
        Image icon;
        try {
            xmlReader.next();
            xmlReader.require(2, null, "resources");
            // Each resource must hold an "id" element followed by a "path" element, and the image
            // loaded from path is stored under id.
            while (xmlReader.next() == 2 && xmlReader.getName().equals("resource")) {
                xmlReader.require(2, null, "resource");

                id = readTagText(false, "id");

                path = readTagText(false, "path");

                if ((icon = Image.createImage(path)) == null) {
                    throw new IOException("VCAL File not found!");
                }

                screenCache.put(id, icon);

                xmlReader.next();
                xmlReader.require(3, null, "resource");
            }
            xmlReader.require(3, null, "resources");
        } catch (Throwable thrown) {
            // Any failure, checked or not, goes out unchanged and undeclared, so it reaches the
            // caller of getScreenResources.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Reads an opening tag, advances to the next event and returns the enclosed text and checks
     * that the closing tag is the correct one.
     */
    private static String readTagText(boolean save, String tagName) {
        String text;
        xmlReader.next();
        xmlReader.require(2, null, tagName);
        // nextText takes the text inside the element, and the check after it requires the matching
        // close tag.
        text = xmlReader.nextText();
        xmlReader.require(3, null, tagName);
        return text;
    }

    /** Rethrows the given exception as is, without declaring it. */
    static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // This line always throws, so the method never returns normally. The RuntimeException
        // return type exists only so callers can write throw in front of the call.
        throw (T) thrown;
    }
}
