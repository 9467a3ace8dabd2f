package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MsrTest {

	static final String TRACK1 = "%B4111111111111111^DOE/JOHN^25121010000000000000000000000000000000000000000?";
	static final String TRACK2 = ";4111111111111111=251210100000123000?";

	@Test
	public void swipedCardIsSplitIntoItsTracks() {
		// A swipe packet is framed by "MSR" in front and "R_PEN^" behind, with track 1 directly
		// followed by track 2.
		String swipe = "MSR" + TRACK1 + TRACK2 + "R_PEN^";
		assertEquals(TRACK1, msr.readTrack(1, swipe));
		assertEquals(TRACK2, msr.readTrack(2, swipe));
		// Track number 3 gives the whole packet back unchanged.
		assertEquals(swipe, msr.readTrack(3, swipe));

		msr reader = new msr();
		reader.readPacketFromPrinter(swipe);
		assertEquals(TRACK1, reader.dataTRACK1);
		assertEquals(TRACK2, reader.dataTRACK2);
		reader.readPacketFromPrinter("ICMODON");
		// A packet that is not a swipe leaves "ELSE" in track 1.
		assertEquals("ELSE", reader.dataTRACK1);

		// tracks shorter than their longest form end at their end sentinel; a missing one is empty
		String shortSwipe = "MSR%B4111^DOE/JOHN^2512?;4111=2512?R_PEN^";
		assertEquals(";4111=2512?", msr.readTrack(2, shortSwipe));
		assertEquals("", msr.readTrack(2, "MSR%B4111^DOE/JOHN^2512?R_PEN^"));
		msr.MSRReadTest = true;
		reader.readPacketFromPrinter(shortSwipe);
		assertEquals("%B4111^DOE/JOHN^2512?", reader.dataTRACK1);
		// Reading a swipe clears the MSRReadTest flag.
		assertFalse(msr.MSRReadTest);
	}
}
