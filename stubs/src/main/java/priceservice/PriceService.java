// Stand-in for the price service at DonutApi.BASE_URL, an outside server that can't be had here.
// Serves GET /api/items?source=api and ?source=ah_bot on this machine, computed from a text file
// read anew on each request, one line each:
//   sale ITEM TOTAL_PRICE COUNT   COUNT items sold for TOTAL_PRICE; an item's last sale is its latest
//   listing ITEM PRICE            an auction house listing
// Usage: java -cp stubs/target/classes priceservice.PriceService PORT FILE
package priceservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class PriceService {
	public static void main(String[] args) throws IOException {
		Path file = Path.of(args[1]);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/api/items", exchange -> {
			List<String[]> lines = Files.readAllLines(file).stream()
					.filter(line -> !line.isBlank()).map(line -> line.trim().split("\\s+")).toList();
			String body = switch (String.valueOf(exchange.getRequestURI().getQuery())) {
				case "source=api" -> sold(lines);
				case "source=ah_bot" -> auctions(lines);
				default -> null;
			};
			byte[] bytes = (body == null ? "unknown source" : body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(body == null ? 400 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.out.println("Price service at http://localhost:" + server.getAddress().getPort() + "/api/items from " + file);
	}

	/** Each sold item's latest sale. */
	private static String sold(List<String[]> lines) {
		Map<String, String[]> latest = new LinkedHashMap<>();
		for (String[] line : lines) {
			if (line[0].equals("sale")) latest.put(line[1], line);
		}
		StringJoiner items = new StringJoiner(",", "[", "]");
		latest.values().forEach(sale -> items.add(String.format(
				"{\"item_id\":\"%s\",\"latest_price\":%s,\"latest_count\":%s}", sale[1], sale[2], sale[3])));
		return items.toString();
	}

	/** A numeric id for every item in the file, and each listed item's lowest price under its id. */
	private static String auctions(List<String[]> lines) {
		Map<String, Integer> ids = new LinkedHashMap<>();
		Map<String, Double> lowest = new LinkedHashMap<>();
		for (String[] line : lines) {
			ids.putIfAbsent(line[1], ids.size() + 1);
			if (line[0].equals("listing")) lowest.merge(line[1], Double.parseDouble(line[2]), Math::min);
		}
		StringJoiner known = new StringJoiner(",", "[", "]");
		ids.forEach((item, id) -> known.add(String.format("{\"id\":%d,\"item_id\":\"%s\"}", id, item)));
		StringJoiner ahData = new StringJoiner(",", "[", "]");
		lowest.forEach((item, price) -> ahData.add(String.format("{\"item_id\":%d,\"lowest_price\":%s}", ids.get(item), price)));
		return "{\"known_items\":" + known + ",\"ah_data\":" + ahData + "}";
	}
}
