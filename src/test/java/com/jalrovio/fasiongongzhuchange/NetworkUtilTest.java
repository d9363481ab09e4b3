/*
 * Tests NetworkUtil's IP-location lookup and its stream reader. The lookup test sends the JVM's
 * plain-HTTP traffic through a local HttpServer via the http.proxy system properties, so the reply
 * text decides the place the code parses. The reader test feeds an in-memory stream and a stream
 * that fails on its first read.
 */
package com.jalrovio.fasiongongzhuchange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class NetworkUtilTest {
	@Test
	public void lookupAsksTheIpServiceForItsOwnSiteAndMatchesThePlace() throws IOException {
		// A proxy on this machine stands for the web; like a real site it answers only its own host name.
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", exchange -> {
			// Only a request naming the expected Host gets the sample page. Any other host gets
			// 400, so the test fails if NetworkUtil asks a different site.
			byte[] body = "2021.ip138.com".equals(exchange.getRequestHeaders().getFirst("Host"))
					? "您的iP地址是：[198.51.100.7] 来自：广东省深圳市 电信".getBytes("UTF-8") : new byte[0];
			// A length of -1 tells HttpServer there is no body, which matches the empty array
			// written next.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 400, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		web.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(web.getAddress().getPort()));
		try {
			assertTrue(NetworkUtil.getNetworkBelongCity().contains("广东省深圳市"));
			// 深圳 is part of the parsed place, so a list containing it matches, while 北京 alone does
			// not.
			assertTrue(NetworkUtil.isNetworkBelongCity(Arrays.asList("北京", "深圳")));
			assertFalse(NetworkUtil.isNetworkBelongCity(Arrays.asList("北京")));
		} finally {
			// Clearing the properties and stopping the server in finally keeps later tests in this
			// JVM from using a dead proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			web.stop(0);
		}
	}

	@Test
	public void readStreamReadsAllAndGivesOneZeroByteOnError() {
		byte[] body = new byte[3000];
		// A nonzero last byte among 3000 checks that reading runs to the very end of the stream.
		body[2999] = 7;
		assertArrayEquals(body, NetworkUtil.readStream(new ByteArrayInputStream(body)));
		InputStream broken = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("reset");
			}
		};
		// A failing stream yields a one-byte array holding 0, not an exception and not an empty
		// array.
		assertArrayEquals(new byte[] {0}, NetworkUtil.readStream(broken));
	}
}
