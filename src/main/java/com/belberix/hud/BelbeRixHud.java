/*
 * Keeps an estimate of what the player's 36 main inventory slots are worth and draws it as a small
 * panel in the top-left corner. tick() rescans every slot, prices each stack through PriceConfig,
 * and stores the total, occupied count, per-slot average, full flag and cheapest-first slot list
 * in static fields. render() only reads those fields, so the panel shows the result of the last
 * tick.
 */
package com.belberix.hud;

import com.belberix.config.PriceConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7923;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public class BelbeRixHud {

    /**
     * Sum of price times count over all occupied slots, rebuilt from zero on each tick.
     */
    private static double totalValue = 0;
    /**
     * Average over occupied slots only, not all 36; zero when no slot is occupied, which avoids
     * dividing 0 by 0.
     */
    private static double valuePerSlot = 0;
    private static int occupiedSlots = 0;
    public static final int TOTAL_SLOTS = 36;
    /**
     * Set when all 36 slots hold a stack; render() then adds the drop line and grows the
     * background.
     */
    private static boolean inventoryFull = false;

    // Track worst slots for warning
    private static final List<SlotValue> slotValues = new ArrayList<>();

    @Environment(EnvType.CLIENT)
    public static class SlotValue {
        public final int slot;
        public final double value;
        public final String itemName;
        public SlotValue(int slot, double value, String itemName) {
            this.slot = slot;
            this.value = value;
            this.itemName = itemName;
        }
    }

    public static void render(class_332 graphics, class_9779 delta) {
        PriceConfig config = PriceConfig.getInstance();
        // Nothing is drawn while the HUD is disabled in PriceConfig or before a player and world
        // exist.
        if (!config.isHudEnabled()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        if (mc.field_1755 != null) return; // Don't show HUD when a screen is open

        int x = 5;
        int y = 5;
        int bgWidth = 170;
        // 42 fits the header row (13 pixels) and two 11-pixel rows; the extra 12 makes room for
        // the drop line.
        int bgHeight = inventoryFull ? 54 : 42;

        // Background
        graphics.method_25294(x - 3, y - 3, x + bgWidth, y + bgHeight, 0x90000000);

        // Header
        graphics.method_27535(mc.field_1772,
                class_2561.method_43470("§e§lLoot Liquidity"),
                x, y, 0xFFFFFFFF);
        y += 13;

        // Total inventory value
        String totalStr = formatMoney(totalValue);
        graphics.method_27535(mc.field_1772,
                class_2561.method_43470("§7Total: §a" + totalStr),
                x, y, 0xFFFFFFFF);
        y += 11;

        // Value per slot
        String perSlotStr = formatMoney(valuePerSlot);
        graphics.method_27535(mc.field_1772,
                class_2561.method_43470("§7Slot Avg: §b" + perSlotStr + " §8(" + occupiedSlots + "/" + TOTAL_SLOTS + ")"),
                x, y, 0xFFFFFFFF);
        y += 11;

        // Inventory full warning
        if (inventoryFull && !slotValues.isEmpty()) {
            SlotValue worst = slotValues.get(0); // sorted ascending
            String worstStr = formatMoney(worst.value);
            String itemName = worst.itemName;
            // Names longer than 16 characters are cut to 14 plus "..", so a 20-character name
            // becomes 16 characters.
            if (itemName.length() > 16) itemName = itemName.substring(0, 14) + "..";

            graphics.method_27535(mc.field_1772,
                    class_2561.method_43470("§cDrop: §f" + itemName + " §c(" + worstStr + ")"),
                    x, y, 0xFFFFFFFF);
        }
    }

    /**
     * Called on client tick to recalculate values
     */
    public static void tick() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        PriceConfig config = PriceConfig.getInstance();
        class_1661 inv = mc.field_1724.method_31548();

        // Resetting before the loop makes each tick recompute from scratch rather than add onto
        // the previous tick.
        totalValue = 0;
        occupiedSlots = 0;
        slotValues.clear();

        for (int i = 0; i < TOTAL_SLOTS; i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;

            occupiedSlots++;
            // The item's registry identifier string is the key that PriceConfig prices by.
            String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            double pricePerItem = config.getPrice(itemId);
            // Price is per item, so a stack of 64 at 2.5 each is worth 160.
            double stackValue = pricePerItem * stack.method_7947();

            totalValue += stackValue;
            slotValues.add(new SlotValue(i, stackValue, stack.method_7964().getString()));
        }

        inventoryFull = occupiedSlots >= TOTAL_SLOTS;

        // Sort ascending so worst item is first
        slotValues.sort(Comparator.comparingDouble(s -> s.value));

        // Value per slot = total / occupied slots (average liquidity per slot)
        valuePerSlot = occupiedSlots > 0 ? totalValue / occupiedSlots : 0;
    }

    /**
     * Returns whether the inventory is full (for external use)
     */
    public static boolean isInventoryFull() {
        return inventoryFull;
    }

    /**
     * Amounts of a million or more show one decimal and an M (1,234,567 gives $1.2M); amounts from
     * 1000 upward are comma-grouped (12,345.6 gives $12,346); smaller amounts are rounded to whole
     * dollars.
     */
    private static String formatMoney(double amount) {
        if (amount >= 1_000_000) {
            return "$" + String.format("%,.1fM", amount / 1_000_000);
        } else if (amount >= 1000) {
            return "$" + String.format("%,.0f", amount);
        }
        return "$" + String.format("%.0f", amount);
    }
}
