/*
 * Checks how the config file is handled when the client starts. With no file, starting the host
 * writes the HUD as on and a 30-second refresh. A file with an interval of 0 reads back as 1 with
 * the HUD off. A file that is not complete JSON leaves the HUD at its default, on.
 */
package com.belberix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belberix.config.PriceConfig;
import com.belberix.example.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ClientStartTest {
	private static final Path CONFIG = Path.of("config", "loot-liquidity.json");

	@Test
	void clientStartWritesDefaultsReadsIntervalOfZeroAsOneAndKeepsDefaultsOnABrokenFile() throws Exception {
		Files.deleteIfExists(CONFIG);
		new Host();

		JsonObject written = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
		assertEquals(true, written.get("hudEnabled").getAsBoolean());
		assertEquals(30, written.get("refreshIntervalSeconds").getAsInt());

		Files.writeString(CONFIG, "{\"hudEnabled\": false, \"refreshIntervalSeconds\": 0}");
		Field instance = PriceConfig.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		// Clearing the cached instance makes the next getInstance read the file again.
		instance.set(null, null);
		assertEquals(1, PriceConfig.getInstance().getRefreshIntervalSeconds());
		assertFalse(PriceConfig.getInstance().isHudEnabled());

		Files.writeString(CONFIG, "{\"hudEnabled\": false,");
		instance.set(null, null);
		assertTrue(PriceConfig.getInstance().isHudEnabled());
	}
}
