/*
 * Runs the price fetch against an HTTP server on the loopback address, whose address is passed
 * through a system property before the host starts. Each round sends two requests: one whose query
 * ends in "=api" for sold prices, and one for auction data. The requests counter counts the
 * answers. The volatile fields set what the server's handler threads reply, so each test stages
 * its own round.
 */
package com.belberix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belberix.api.DonutApi;
import com.belberix.config.PriceConfig;
import com.belberix.example.Host;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 3 through the host's ticks, against a server on this machine. */
class PriceFetchTest {
	private static final AtomicInteger requests = new AtomicInteger();
	private static Host host;
	private static HttpServer server;
	private static int port;
	private static volatile int status = 200;
	private static volatile String sold = "[]";
	private static volatile String auctions = "{}";
	private static volatile long soldDelayMs = 0;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 takes any free port, and it is kept so that a restart can serve on the same
		// address again.
		serve(0);
		System.setProperty("loot-liquidity.api", "http://localhost:" + port + "/api/items");
		Files.deleteIfExists(Path.of("config", "loot-liquidity.json"));
		host = new Host();
	}

	private static void serve(int onPort) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), onPort), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/api/items", exchange -> {
			boolean soldPrices = exchange.getRequestURI().getQuery().endsWith("=api");
			if (soldPrices) LockSupport.parkNanos(soldDelayMs * 1_000_000);
			byte[] body = (soldPrices ? sold : auctions).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// Counted only after the reply is sent, so each count means the client has had its
			// answer.
			requests.incrementAndGet();
		});
		server.start();
		port = server.getAddress().getPort();
	}

	private static void tick() throws InterruptedException {
		host.run("tick");
	}

	/** Forces a refresh and ticks until the server has answered the round, which waits for the last one to end. */
	private static void nextRound() throws Exception {
		int before = requests.get();
		DonutApi.forceRefresh();
		await(() -> {
			tick();
			// Two more answers mean both requests of the forced round were served.
			return requests.get() >= before + 2;
		});
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms and fails once 5 seconds have passed.
		for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}

	@Test
	void soldAndAuctionPricesAreLearnedByTheRules() throws Exception {
		PriceConfig config = PriceConfig.getInstance();
		config.setPrice("minecraft:emerald", 50);
		config.setPrice("minecraft:gold_ingot", 300);
		sold = "[{\"item_id\":\"minecraft:dirt\",\"latest_price\":10,\"latest_count\":0},"
				+ "{\"item_id\":\"minecraft:diamond\",\"latest_price\":6400,\"latest_count\":64}]";
		auctions = "{\"known_items\":[{\"id\":1,\"item_id\":\"minecraft:emerald\"},{\"id\":2,\"item_id\":\"minecraft:gold_ingot\"}],"
				+ "\"ah_data\":[{\"item_id\":9,\"lowest_price\":1},{\"item_id\":1,\"lowest_price\":80},{\"item_id\":2,\"lowest_price\":250}]}";
		nextRound();
		// Diamond sold 64 for 6400, so it is 6400 / 64 = 100 each, while dirt's count of 0 teaches
		// nothing. The unknown auction id 9 is ignored, gold's 250 undercuts its 300, and
		// emerald's 80 does not lower its 50.
		await(() -> config.getPrice("minecraft:diamond") == 100 && config.getPrice("minecraft:gold_ingot") == 250);
		assertEquals(50, config.getPrice("minecraft:emerald"));
		assertFalse(config.hasPrice("minecraft:dirt"));
	}

	@Test
	void aLowerAuctionPriceWinsWhenTheSoldPricesAnswerLast() throws Exception {
		PriceConfig config = PriceConfig.getInstance();
		sold = "[{\"item_id\":\"minecraft:iron_ingot\",\"latest_price\":50,\"latest_count\":1}]";
		auctions = "{\"known_items\":[{\"id\":1,\"item_id\":\"minecraft:iron_ingot\"}],\"ah_data\":[{\"item_id\":1,\"lowest_price\":20}]}";
		// The sold reply is held back 300 ms so that the auction's 20 arrives first; the sold
		// price of 50 arriving later must not raise it, which the pause below checks.
		soldDelayMs = 300;
		nextRound();
		soldDelayMs = 0;
		await(() -> config.getPrice("minecraft:iron_ingot") == 20);
		Thread.sleep(200);
		assertEquals(20, config.getPrice("minecraft:iron_ingot"));
	}

	@Test
	void failedRoundsChangeNothingAndTheNextRoundRuns() throws Exception {
		PriceConfig config = PriceConfig.getInstance();
		sold = "[{\"item_id\":\"minecraft:tnt\",\"latest_price\":90,\"latest_count\":2}]";
		auctions = "{\"known_items\":[{\"id\":1,\"item_id\":\"minecraft:tnt\"}],\"ah_data\":[{\"item_id\":1,\"lowest_price\":40}]}";
		// A 500 reply teaches nothing, so tnt stays unpriced.
		status = 500;
		nextRound();
		// With the server stopped, the forced round's connection is refused.
		server.stop(0);
		DonutApi.forceRefresh();
		tick();
		Thread.sleep(200); // the refused round ends before the server is back
		serve(port);
		status = 200;
		sold = "[{\"item_id\":\"minecraft:sand\",\"latest_price\":30,\"latest_count\":10}]";
		auctions = "{}";
		nextRound();
		// Sand sold 10 for 30, so it is 30 / 10 = 3 each.
		await(() -> config.getPrice("minecraft:sand") == 3);
		assertFalse(config.hasPrice("minecraft:tnt"));
	}

	@Test
	void noSecondRoundBeforeTheIntervalUnlessForced() throws Exception {
		nextRound();
		int before = requests.get();
		// Ten ticks, about half a second, fall inside the refresh interval, so no request is sent.
		for (int i = 0; i < 10; i++) tick();
		assertEquals(before, requests.get());
		// A forced refresh starts a round on a following tick despite the interval.
		DonutApi.forceRefresh();
		await(() -> {
			tick();
			return requests.get() > before;
		});
	}
}
