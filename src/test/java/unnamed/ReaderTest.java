/*
 * Reads XML from byte streams with Reader, given a null encoding, and checks its pull events. The
 * declaration and the whitespace between elements give no event of their own. An empty-element tag
 * gives a start and then an end. Errors come as NestedException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ReaderTest {

	private static Reader read(String xml) {
		Reader reader = new Reader();
		reader.setInput(new ByteArrayInputStream(xml.getBytes()), null);
		return reader;
	}

	@Test
	public void indentedDocumentReadsElementByElement() {
		Reader reader = read("<?xml version=\"1.0\"?>\n<properties>\n    <property key=\"a\" value=\"1\"/>\n    <id>  text  </id>\n</properties>\n");

		assertEquals(Reader.START_TAG, reader.next());
		reader.require(Reader.START_TAG, null, "properties");
		assertEquals(Reader.START_TAG, reader.next());
		assertEquals("property", reader.getName());
		// The index is zero-based, so 1 picks the second attribute, value.
		assertEquals("1", reader.getAttributeValue(1));
		assertEquals(Reader.END_TAG, reader.next());
		reader.next();
		// The spaces around the text are kept. The unchecked next() before it is the step that
		// moves onto the id start tag.
		assertEquals("  text  ", reader.nextText());
		assertEquals(Reader.END_TAG, reader.next());
		assertEquals("properties", reader.getName());
	}

	@Test
	public void malformedDocumentFailsWithNestedException() {
		Reader reader = read("<rms><sessionid></rms>");
		try {
			reader.next();
			reader.next();
			reader.next();
			fail("a mismatched end tag must not read");
		} catch (Exception e) {
			// fail throws an AssertionError, which this catch of Exception lets through, so a
			// document that reads fails the test.
			assertTrue(e instanceof NestedException);
			assertTrue(e.getMessage().contains("position"));
		}
	}

	@Test
	public void requireOfAnotherElementFailsWithNestedException() {
		Reader reader = read("<rms/>");
		reader.next();
		try {
			reader.require(Reader.START_TAG, null, "properties");
			fail("require must fail on another element");
		} catch (Exception e) {
			assertTrue(e instanceof NestedException);
		}
	}
}
