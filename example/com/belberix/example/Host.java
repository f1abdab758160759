// Plays the mod's host, Minecraft with Fabric Loader, which can't run here: loads the mod from its
// fabric.mod.json, joins a world, then runs commands read from standard input, one a line.
package com.belberix.example;

import com.belberix.mixin.client.ContainerScreenMixin;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class Host {
	private static final String USAGE = "commands: give SLOT ITEM COUNT | chest ITEM COUNT [LORE|LORE...] | open | key h|j"
			+ " | tick [N] | render | tooltip SLOT | type TEXT | scroll AMOUNT | click LABEL | close";

	/**
	 * A 427 by 240 window, in which ChestScreen centres its background at 125,36. Constructing the
	 * client also makes it the one method_1551 returns, so the latest Host's client is the current
	 * one.
	 */
	public final class_310 client = new class_310(427, 240);
	/**
	 * Chest contents outlive each screen: every "open" builds a new ChestScreen over this same
	 * inventory, and "chest" fills it from its first empty slot.
	 */
	private final class_1661 chest = new class_1661(27);
	/**
	 * Index of the first message in the player's list that run has not yet returned; it only
	 * grows, so each message is printed once.
	 */
	private int messagesShown;

	/** Starts the mod as Fabric Loader does (the main entrypoints, then the client ones) and joins a world. */
	public Host() throws Exception {
		JsonObject entrypoints;
		try (Reader json = new InputStreamReader(Host.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			entrypoints = JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints");
		}
		// Each listed class needs a public no-argument constructor (see create), and the
		// initializers run while the client still has no player or world.
		for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(main)).onInitialize();
		for (JsonElement start : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(start)).onInitializeClient();
		client.field_1724 = new class_746();
		client.field_1687 = new class_638();
	}

	private static Object create(JsonElement className) throws Exception {
		return Class.forName(className.getAsString()).getConstructor().newInstance();
	}

	public static void main(String[] args) throws Exception {
		Host host = new Host();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) System.out.print(host.run(line));
	}

	/** Runs one command and returns what it printed, then the player's new messages, without colour codes. */
	public String run(String line) throws InterruptedException {
		// For "chest emerald 5 Sell Price: $1.2K" this gives command "chest" and rest "emerald 5
		// Sell Price: $1.2K". The split below stops at three parts, so the lore keeps its spaces.
		// A blank line leaves command[0] empty and falls to the default case.
		String[] command = line.trim().split("\\s+", 2);
		String rest = command.length > 1 ? command[1] : "";
		String[] args = rest.split("\\s+", 3);
		// Read once before the switch. It is null when no screen is open, and type, scroll, click
		// and close then fail with a NullPointerException that the catch below reports.
		class_437 screen = client.field_1755;
		StringBuilder out = new StringBuilder();
		try {
			switch (command[0]) {
				case "give" -> client.field_1724.method_31548().set(Integer.parseInt(args[0]), stack(args[1], args[2]));
				case "chest" -> {
					class_1799 stack = stack(args[0], args[1]);
					if (args.length > 2) stack.set(class_9334.field_49632,
							new class_9290(Arrays.stream(args[2].split("\\|")).map(class_2561::method_43470).toList()));
					int slot = 0;
					while (!chest.method_5438(slot).method_7960()) slot++;
					chest.set(slot, stack);
				}
				case "open" -> client.method_1507(new ChestScreen(client.field_1724.method_31548(), chest));
				// A letter's GLFW key code is its capital's character code.
				case "key" -> KeyBindingHelper.press(GLFW.GLFW_KEY_A + Character.toUpperCase(rest.charAt(0)) - 'A');
				case "tick" -> {
					// No argument means one tick. Each tick is followed by 50 ms of real time, so
					// work that listeners start on other threads can progress between ticks.
					for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
						ClientTickEvents.END_CLIENT_TICK.fire(listener -> listener.onEndTick(client));
						Thread.sleep(50);
					}
				}
				case "render" -> {
					class_332 context = new class_332();
					HudRenderCallback.EVENT.fire(listener -> listener.onHudRender(context, new class_9779()));
					// HUD listeners draw first and the open screen draws after them into the same
					// context, so the screen's lines follow the HUD's in the output.
					if (screen != null) screen.method_25394(context, 0, 0, 0);
					context.drawn.forEach(drawn -> out.append(drawn).append('\n'));
				}
				case "tooltip" -> {
					class_1799 stack = client.field_1724.method_31548().method_5438(Integer.parseInt(rest));
					List<class_2561> lines = new ArrayList<>(List.of(stack.method_7964()));
					ItemTooltipCallback.EVENT.fire(listener -> listener.getTooltip(stack, new class_1792.class_9635(), new class_1836(), lines));
					lines.forEach(text -> out.append(text.getString()).append('\n'));
				}
				case "type" -> widget(screen, class_342.class, field -> true).setText(rest);
				case "scroll" -> screen.method_25401(0, 0, 0, Double.parseDouble(rest));
				case "click" -> widget(screen, class_4185.class, button -> button.label.equals(rest)).press();
				case "close" -> screen.method_25419();
				default -> throw new IllegalArgumentException("unknown command");
			}
		} catch (RuntimeException e) {
			// After an error the player's new messages are still appended below, so none are lost.
			out.append(e).append('\n').append(USAGE).append('\n');
		}
		List<String> messages = client.field_1724.messages;
		while (messagesShown < messages.size()) out.append(messages.get(messagesShown++)).append('\n');
		// Strips each § and the one character after it, so "§7Worth: §a$7" prints as "Worth: $7".
		return out.toString().replaceAll("§.", "");
	}

	private static class_1799 stack(String item, String count) {
		return new class_1799(class_7923.field_41178.get(item), Integer.parseInt(count));
	}

	private static <T> T widget(class_437 screen, Class<T> type, Predicate<T> which) {
		// Searches the screen's children in order and takes the first of that type that the
		// predicate accepts. If there is none it throws NoSuchElementException, which run reports.
		return screen.children.stream().filter(type::isInstance).map(type::cast).filter(which).findFirst().orElseThrow();
	}

	/**
	 * The chest screen: ContainerScreenMixin made concrete, each of its handlers run where its @At
	 * says, as Mixin does to the game's container screen.
	 */
	static class ChestScreen extends ContainerScreenMixin<class_1703> {
		ChestScreen(class_1661 player, class_1661 chest) {
			super(class_2561.method_43470("Chest"));
			field_2797 = new class_1703();
			// The 27 chest slots, then the player's 27 main slots and 9 hotbar slots, placed as in the game.
			for (int i = 0; i < 27; i++) field_2797.field_7761.add(new class_1735(chest, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
			// Main slot 9 sits at 8,85, which with the screen at 125,36 is the 133,121 corner that
			// ContainerTest expects.
			for (int i = 9; i < 36; i++) field_2797.field_7761.add(new class_1735(player, i, 8 + i % 9 * 18, 67 + i / 9 * 18));
			// Hotbar slot 1 is at 26,143, drawn at 151,179 once the screen offset is added.
			for (int i = 0; i < 9; i++) field_2797.field_7761.add(new class_1735(player, i, 8 + i * 18, 143));
		}

		@Override
		protected void method_25426() {
			// The chest's background is 176 by 168, centred.
			field_2776 = (field_22789 - 176) / 2;
			// With the 427 by 240 window this gives (427 - 176) / 2 = 125 across and (240 - 168) /
			// 2 = 36 down.
			field_2800 = (field_22790 - 168) / 2;
		}

		@Override
		public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
			// HEAD handlers run before the inherited drawing and RETURN handlers after it, so
			// their fills and text land before or after the screen's own in the recorded list.
			inject("HEAD", context, mouseX, mouseY, delta);
			super.method_25394(context, mouseX, mouseY, delta);
			inject("RETURN", context, mouseX, mouseY, delta);
		}

		private void inject(String at, Object... args) {
			// getDeclaredMethods returns methods in no set order, so two handlers at the same
			// point have no guaranteed order between them.
			for (Method handler : ContainerScreenMixin.class.getDeclaredMethods()) {
				Inject inject = handler.getAnnotation(Inject.class);
				// Only the first target method and the first @At of each annotation are checked.
				if (inject == null || !inject.method()[0].equals("method_25394") || !inject.at()[0].value().equals(at)) continue;
				// The handler gets the render arguments followed by a fresh, non-cancellable
				// CallbackInfo, so its parameters must come in exactly that order.
				Object[] withInfo = Arrays.copyOf(args, args.length + 1);
				withInfo[args.length] = new CallbackInfo(handler.getName(), false);
				handler.setAccessible(true);
				try {
					handler.invoke(this, withInfo);
				} catch (ReflectiveOperationException e) {
					// Any failure, including an exception thrown inside a handler, surfaces as a
					// RuntimeException, which run reports with the usage text.
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
