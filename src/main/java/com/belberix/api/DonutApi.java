/*
 * Fetches item prices over HTTP in the background and writes per-item values into the shared
 * PriceConfig map. refreshIfNeeded, called from the client tick, starts a cycle when the interval
 * has elapsed and the fetching flag is clear; the cycle runs the sold-price request first and
 * then, whether or not that succeeded, the auction request. Auction prices are only written when
 * lower than the stored value, so they are compared against freshly loaded sold prices. The
 * fetching flag is set before the chain starts and cleared on the auction step's exit paths, which
 * keeps cycles from overlapping.
 */
package com.belberix.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belberix.config.PriceConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side API fetcher for prices.
 *
 * Sources:
 * 1. ?source=api — last sold price (item IDs are real names)
 * 2. ?source=ah_bot — lowest AH price (item IDs are numeric, mapped via known_items array)
 *
 * An AH price replaces a known price only when it is lower.
 * All prices fully automatic — no manual input needed.
 */
@Environment(EnvType.CLIENT)
public class DonutApi {
    private static final Logger LOGGER = LoggerFactory.getLogger("BelbeRix");
    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    /**
     * The endpoint can be replaced with the loot-liquidity.api system property; both query strings
     * below are appended to it.
     */
    private static final String BASE_URL = System.getProperty("loot-liquidity.api", "https://api.price-service.example/api/items");

    /**
     * Starting at 0 makes the first elapsed time exceed any interval, so the first refresh runs
     * right after startup.
     */
    private static long lastFetch = 0;
    private static volatile boolean fetching = false;

    public static void refreshIfNeeded() {
        long now = System.currentTimeMillis();
        // Example: the default 30 seconds gives 30000 ms; loaded settings are clamped to at least
        // one second.
        long intervalMs = PriceConfig.getInstance().getRefreshIntervalSeconds() * 1000L;
        if (!fetching && now - lastFetch > intervalMs) {
            // Stamped at start rather than completion, so the interval counts from when the
            // previous cycle began.
            lastFetch = now;
            fetching = true;

            // Request sold prices first (real item names)
            // Then, once they are in, AH prices (numeric IDs, handled via known_items mapping)
            fetchSoldPrices().whenComplete((done, ex) -> fetchAhPrices());
        }
    }

    public static void forceRefresh() {
        // Only rewinds the timer; the refresh starts on the next refreshIfNeeded call and is
        // skipped while a cycle is still running.
        lastFetch = 0;
    }

    /** Fetch last-sold prices from the "api" source. Uses real item names. */
    private static CompletableFuture<Void> fetchSoldPrices() {
        return HTTP.sendAsync(
                HttpRequest.newBuilder()
                        .uri(URI.create(BASE_URL + "?source=api"))
                        .timeout(Duration.ofSeconds(15))
                        .GET()
                        .build(),
                HttpResponse.BodyHandlers.ofString()
        ).thenAccept(resp -> {
            if (resp.statusCode() != 200) {
                LOGGER.warn("StackSail API (api) returned {}", resp.statusCode());
                // Returning here still completes the future normally, so the auction request runs
                // anyway.
                return;
            }

            try {
                JsonArray items = GSON.fromJson(resp.body(), JsonArray.class);
                PriceConfig config = PriceConfig.getInstance();
                int count = 0;

                for (JsonElement el : items) {
                    JsonObject item = el.getAsJsonObject();
                    String itemId = item.get("item_id").getAsString();
                    double totalPrice = item.get("latest_price").getAsDouble();
                    int itemCount = item.get("latest_count").getAsInt();
                    if (itemCount > 0) {
                        // The feed reports the total paid for a lot, so it is divided by the lot
                        // size: 640 for 64 items stores 10 each. Lots with a count of 0 or less
                        // are skipped to avoid dividing by zero.
                        double perItem = totalPrice / itemCount;
                        config.setPrice(itemId, perItem);
                        count++;
                    }
                }

                LOGGER.info("Loaded {} sold prices from StackSail", count);
            } catch (Exception e) {
                // A missing or mistyped field ends the whole loop here; prices already written in
                // this pass stay.
                LOGGER.error("Failed to parse StackSail API (api) data", e);
            }
        }).exceptionally(ex -> {
            LOGGER.warn("StackSail API (api) fetch failed: {}", ex.getMessage());
            // Swallowing the failure lets the whenComplete in refreshIfNeeded chain the auction
            // request as usual.
            return null;
        });
    }

    /** Fetch AH bot prices. Item IDs are numeric — mapped via known_items array. */
    private static void fetchAhPrices() {
        HTTP.sendAsync(
                HttpRequest.newBuilder()
                        .uri(URI.create(BASE_URL + "?source=ah_bot"))
                        .timeout(Duration.ofSeconds(15))
                        .GET()
                        .build(),
                HttpResponse.BodyHandlers.ofString()
        ).thenAccept(resp -> {
            if (resp.statusCode() != 200) {
                LOGGER.warn("StackSail API (ah_bot) returned {}", resp.statusCode());
                // This early return bypasses the finally block, so the flag must be cleared here
                // or no later refresh could start.
                fetching = false;
                return;
            }

            try {
                JsonObject json = GSON.fromJson(resp.body(), JsonObject.class);

                // Build numeric id → itemId mapping from known_items
                Map<Integer, String> idMap = new HashMap<>();
                // Auction entries carry numeric ids, so this table turns them into the string ids
                // used by the sold feed and tooltips; a missing array leaves it empty and every
                // auction entry is then skipped.
                JsonArray knownItems = json.getAsJsonArray("known_items");
                if (knownItems != null) {
                    for (JsonElement el : knownItems) {
                        JsonObject ki = el.getAsJsonObject();
                        int id = ki.get("id").getAsInt();
                        String itemId = ki.get("item_id").getAsString();
                        idMap.put(id, itemId);
                    }
                }

                // Apply AH prices using the mapping
                JsonArray ahData = json.getAsJsonArray("ah_data");
                PriceConfig config = PriceConfig.getInstance();
                int count = 0;

                if (ahData != null) {
                    for (JsonElement el : ahData) {
                        JsonObject ah = el.getAsJsonObject();
                        int numericId = ah.get("item_id").getAsInt();
                        String itemId = idMap.get(numericId);

                        if (itemId == null) continue; // Unknown ID, skip

                        double lowestPrice = ah.get("lowest_price").getAsDouble();
                        if (lowestPrice <= 0) continue;

                        // Only update if AH price is lower than current (or no current price)
                        double current = config.getPrice(itemId);
                        // A stored 0 means no price yet. Example: sold price 10 and auction low 8
                        // stores 8, while an auction low of 12 keeps 10.
                        if (current == 0 || lowestPrice < current) {
                            config.setPrice(itemId, lowestPrice);
                            count++;
                        }
                    }
                }

                LOGGER.info("Updated {} AH prices from StackSail ({} items known)", count, idMap.size());
            } catch (Exception e) {
                LOGGER.error("Failed to parse StackSail API (ah_bot) data", e);
            } finally {
                // Runs after both successful and failed parsing, ending the cycle so the next
                // interval can start another.
                fetching = false;
            }
        }).exceptionally(ex -> {
            LOGGER.warn("StackSail API (ah_bot) fetch failed: {}", ex.getMessage());
            // Transport failures skip the thenAccept body, so the flag is cleared here too.
            fetching = false;
            return null;
        });
    }
}
