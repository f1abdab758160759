/*
 * Client entrypoint that loads price settings, registers two key bindings (defaults H and J),
 * attaches the HUD renderer and hooks a tick handler and an item tooltip callback. Each client
 * tick advances the HUD, lets DonutApi decide whether a background price refresh is due, then
 * handles presses that flip the saved HUD flag or open the config screen. Tooltips read the shared
 * PriceConfig map that DonutApi fills asynchronously.
 */
package com.belberix;

import com.belberix.api.DonutApi;
import com.belberix.config.PriceConfig;
import com.belberix.hud.BelbeRixHud;
import com.belberix.screen.PriceConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class BelbeRixClient implements ClientModInitializer {
    private static class_304 toggleHudKey;
    private static class_304 openConfigKey;

    @Override
    public void onInitializeClient() {
        // Created here so settings are read from disk before any tick or tooltip reads them; later
        // calls return the same instance.
        PriceConfig.getInstance(); // Load config

        // Keybinds
        toggleHudKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.loot-liquidity.toggle_hud",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H,
                class_304.class_11900.field_62556
        ));
        openConfigKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.loot-liquidity.open_config",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_J,
                class_304.class_11900.field_62556
        ));

        // HUD rendering
        HudRenderCallback.EVENT.register(BelbeRixHud::render);

        // Tick
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            BelbeRixHud.tick();
            // Called every tick, but network requests only start once the configured interval has
            // passed and no fetch is in flight.
            DonutApi.refreshIfNeeded();

            // Toggle HUD
            while (toggleHudKey.method_1436()) {
                PriceConfig.getInstance().toggleHud();
                // The status message needs a player; without one the flag still flips and is
                // saved, but nothing is shown.
                if (client.field_1724 != null) {
                    boolean enabled = PriceConfig.getInstance().isHudEnabled();
                    client.field_1724.method_7353(class_2561.method_43470(
                            "§e[Loot Liquidity] §fHUD: " + (enabled ? "§aON" : "§cOFF")), true);
                }
            }

            // Open config screen
            while (openConfigKey.method_1436()) {
                client.method_1507(new PriceConfigScreen());
            }
        });

        // Tooltip integration
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            double price = PriceConfig.getInstance().getPrice(itemId);
            // Unknown items report 0.0, so they get no tooltip lines at all.
            if (price > 0) {
                // The format %,.0f rounds to whole dollars with digit grouping, so a price of
                // 1234.6 shows as $1,235.
                lines.add(class_2561.method_43470("§6Sell: §a$" + String.format("%,.0f", price) + "§6/ea"));
                if (stack.method_7947() > 1) {
                    // Example: 12.5 each in a stack of 64 gives a stack value of 800.
                    double stackVal = price * stack.method_7947();
                    lines.add(class_2561.method_43470("§6Stack: §a$" + String.format("%,.0f", stackVal)));
                }
            }
        });

        BelbeRix.LOGGER.info("Loot Liquidity initialized — fully automatic price detection active");
    }
}
