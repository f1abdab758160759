/*
 * Opens the price list with the J key on a fresh host. It then checks the empty message, the
 * dearest-first order, the name filter, the counts, scrolling and the Done button.
 */
package com.belberix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belberix.config.PriceConfig;
import com.belberix.example.Host;
import com.belberix.screen.PriceConfigScreen;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Jobs 6 and 7: the J key opens the price list, through the host. */
class PriceListTest {
	@Test
	void priceListSortsFiltersCountsScrollsAndCloses() throws Exception {
		Files.deleteIfExists(Path.of("config", "loot-liquidity.json"));
		Host host = new Host();
		host.run("key j");
		host.run("tick");
		assertTrue(host.client.field_1755 instanceof PriceConfigScreen);
		assertTrue(host.run("render").contains("No prices loaded -- waiting for API data..."));

		String[] dearestFirst = {"netherite ingot", "diamond", "gold ingot", "emerald", "iron ingot", "redstone",
				"coal", "oak log", "stick", "cobblestone", "dirt", "sand"};
		for (int i = 0; i < dearestFirst.length; i++) {
			// Prices fall from 1000 to 989 in array order, so the list should match the array.
			PriceConfig.getInstance().setPrice("minecraft:" + dearestFirst[i].replace(' ', '_'), 1000 - i);
		}
		String frame = host.run("render");
		assertTrue(frame.contains("12 items") && frame.contains("1-10 of 12"), frame);
		for (int i = 1; i < 10; i++) {
			assertTrue(frame.indexOf(dearestFirst[i - 1]) < frame.indexOf(dearestFirst[i]), frame);
		}

		// The filter ignores case: IRON matches only the iron ingot.
		host.run("type IRON");
		frame = host.run("render");
		assertTrue(frame.contains("1/12 items") && frame.contains("iron ingot"), frame);
		assertFalse(frame.contains("gold ingot"), frame);
		host.run("type zzz");
		assertTrue(host.run("render").contains("No items match \"zzz\""));
		// The command is trimmed, so this sets empty text and clears the filter.
		host.run("type ");

		// Scrolling up at the top changes nothing; each step down moves one row, so two steps give
		// 3-12.
		host.run("scroll 1");
		assertTrue(host.run("render").contains("1-10 of 12"));
		host.run("scroll -1");
		host.run("scroll -1");
		frame = host.run("render");
		assertTrue(frame.contains("3-12 of 12") && !frame.contains("netherite"), frame);

		host.run("click Done");
		assertNull(host.client.field_1755);
	}
}
