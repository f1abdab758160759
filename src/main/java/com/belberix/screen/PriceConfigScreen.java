/*
 * Shows a scrollable, searchable list of every item price from PriceConfig, highest price first.
 * Setup places a search box and a Done button and loads the prices; each edit to the search text
 * stores it lowercased and trimmed, resets the scroll and re-filters. Drawing reloads and
 * re-filters the prices on every frame, then draws headers, the rows from scrollOffset onward and
 * a range indicator. The mouse-wheel handler moves scrollOffset by three rows, bounded by the
 * filtered list size, and all methods share the list, query and offset fields.
 */
package com.belberix.screen;

import com.belberix.config.PriceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class PriceConfigScreen extends class_437 {

    /**
     * Index in filteredEntries of the first drawn row; a new query sets it back to 0.
     */
    private int scrollOffset = 0;
    private List<Map.Entry<String, Double>> priceEntries = new ArrayList<>();
    /**
     * When the query is empty this is the same list object as priceEntries, not a copy.
     */
    private List<Map.Entry<String, Double>> filteredEntries = new ArrayList<>();
    private class_342 searchBox;
    private String searchQuery = "";

    public PriceConfigScreen() {
        super(class_2561.method_43470("Loot Liquidity - Prices"));
    }

    @Override
    protected void method_25426() {
        // A resize runs this again with a new, empty search box, so the query is cleared with it.
        searchQuery = "";
        // Centred by starting 100 px left of the middle of a 200 px wide box.
        searchBox = new class_342(field_22793, field_22789 / 2 - 100, 18, 200, 16,
                class_2561.method_43470("Search..."));
        searchBox.method_1880(50);
        searchBox.method_47404(class_2561.method_43470("Search items..."));
        searchBox.method_1863(query -> {
            searchQuery = query.toLowerCase().trim();
            scrollOffset = 0;
            applyFilter();
        });
        method_37063(searchBox);

        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), btn -> method_25419())
                .method_46434(field_22789 / 2 - 50, field_22790 - 28, 100, 20).method_46431());

        refreshPrices();
    }

    private void refreshPrices() {
        // Sorted descending by swapping the compare arguments, so prices 5, 200 and 30 list as
        // 200, 30, 5.
        priceEntries = new ArrayList<>(PriceConfig.getInstance().getAllPrices().entrySet());
        priceEntries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        applyFilter();
    }

    private void applyFilter() {
        if (searchQuery.isEmpty()) {
            filteredEntries = priceEntries;
        } else {
            filteredEntries = priceEntries.stream()
                    .filter(e -> {
                        // Only the query is lowercased; "minecraft:diamond_sword" becomes "diamond
                        // sword", which the query "diamond s" matches.
                        String id = e.getKey().replace("minecraft:", "").replace('_', ' ');
                        return id.contains(searchQuery);
                    })
                    .collect(Collectors.toList());
        }
    }

    private int getVisibleEntryCount() {
        // Rows are 14 px apart and 96 px are held back for title, search, headers and footer; a
        // height of 240 gives (240 - 96) / 14 = 10 rows.
        return (field_22790 - 96) / 14;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Semi-transparent dark background
        graphics.method_25294(0, 0, field_22789, field_22790, 0xE0101010);

        super.method_25394(graphics, mouseX, mouseY, partialTick);

        // Reloading on every frame shows price changes made while the screen is open, and
        // re-applies the current query to them.
        refreshPrices();

        int centerX = field_22789 / 2;

        // Title
        graphics.method_27535(field_22793,
                class_2561.method_43470("\u00a7e\u00a7lLoot Liquidity"),
                centerX - field_22793.method_1727("Loot Liquidity") / 2,
                6, 0xFFFFFFFF);

        // List area (search box is at y=18, so list starts below it)
        int listTop = 38;
        // The bottom 36 px stay free for the scroll text and the Done button at height - 28.
        int listBottom = field_22790 - 36;
        int listLeft = centerX - 170;
        int listRight = centerX + 170;

        // List background
        graphics.method_25294(listLeft, listTop, listRight, listBottom, 0xF0000000);
        graphics.method_25294(listLeft, listTop, listRight, listTop + 1, 0xFF444444);
        graphics.method_25294(listLeft, listBottom - 1, listRight, listBottom, 0xFF444444);
        graphics.method_25294(listLeft, listTop, listLeft + 1, listBottom, 0xFF444444);
        graphics.method_25294(listRight - 1, listTop, listRight, listBottom, 0xFF444444);

        // Checked before the filter result, so an empty price map shows the waiting message rather
        // than a no-match one.
        if (priceEntries.isEmpty()) {
            graphics.method_25303(field_22793,
                    "No prices loaded -- waiting for API data...",
                    listLeft + 6, listTop + 20, 0xFFFF5555);
            graphics.method_25303(field_22793,
                    "Open a chest or wait for API fetch...",
                    listLeft + 6, listTop + 34, 0xFFAAAAAA);
            return;
        }

        if (filteredEntries.isEmpty()) {
            graphics.method_25303(field_22793,
                    "No items match \"" + searchQuery + "\"",
                    listLeft + 6, listTop + 20, 0xFFFF5555);
            return;
        }

        // Column headers
        int headerY = listTop + 4;
        graphics.method_25303(field_22793, "Item", listLeft + 6, headerY, 0xFFFFFFFF);
        // With 12 of 40 entries matching this reads "12/40 items"; with all matching it reads "40
        // items".
        String countText = filteredEntries.size() + (filteredEntries.size() == priceEntries.size()
                ? " items" : "/" + priceEntries.size() + " items");
        graphics.method_25303(field_22793, countText,
                centerX - 10, headerY, 0xFF888888);
        graphics.method_25303(field_22793, "Sell Price",
                listRight - 80, headerY, 0xFFFFFFFF);

        graphics.method_25294(listLeft + 2, headerY + 12, listRight - 2, headerY + 13, 0xFF333333);

        // Render entries
        int entryY = headerY + 16;
        int visible = getVisibleEntryCount();

        // The min bound stops the loop early when fewer entries remain than there are visible
        // rows.
        for (int i = scrollOffset; i < Math.min(scrollOffset + visible, filteredEntries.size()); i++) {
            Map.Entry<String, Double> entry = filteredEntries.get(i);
            String id = entry.getKey();
            double price = entry.getValue();

            // Shading follows the entry index, not the screen row, so stripes stay with their
            // entries while scrolling.
            if (i % 2 == 0) {
                graphics.method_25294(listLeft + 1, entryY - 1, listRight - 1, entryY + 12, 0x30FFFFFF);
            }

            // The prefix "minecraft:" is 10 characters, so substring(10) keeps only the rest.
            String displayId = id.startsWith("minecraft:") ? id.substring(10) : id;
            displayId = displayId.replace('_', ' ');
            // Longer names are cut to 28 characters plus "..", 30 in total.
            if (displayId.length() > 30) {
                displayId = displayId.substring(0, 28) + "..";
            }

            graphics.method_25303(field_22793, displayId, listLeft + 6, entryY, 0xFFFFFFFF);
            graphics.method_25303(field_22793, "$" + formatPrice(price),
                    listRight - 80, entryY, 0xFF55FF55);

            entryY += 14;
        }

        // Scroll indicator
        if (filteredEntries.size() > visible) {
            // Shown one-based: offset 3, 10 visible rows and 25 entries give "4-13 of 25".
            int from = scrollOffset + 1;
            int to = Math.min(scrollOffset + visible, filteredEntries.size());
            String scrollText = from + "-" + to + " of " + filteredEntries.size()
                    + "  (scroll to navigate)";
            graphics.method_25303(field_22793, scrollText,
                    centerX - field_22793.method_1727(scrollText) / 2,
                    listBottom + 4, 0xFF888888);
        }
    }

    private static String formatPrice(double price) {
        // 2,500,000 gives "2.5M" and 1,234.6 gives "1,235"; separators come from the default
        // locale.
        if (price >= 1_000_000_000) return String.format("%,.1fB", price / 1_000_000_000);
        if (price >= 1_000_000) return String.format("%,.1fM", price / 1_000_000);
        if (price >= 1_000) return String.format("%,.0f", price);
        return String.format("%.0f", price);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int visible = getVisibleEntryCount();
        // With 25 entries and 10 visible rows the offset is capped at 15, so the last page is
        // still full.
        int maxOffset = Math.max(0, filteredEntries.size() - visible);
        // A positive amount scrolls up toward offset 0 and a negative one scrolls down; zero
        // leaves the offset unchanged.
        if (verticalAmount > 0) {
            scrollOffset = Math.max(0, scrollOffset - 3);
        } else if (verticalAmount < 0) {
            scrollOffset = Math.min(maxOffset, scrollOffset + 3);
        }
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
