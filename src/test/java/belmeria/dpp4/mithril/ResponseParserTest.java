/*
 * Feeds hand-built XML strings through ResponseParser.parse and checks the object each rms type
 * gives: an OptionCatalog for rms.offers, a SectionNode for rms.epg and a DataResponse for
 * rms.return and rms.appversionupdate. An unknown type, an establish document with a link element
 * and malformed XML must each end in NestedException. The program, pack and channel helpers write
 * the repeated fragments. A last test covers Utils.shiftDate across month and year ends and across
 * a night shortened by summer time.
 */
package belmeria.dpp4.mithril;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

import unnamed.Command;
import unnamed.DataResponse;
import unnamed.NestedException;
import unnamed.OptionCatalog;
import unnamed.ProductInfo;
import unnamed.RecordingItem;
import unnamed.SectionNode;

public class ResponseParserTest {

	private static final String SESSION = "<sessionid x=\"1\">abc</sessionid>\n";

	private static Object parse(String body) throws NestedException {
		return ResponseParser.parse(new ByteArrayInputStream(body.getBytes()));
	}

	/**
	 * A null rec writes a false record flag; otherwise the flag reads true and carries rec as its
	 * eventid attribute, which the guide test expects back as recData. The alert flag is always
	 * false.
	 */
	private static String program(String id, String start, String rec) {
		return "<program><id>" + id + "</id><starttime>" + start + "</starttime><endtime/><duration/>"
				+ "<name>N" + id + "</name><description/>"
				+ (rec == null ? "<hasrecordscheduled>false</hasrecordscheduled>" : "<hasrecordscheduled eventid=\"" + rec + "\">true</hasrecordscheduled>")
				+ "<hasalertscheduled>false</hasalertscheduled></program>\n";
	}

	/**
	 * The offers test expects the pack of type 20 to come out as the trial one, and duration
	 * WEEKLY as period SEMANA.
	 */
	private static String pack(String id, String subscribed, String type) {
		return "<pack><id>" + id + "</id><issubscribed>" + subscribed + "</issubscribed><name>n</name><description>d</description>"
				+ "<iconurl>u</iconurl><price>1</price><duration>WEEKLY</duration><requires></requires><type>" + type + "</type></pack>\n";
	}

	/**
	 * Each channel carries exactly one programme, p1, so the offers test can check the padding to
	 * two.
	 */
	private static String channel(String id, String packages, String price) {
		return "<channel><id>" + id + "</id><order>1</order><category/><name>C" + id + "</name><description/><iconurl>u</iconurl>"
				+ "<inpackages>" + packages + "</inpackages><price>" + price + "</price><issubscribed>false</issubscribed><epg>"
				+ program("p1", "200812121830", null) + "</epg></channel>\n";
	}

	@Test
	public void offersEnableTheChannelsOfSubscribedPackages() throws Exception {
		// Package A is subscribed and T is not. Channel 1 lies in A, channels 2 and 3 in T, and
		// only 3 has a price. These facts set the expected enabled, hasPrice and filterChannels
		// results.
		OptionCatalog catalog = (OptionCatalog) parse("<rms type=\"rms.offers\">\n" + SESSION
				+ "<basehttpurl/><mportal/><advertisingbanner/>\n<packagelist>\n" + pack("A", "true", "10") + pack("T", "false", "20")
				+ "</packagelist>\n<channellist>\n" + channel("1", "A", "") + channel("2", "T", "") + channel("3", "T", "0,99")
				+ "</channellist>\n</rms>\n");

		assertTrue(((ProductInfo) catalog.packages.elementAt(1)).trial);
		assertEquals("SEMANA", ((ProductInfo) catalog.packages.elementAt(0)).period);
		assertTrue(catalog.findChannel("1").enabled);
		assertFalse(catalog.findChannel("2").enabled);
		assertTrue(catalog.findChannel("3").hasPrice);
		assertEquals(2, catalog.filterChannels("T", true).size());
		// one programme is padded to now and next
		RecordingItem one = catalog.findChannel("1");
		assertEquals(2, one.programs.size());
		assertEquals("Np1", ((Command) one.programs.elementAt(0)).name);
	}

	@Test
	public void guideKeepsItsDayAndTheScheduledEvents() throws Exception {
		SectionNode guide = (SectionNode) parse("<rms type=\"rms.epg\">" + SESSION + "<channel><id>101</id><name>Um</name>"
				+ "<epg date=\"20081212\">" + program("a", "200812120700", "R1") + program("b", "200812121000", null)
				+ "</epg></channel></rms>");

		assertEquals("20081212", guide.date);
		assertEquals("101", guide.channelId);
		assertEquals("R1", ((Command) guide.programs.elementAt(0)).recData);
		assertNull(((Command) guide.programs.elementAt(1)).recData);
		assertEquals("200812121000", ((Command) guide.programs.elementAt(1)).startTime);
	}

	@Test
	public void returnMessageWithAndWithoutUpdate() throws Exception {
		DataResponse plain = (DataResponse) parse("<rms type=\"rms.return\">" + SESSION
				+ "<returnmessage><code>500</code><desc>feito</desc></returnmessage></rms>");
		assertEquals("500", plain.code);
		assertEquals("feito", plain.description);
		assertNull(plain.url);

		DataResponse update = (DataResponse) parse("<rms type=\"rms.appversionupdate\">" + SESSION
				+ "<returnmessage><code>100</code><desc>nova</desc><url>http://x/y.jad</url><version>2.0</version></returnmessage></rms>");
		assertEquals("http://x/y.jad", update.url);
		assertEquals("2.0", update.version);
	}

	@Test
	public void unknownOrBrokenDocumentsFailWithNestedException() {
		String[] documents = { "<rms type=\"rms.nothing\">" + SESSION + "</rms>",
				"<rms type=\"rms.channel.establish\">" + SESSION + "<link>rtsp://x</link></rms>",
				"<rms type=\"rms.return\"><sessionid x=\"1\">abc</rms>" };
		for (int i = 0; i < documents.length; i++) {
			try {
				parse(documents[i]);
				fail("document " + i + " must not parse");
			} catch (Exception e) {
				// fail throws an AssertionError, which is an Error and not an Exception, so a
				// document that parses escapes this catch and fails the test.
				assertTrue(e instanceof NestedException);
			}
		}
	}

	@Test
	public void shiftDateCrossesMonthsAndYears() {
		assertEquals("20090101", Utils.shiftDate("20081231", 1));
		assertEquals("20080229", Utils.shiftDate("20080301", -1));

		// late in the evening, over the night the clocks go forward
		TimeZone zone = TimeZone.getDefault();
		// Raw offset that puts local time now at 23:30. At 10:00 UTC it is 84600000 - 36000000 =
		// 48600000 ms, 13.5 hours ahead. At 23:50 UTC the remainder stays negative, -1200000,
		// twenty minutes behind.
		int lateEvening = (int) ((23 * 3600000L + 1800000L - System.currentTimeMillis() % 86400000L) % 86400000L);
		// Summer time starts at midnight on 29 March and ends on 25 October, one hour each, so the
		// night from 28 to 29 March 2009 is one hour short.
		TimeZone.setDefault(new SimpleTimeZone(lateEvening, "late", Calendar.MARCH, 29, 0, 3600000,
				Calendar.OCTOBER, 25, 0, 3600000));
		try {
			assertEquals("20090329", Utils.shiftDate("20090328", 1));
		} finally {
			// Restored in finally so that a failed assertion does not leave the altered default
			// zone to other tests in the JVM.
			TimeZone.setDefault(zone);
		}
	}
}
