/*
 * Drives the chest screen through one shared host: each render while the screen is open prices the
 * chest's items from their lore and marks the cheapest player slots. The tests run in name order,
 * so the second test finds the first one's emerald still in the chest, with its own ten items
 * after it.
 */
package com.belberix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belberix.config.PriceConfig;
import com.belberix.example.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 9 and 10: the chest screen's price scan and overlays, through the host. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ContainerTest {
	private static final PriceConfig PRICES = PriceConfig.getInstance();
	private static Host host;

	@BeforeAll
	static void start() throws Exception {
		Files.deleteIfExists(Path.of("config", "loot-liquidity.json"));
		host = new Host();
	}

	/**
	 * Counts the frame lines that contain part, such as one fill colour.
	 */
	private static long count(String frame, String part) {
		return frame.lines().filter(line -> line.contains(part)).count();
	}

	@Test
	void chestIsScannedAndOverlaysMarkTheThreeCheapestPlayerSlots() throws Exception {
		host.run("open");
		assertFalse(host.run("render").contains("Container:"));
		host.run("close");

		// Five emeralds with lore of $1.2K are learned at 1200 each, so the chest is worth 5 ×
		// 1200 = $6,000.
		host.run("chest emerald 5 Sell Price: $1.2K");
		PRICES.setPrice("minecraft:diamond", 100);
		PRICES.setPrice("minecraft:dirt", 0.5);
		host.run("give 0 diamond 64");
		host.run("give 1 dirt 1");
		// Slot 0 is worth 6400, slots 1 and 9 are worth 0.5 and 1.5, and the unpriced stick in
		// slot 2 is worth nothing, so slots 1, 2 and 9 are the three cheapest.
		host.run("give 2 stick 1");
		host.run("give 9 dirt 3");
		host.run("open");
		String frame = host.run("render");
		assertEquals(1200, PRICES.getPrice("minecraft:emerald"));
		assertTrue(frame.contains("Container: $6,000"), frame);
		// The chest screen sits at 125,36; hotbar slots 1 and 2 and main slot 9 are the cheapest.
		assertEquals(3, count(frame, "#60FF0000"), frame);
		assertTrue(frame.contains("fill 151,179 to 167,195") && frame.contains("fill 169,179 to 185,195")
				&& frame.contains("fill 133,121 to 149,137"), frame);

		// With all 36 slots filled, the three marks change to the #A0FF0000 colour and none keeps
		// the lighter one.
		for (int slot = 3; slot < 36; slot++) host.run("give " + slot + " diamond 1");
		frame = host.run("render");
		assertEquals(3, count(frame, "#A0FF0000"), frame);
		assertEquals(0, count(frame, "#60FF0000"), frame);
		host.run("close");
	}

	@Test
	void lorePatternsSuffixesAndCommasFirstMatchingLineFillerAndPlayerSlots() throws Exception {
		// Each row holds the item, its lore with | between lines, and the price the test expects
		// it to learn, which is 0 where nothing should be learned.
		String[][] lore = {
				{"worth", "Worth: $15.50", "15.5"},
				{"sell", "Sell: 2,500", "2500"},
				{"sells_for", "Sells for 1.5m", "1500000"},
				{"each", "$100 each", "100"},
				{"price", "Price: 2 B", "2000000000"},
				{"first_line", "Rare|§7Worth: §a$7|Sell: 9", "7"},
				{"buy_first", "Buy Price: $100|Sell Price: $50", "50"},
				{"no_match", "Sell it soon", "0"},
				{"white_stained_glass_pane", "Sell: 5", "0"},
				{"barrier", "Sell: 5", "0"},
		};
		for (String[] item : lore) host.run("chest " + item[0] + " 1 " + item[1]);
		host.run("give 4 player_item 1");
		// Lore is set directly because give takes none; a priced lore in a player slot must still
		// leave the item unpriced.
		host.client.field_1724.method_31548().method_5438(4)
				.set(class_9334.field_49632, new class_9290(List.of(class_2561.method_43470("Sell: 5"))));
		host.run("open");
		host.run("render");
		for (String[] item : lore) assertEquals(Double.parseDouble(item[2]), PRICES.getPrice("minecraft:" + item[0]), item[1]);
		assertFalse(PRICES.hasPrice("minecraft:player_item"));
	}
}
