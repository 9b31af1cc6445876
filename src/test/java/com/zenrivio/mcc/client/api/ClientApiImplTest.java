/*
 * Tests ClientApiImpl.execute against a local ConduitServerStub that registers server "epo" with
 * product "product" and answers any request with "reply to " plus the request text and SUCCESS.
 * The send helper builds a ClientConfig from a server id and conduit addresses and passes a
 * callback that records the blob, code and conduit list. It then idles the main looper for up to
 * 30 seconds until the callback fires. Blobs travel as Base64, so the expected reply is
 * base64("reply to request").
 */
package com.zenrivio.mcc.client.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrivio.conduit.server.ConduitServerStub;
import com.zenrivio.mcc.client.config.ClientConfig;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientApiImplTest {

	private static final String REQUEST = base64("request");

	private ConduitServerStub stub;
	private boolean done;
	private String blob;
	private int code;
	private String[] list;

	@Before
	public void startStub() throws Exception {
		ConduitServerStub.trustInThisJvm();
		// The handler gets the decoded request bytes and returns their text behind "reply to ", so
		// the reply shows which request reached the stub.
		stub = ConduitServerStub.start("epo", "product", request -> new ConduitServerStub.Reply(
				("reply to " + new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8),
				ConduitServerStub.SUCCESS));
	}

	@After
	public void stopStub() {
		stub.close();
	}

	@Test
	public void replyComesBackWithBlobCodeAndConduitList() throws Exception {
		send("epo", stub.getConduit());
		assertEquals(ConduitServerStub.SUCCESS, code);
		assertEquals(base64("reply to request"), blob);
		assertArrayEquals(new String[] {stub.getConduit()}, list);
	}

	@Test
	public void nextConduitIsTriedWhenOneIsUnreachable() throws Exception {
		// The client shuffles the list: repeat so that the unreachable one comes first in some run.
		for (int run = 0; run < 6; run++) {
			send("epo", unreachableConduit(), stub.getConduit());
			assertEquals(ConduitServerStub.SUCCESS, code);
			assertEquals(base64("reply to request"), blob);
		}
	}

	@Test
	public void failureCodeAfterTheLastConduit() throws Exception {
		// Both entries are the live stub, so the failure comes from the unknown server id and not
		// from reachability. After the last conduit, the callback gets the stub's code, the
		// request blob unchanged, and the list it was given.
		String[] conduits = {stub.getConduit(), stub.getConduit()};
		send("unknown-server", conduits);
		assertEquals(ConduitServerStub.SERVER_UNKNOWN, code);
		assertEquals(REQUEST, blob);
		assertArrayEquals(new String[] {stub.getConduit(), stub.getConduit()}, list);
	}

	private void send(String serverId, String... conduits) throws Exception {
		ClientConfig config = new ClientConfig(serverId, "product", REQUEST, conduits);
		config.setTimeout(5);
		// Cleared before each call, so a callback from an earlier send cannot end this wait.
		done = false;
		ClientApiImpl.getInstance().execute(config, (replyBlob, replyCode, replyList) -> {
			blob = replyBlob;
			code = replyCode;
			list = replyList;
			done = true;
		});
		long end = System.currentTimeMillis() + 30000;
		while (!done && System.currentTimeMillis() < end) {
			// Idling runs anything posted to the main looper, such as the callback. The sleep
			// gives the client's other threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no callback", done);
	}

	private static String unreachableConduit() throws Exception {
		// Port 0 takes a free loopback port. The socket closes on return, so nothing listens at
		// the returned address.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "localhost:" + socket.getLocalPort();
		}
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
