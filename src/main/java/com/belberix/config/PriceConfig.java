/*
 * Holds the client's shared state: an in-memory map of per-item prices plus two settings, the HUD
 * flag and refresh interval, persisted as JSON in the game's config directory. getInstance creates
 * the single instance lazily and loads settings on first use, writing a defaults file when none
 * exists. Prices are never saved; each network refresh rebuilds them, while toggleHud writes the
 * settings file immediately.
 */
package com.belberix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class PriceConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("BelbeRix");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("loot-liquidity.json");

    private static PriceConfig INSTANCE;

    /**
     * Concurrent because HTTP callback threads write it while HUD and tooltip code read it.
     */
    private final Map<String, Double> prices = new ConcurrentHashMap<>();
    private boolean hudEnabled = true;
    private int refreshIntervalSeconds = 30; // Default refresh every 30s

    public static PriceConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PriceConfig();
            INSTANCE.loadSettings();
        }
        return INSTANCE;
    }

    private void loadSettings() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                Settings s = GSON.fromJson(reader, Settings.class);
                // Gson yields null for an empty file; the field defaults then stay in effect.
                if (s != null) {
                    this.hudEnabled = s.hudEnabled;
                    // Values below 1 are raised to 1, so 0 or -5 becomes a one-second interval.
                    this.refreshIntervalSeconds = Math.max(1, s.refreshIntervalSeconds);
                }
            } catch (IOException | JsonParseException e) {
                LOGGER.error("Failed to load Loot Liquidity settings", e);
            }
        } else {
            // First run writes the current defaults so the file exists for editing.
            saveSettings();
        }
    }

    private void saveSettings() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                Settings s = new Settings();
                s.hudEnabled = this.hudEnabled;
                s.refreshIntervalSeconds = this.refreshIntervalSeconds;
                GSON.toJson(s, writer);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to save Loot Liquidity settings", e);
        }
    }

    public double getPrice(String itemId) {
        // 0.0 doubles as the no-price marker, which the tooltip and the auction merge both test
        // for.
        return prices.getOrDefault(itemId, 0.0);
    }

    public void setPrice(String itemId, double price) {
        prices.put(itemId, price);
    }

    public boolean hasPrice(String itemId) {
        return prices.containsKey(itemId);
    }

    public Map<String, Double> getAllPrices() {
        // Returns a copy, so callers can iterate without seeing concurrent updates.
        return new LinkedHashMap<>(prices);
    }

    public int getPriceCount() {
        return prices.size();
    }

    public boolean isHudEnabled() {
        return hudEnabled;
    }

    public void toggleHud() {
        this.hudEnabled = !this.hudEnabled;
        // Saved right away so the flag survives a restart.
        saveSettings();
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    @Environment(EnvType.CLIENT)
    private static class Settings {
        boolean hudEnabled = true;
        int refreshIntervalSeconds = 30;
    }
}
