/*
 * Checks the HUD totals, the H key's toggle and the price lines of item tooltips against one
 * shared host, with diamond at 100 and dirt at 0.5 set before any test.
 */
package com.belberix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belberix.config.PriceConfig;
import com.belberix.example.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_638;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 4, 5 and 8: the HUD, the H key and the tooltip, through the host. */
class InventoryTest {
	private static final Path CONFIG = Path.of("config", "loot-liquidity.json");
	private static Host host;

	@BeforeAll
	static void start() throws Exception {
		Files.deleteIfExists(CONFIG);
		host = new Host();
		PriceConfig.getInstance().setPrice("minecraft:diamond", 100);
		PriceConfig.getInstance().setPrice("minecraft:dirt", 0.5);
	}

	@Test
	void hudShowsTheInventorysValueAndTheDropLineOnlyWhenFull() throws Exception {
		host.run("give 0 diamond 64");
		host.run("give 1 dirt 32");
		host.run("tick");
		String hud = host.run("render");
		// 64 × 100 + 32 × 0.5 = 6416 in total, and over the 2 filled slots of 36 that averages
		// 3208.
		assertTrue(hud.contains("Total: $6,416") && hud.contains("Slot Avg: $3,208 (2/36)"), hud);
		assertFalse(hud.contains("Drop:"), hud);

		for (int slot = 2; slot < 36; slot++) host.run("give " + slot + " diamond 1");
		host.run("tick");
		hud = host.run("render");
		// Once all 36 slots hold items, the Drop line names the cheapest stack, the 32 dirt at 32
		// × 0.5 = $16.
		assertTrue(hud.contains("(36/36)") && hud.contains("Drop: Dirt ($16)"), hud);
	}

	@Test
	void hKeyTogglesTheHudAndNothingIsDrawnWhileOffOutOfAWorldOrUnderAScreen() throws Exception {
		host.run("key h");
		// The key command only counts the press; the toggle and its message come on the next tick.
		assertEquals("[hotbar] [Loot Liquidity] HUD: OFF\n", host.run("tick"));
		assertEquals("", host.run("render"));
		assertTrue(Files.readString(CONFIG).contains("\"hudEnabled\": false"));
		host.run("key h");
		assertEquals("[hotbar] [Loot Liquidity] HUD: ON\n", host.run("tick"));
		assertTrue(host.run("render").contains("Total:"));

		host.client.field_1687 = null;
		assertEquals("", host.run("render"));
		host.client.field_1687 = new class_638();
		// J opens a screen on the next tick, and the HUD draws nothing while that screen is open.
		host.run("key j");
		host.run("tick");
		assertFalse(host.run("render").contains("Total:"));
		host.run("close");
	}

	@Test
	void tooltipShowsSellAndStackLinesOnlyForPricedItemsAndStacks() throws Exception {
		host.run("give 0 diamond 64");
		assertEquals("Diamond\nSell: $100/ea\nStack: $6,400\n", host.run("tooltip 0"));
		// A single item gets no Stack line, and an unpriced one gets only its name.
		host.run("give 0 diamond 1");
		assertEquals("Diamond\nSell: $100/ea\n", host.run("tooltip 0"));
		host.run("give 0 stick 5");
		assertEquals("Stick\n", host.run("tooltip 0"));
	}
}
