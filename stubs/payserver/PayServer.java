// Stand-in for the app's pay server (a billing service that is not here): an HTTP server on
// 127.0.0.1 that creates trades for WeChat Pay and Alipay and answers bill-state checks. A trade
// stays unpaid unless a test's own call has asked for it to be paid.
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer {
	private final HttpServer server;
	private final Set<String> trades = ConcurrentHashMap.newKeySet();
	private final Set<String> paidTrades = ConcurrentHashMap.newKeySet();
	private final AtomicInteger tradeCount = new AtomicInteger();
	private final AtomicBoolean payNext = new AtomicBoolean();

	private PayServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/wechatpay_create_trade", handler("wechat"));
		server.createContext("/alipay_create_trade", handler("alipay"));
		server.createContext("/check_bill_state", handler("check"));
		server.start();
	}

	/** Starts on the given port of 127.0.0.1 (0 picks a free one). */
	public static PayServer start(int port) throws IOException {
		return new PayServer(port);
	}

	/** The address that the app's pay.server setting takes. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** For tests only: the next trade created is paid. */
	public void payNextTrade() {
		payNext.set(true);
	}

	public void stop() {
		server.stop(0);
	}

	private HttpHandler handler(final String kind) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String answer;
				try {
					Map<String, String> form = parseForm(body);
					answer = ("check".equals(kind) ? checkBillState(form) : createTrade(kind, form)).toString();
				} catch (JSONException e) {
					answer = "{\"code\":500}";
				}
				byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(bytes);
				}
			}
		};
	}

	private JSONObject createTrade(String kind, Map<String, String> form) throws JSONException {
		String subject = form.get("subject");
		int price = parsePrice(form.get("price"));
		if (subject == null || subject.isEmpty() || price <= 0)
			return new JSONObject().put("code", 1).put("message", "subject和price不能为空");
		String myTradeNo = String.format("%d%04d", System.currentTimeMillis(), tradeCount.incrementAndGet());
		trades.add(myTradeNo);
		if (payNext.getAndSet(false))
			paidTrades.add(myTradeNo);
		String amount = String.format("%d.%02d", price / 100, price % 100);
		String outTradeNo;
		if ("wechat".equals(kind)) {
			Map<String, String> pay = new TreeMap<String, String>();
			pay.put("appid", "YOUR_WECHAT_APP_ID");
			pay.put("partnerid", "YOUR_WECHAT_MCH_ID");
			pay.put("prepayid", "wx" + myTradeNo);
			pay.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
			pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			pay.put("package", "Sign=WXPay");
			// an MD5 of the fields, as WeChat's own sign is
			pay.put("sign", UUID.nameUUIDFromBytes((pay + amount).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase());
			outTradeNo = new JSONObject(pay).toString();
		} else {
			JSONObject bizContent = new JSONObject().put("out_trade_no", myTradeNo)
					.put("subject", subject).put("total_amount", amount)
					.put("product_code", "QUICK_MSECURITY_PAY");
			// Unlike a real Alipay order string, this one carries no sign, sign_type, timestamp or
			// version fields.
			outTradeNo = "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&biz_content="
					+ encode(bizContent.toString()) + "&package_name=" + encode(String.valueOf(form.get("packageName")));
		}
		return new JSONObject().put("code", 0).put("out_trade_no", outTradeNo).put("my_trade_no", myTradeNo);
	}

	private JSONObject checkBillState(Map<String, String> form) throws JSONException {
		String tradeNo = form.get("out_trade_no");
		if (paidTrades.contains(tradeNo))
			return new JSONObject().put("code", 10).put("bill_state", "TRADE_SUCCESS");
		return new JSONObject().put("code", 11).put("bill_state", trades.contains(tradeNo) ? "WAIT_BUYER_PAY" : "TRADE_NOT_EXIST");
	}

	private static int parsePrice(String price) {
		try {
			return price == null ? 0 : Integer.parseInt(price);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
