package com.jalrovio.fasiongongzhuchange;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NetworkUtilTest {
	@Test
	public void readStreamReadsAllAndGivesOneZeroByteOnError() {
		byte[] body = new byte[3000];
		body[2999] = 7;
		assertArrayEquals(body, NetworkUtil.readStream(new ByteArrayInputStream(body)));
		InputStream broken = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("reset");
			}
		};
		assertArrayEquals(new byte[] {0}, NetworkUtil.readStream(broken));
	}
}
