package com.belberix.mixin.client;

import com.belberix.config.PriceConfig;
import com.belberix.hud.BelbeRixHud;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Container screen mixin — two features:
 *
 * 1. Auto-scans shop/container screens for item sell prices in lore → auto-imports to config
 *    Triggers on EVERY container screen
 *
 * 2. Drop suggestion → highlights the three lowest-value player inventory items with a red overlay,
 *    stronger when the player's inventory has no empty slots
 *
 * Lore format examples:
 *   "Worth: $15.50"
 *   "Sell: 2,500"
 *   "Sell Price: $1.2K"
 *   "Sells for $500"
 *   "$100 each"
 */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class ContainerScreenMixin<T extends class_1703> extends class_437 {

    /**
     * These offsets are added to slot coordinates to place overlays in screen space.
     */
    @Shadow protected int field_2776;
    @Shadow protected int field_2800;

    @Shadow @Final protected T field_2797;

    /**
     * Kept per screen instance, so each newly opened screen scans on its first frame.
     */
    @Unique
    private int belbeRix$scanTimer = 0;

    // Patterns for sell price in item lore — ordered most specific first
    @Unique
    private static final Pattern[] LOOT_LIQUIDITY$LORE_PATTERNS = {
            // "Worth: $15.50" / "Worth $1.2M"
            Pattern.compile("(?i)worth\\s*:?\\s*\\$?([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)"),
            // "Sell: 2,500" / "Sell Price: $1.2K" / "Sell Value: ..."
            Pattern.compile("(?i)sell\\s*(?:price|value)?\\s*:?\\s*\\$?([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)"),
            // "Sells for $500" / "Sells for 1.5M"
            Pattern.compile("(?i)sells?\\s+for\\s+\\$?([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)"),
            // "Click to sell (for $500)" / "Click to sell for $1K"
            Pattern.compile("(?i)click\\s+to\\s+sell\\s+(?:for\\s+)?\\$?([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)"),
            // "$100 each" / "$500 per item"
            Pattern.compile("\\$\\s*([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)\\s*(?:each|per|/ea)"),
            // "Price: $50" / "Price: 1,000", but not "Buy Price: $100"
            Pattern.compile("(?i)(?<!buy\\s?)(?:price|cost)\\s*:?\\s*\\$?([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)"),
    };

    protected ContainerScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void belbeRix$autoScanPrices(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // This counts render calls, not ticks. The first frame scans (0 → -1), and after that
        // every 20th frame does. At 60 fps that is about three scans a second.
        if (--belbeRix$scanTimer > 0) return;
        belbeRix$scanTimer = 20; // ~1x/sec

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        class_1661 playerInv = mc.field_1724.method_31548();

        // Only container slots are read. The player's own slots are recognised because their
        // inventory is the same object as playerInv.
        for (class_1735 slot : this.field_2797.field_7761) {
            // Skip player inventory slots
            if (slot.field_7871 == playerInv) continue;
            if (!slot.method_7681()) continue;

            class_1799 stack = slot.method_7677();
            String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();

            // Skip filler items (glass, barriers)
            if (belbeRix$isFillerItem(itemId)) continue;

            // Read tooltip lore directly from ItemStack component — no tooltip needed
            class_9290 lore = stack.method_58694(class_9334.field_49632);
            if (lore == null) continue;

            for (class_2561 line : lore.comp_2400()) {
                // Formatting codes are removed first so that color codes between a label and its
                // number don't stop the patterns from matching.
                String text = line.getString()
                        .replaceAll("§[0-9a-fk-or]", "")
                        .trim();
                double price = belbeRix$matchPrice(text);
                // Only the first line that yields a positive price is used for each item. Each
                // scan overwrites the stored price.
                if (price > 0) {
                    PriceConfig.getInstance().setPrice(itemId, price);
                    break;
                }
            }
        }
    }

    /**
     * Injected at RETURN so the overlays are drawn on top of the finished screen.
     */
    @Inject(method = "method_25394", at = @At("RETURN"))
    private void belbeRix$renderOverlays(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        PriceConfig config = PriceConfig.getInstance();
        if (!config.isHudEnabled()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        class_1661 playerInv = mc.field_1724.method_31548();

        // Check if player inventory is full
        boolean invFull = true;
        for (int i = 0; i < BelbeRixHud.TOTAL_SLOTS; i++) {
            if (playerInv.method_5438(i).method_7960()) {
                invFull = false;
                break;
            }
        }

        // Calculate total container value
        double containerValue = 0;
        int containerItems = 0;

        // Track player inventory slots with their values for worst-item highlight
        List<Map.Entry<class_1735, Double>> playerSlots = new ArrayList<>();

        for (class_1735 slot : this.field_2797.field_7761) {
            if (!slot.method_7681()) continue;
            class_1799 stack = slot.method_7677();
            String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            double price = config.getPrice(itemId);
            double stackValue = price * stack.method_7947();

            // Player slots are only ranked for highlighting. Every other occupied slot adds to the
            // container total.
            if (slot.field_7871 == playerInv) {
                playerSlots.add(Map.entry(slot, stackValue));
            } else {
                containerValue += stackValue;
                containerItems++;
            }
        }

        // Highlight the lowest-value items in player inventory
        if (!playerSlots.isEmpty()) {
            playerSlots.sort(Comparator.comparingDouble(Map.Entry::getValue));

            // Highlight bottom 3 lowest-value slots in red
            int highlightCount = Math.min(3, playerSlots.size());
            // Up to three lowest-value player slots are highlighted. Equal values keep slot order,
            // because the sort is stable.
            for (int h = 0; h < highlightCount; h++) {
                class_1735 s = playerSlots.get(h).getKey();
                int sx = this.field_2776 + s.field_7873;
                int sy = this.field_2800 + s.field_7872;
                // Stronger red when the inventory is full
                int alpha = invFull ? 0xA0 : 0x60;
                // The alpha goes in the top byte. A full inventory gives 0xA0FF0000, otherwise
                // 0x60FF0000.
                graphics.method_25294(sx, sy, sx + 16, sy + 16, (alpha << 24) | 0xFF0000);
            }
        }

        // Show total container value at top of screen
        if (containerItems > 0) {
            // Grouped with no K/M abbreviation, unlike the HUD. For example, 1,234,567 shows in
            // full.
            String valueStr = "Container: $" + String.format("%,.0f", containerValue);
            int textWidth = mc.field_1772.method_1727(valueStr);
            // The text is centered on field_22789, with the dark band 4 px wider on each side.
            int cx = (this.field_22789 - textWidth) / 2;
            graphics.method_25294(cx - 4, 2, cx + textWidth + 4, 15, 0xCC000000);
            graphics.method_25303(mc.field_1772, valueStr, cx, 4, 0xFF55FF55);
        }
    }

    // ---- Helpers ----

    @Unique
    private static double belbeRix$matchPrice(String text) {
        // The first pattern that finds a match wins. If its capture fails to parse, the next
        // pattern is tried. For example, "Sell Price: $1.2K" gives 1200.
        for (Pattern pattern : LOOT_LIQUIDITY$LORE_PATTERNS) {
            Matcher m = pattern.matcher(text);
            if (m.find()) {
                try {
                    return belbeRix$parsePrice(m.group(1));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // -1 means no match. The caller stores only prices above zero, so a parsed 0 is discarded
        // as well.
        return -1;
    }

    @Unique
    private static double belbeRix$parsePrice(String str) {
        // Commas are removed, so "2,500" becomes 2500. A capture of only commas becomes empty and
        // returns 0.
        String clean = str.replace(",", "").trim();
        if (clean.isEmpty()) return 0;
        char last = Character.toUpperCase(clean.charAt(clean.length() - 1));
        if (last == 'K' || last == 'M' || last == 'B') {
            // The suffix is case-insensitive, so "1.5m" becomes 1,500,000. A space left before the
            // suffix, as in "1.2 K", is tolerated by Double.parseDouble.
            double base = Double.parseDouble(clean.substring(0, clean.length() - 1));
            return switch (last) {
                case 'K' -> base * 1_000;
                case 'M' -> base * 1_000_000;
                case 'B' -> base * 1_000_000_000;
                default -> base;
            };
        }
        return Double.parseDouble(clean);
    }

    @Unique
    private static boolean belbeRix$isFillerItem(String itemId) {
        // Any id containing "glass_pane" counts as filler, which includes stained variants.
        // Barrier and air must match exactly.
        return itemId.contains("glass_pane") || itemId.equals("minecraft:barrier") || itemId.equals("minecraft:air");
    }
}
