package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The XML pull parser of the application. Its calls declare no checked exception: a parse error
 * is thrown as a NestedException and an I/O error as itself, unchecked.
 */
public final class Reader extends KXmlParser {

	// whitespace-only text between elements is passed over
	public final int next() {
		try {
			int event = super.next();
			// Only text that is all whitespace is skipped; text with content is returned as TEXT.
			while (event == TEXT && isWhitespace())
				event = super.next();
			return event;
		} catch (Exception e) {
			throw fail(e);
		}
	}

	public final void require(int type, String namespace, String name) {
		try {
			super.require(type, namespace, name);
		} catch (Exception e) {
			throw fail(e);
		}
	}

	public final String nextText() {
		try {
			return super.nextText();
		} catch (Exception e) {
			throw fail(e);
		}
	}

	public final void setInput(InputStream is, String encoding) {
		try {
			super.setInput(is, encoding);
		} catch (Exception e) {
			throw fail(e);
		}
	}

	public final void setInput(java.io.Reader reader) {
		try {
			super.setInput(reader);
		} catch (Exception e) {
			throw fail(e);
		}
	}

	/**
	 * Callers write "throw fail(e)", so each method visibly ends here.
	 */
	private RuntimeException fail(Exception e) {
		// Parse errors are wrapped together with this parser; any other exception, I/O included,
		// is passed on unchanged.
		if (e instanceof XmlPullParserException)
			return ResourceLoader.<RuntimeException>rethrowUnchecked(new NestedException(e.getMessage(), this, e));
		return ResourceLoader.<RuntimeException>rethrowUnchecked(e);
	}
}
