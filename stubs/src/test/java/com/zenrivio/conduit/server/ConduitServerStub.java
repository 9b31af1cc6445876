/*
 * Stand-in for the conduit server, for tests only: not the real server, which commands the devices
 * it manages. It serves the one HTTPS path the app's client posts to, on loopback, with a key pair
 * made at start-up for "localhost". It checks the request JSON and the server and product ids, and
 * hands the decoded request blob to a CommandHandler; the commands themselves are not handled here.
 */
package com.zenrivio.conduit.server;

import com.zenrivio.mcc.client.error.SecureConnectStatus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConduitServerStub implements AutoCloseable {

	public static final String PATH = "/MCCServer/services/pointproduct/senddevicedata/";

	// JSON error codes the app knows.
	public static final int SUCCESS = SecureConnectStatus.SECURE_CONNECT_SUCCESS.getCode();
	public static final int SERVER_UNKNOWN = SecureConnectStatus.SECURE_CONNECT_EPO_SERVER_INVALID.getCode();
	public static final int DATA_INVALID = SecureConnectStatus.SECURE_CONNECT_EPO_SERVER_DATA_INVALID.getCode();

	/** Reply to one request: the blob (a serialized ConduitResponse) and the JSON response code. */
	public static final class Reply {
		final byte[] blob;
		final int code;

		public Reply(byte[] blob, int code) {
			this.blob = blob;
			this.code = code;
		}
	}

	/**
	 * The hook for the commands: gets the decoded request blob (a serialized ConduitPacket) and
	 * returns the reply. Throwing means the blob is bad: the client gets 312.
	 */
	public interface CommandHandler {
		Reply handle(byte[] requestBlob) throws Exception;
	}

	private static final String PASSWORD = "conduit-stub";
	private static SSLContext sslContext;

	private final String serverId;
	private final String productId;
	private final HttpsServer server;
	private volatile CommandHandler handler;
	private volatile int failNextCode;

	private ConduitServerStub(String serverId, String productId, CommandHandler handler) throws Exception {
		this.serverId = serverId;
		this.productId = productId;
		this.handler = handler;
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.createContext(PATH, this::serve);
		server.start();
	}

	/**
	 * Runs the stand-in on its own until Enter, with one user (DEMO\demo on AD server 1, password
	 * "demo") holding one key, and prints what an enrolment with it needs.
	 */
	public static void main(String[] args) throws Exception {
		ConduitCommands commands = new ConduitCommands();
		commands.addUser("DEMO", "demo", 1, "demo").issueKey("Demo key");
		try (ConduitServerStub stub = start("epo", "frp", commands)) {
			System.out.println("FrpConduit_ServerList: " + stub.getConduit());
			System.out.println("FrpConduit_EpoServer: epo");
			System.out.println("FrpConduit_ProductId: frp");
			System.out.println("FrpConduit_EpoPubKey (Base64 X.509): "
					+ Base64.getEncoder().encodeToString(commands.getPublicKey()));
			System.out.println("User: NetBIOS server DEMO, account demo, AD server id 1, password demo");
			System.out.println("Press Enter to stop.");
			System.in.read();
		}
	}

	/** Starts a stand-in on a free loopback port that accepts these ids. */
	public static ConduitServerStub start(String serverId, String productId, CommandHandler handler)
			throws Exception {
		return new ConduitServerStub(serverId, productId, handler);
	}

	/**
	 * Key pair and self-signed certificate for CN and SAN localhost, made once per JVM by keytool;
	 * the context both serves with it and trusts it.
	 */
	public static synchronized SSLContext sslContext() throws Exception {
		if (sslContext == null) {
			File file = File.createTempFile("conduit-stub", ".p12");
			file.delete();
			try {
				Process keytool = new ProcessBuilder(
						System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
						"-alias", "conduit", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
						"-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
						"-storetype", "PKCS12", "-keystore", file.getPath(),
						"-storepass", PASSWORD, "-keypass", PASSWORD)
						.redirectErrorStream(true).start();
				String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool failed: " + output);
				}
				KeyStore keyStore = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(file)) {
					keyStore.load(in, PASSWORD.toCharArray());
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keyStore, PASSWORD.toCharArray());
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(keyStore);
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
				sslContext = context;
			} finally {
				file.delete();
			}
		}
		return sslContext;
	}

	/** Makes this JVM's default TLS (which the app's HttpClient uses) trust the stand-in. */
	public static void trustInThisJvm() throws Exception {
		SSLContext.setDefault(sslContext());
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext().getSocketFactory());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The entry to put in the app's conduit list. */
	public String getConduit() {
		return "localhost:" + getPort();
	}

	public String getUrl() {
		return "https://" + getConduit() + PATH;
	}

	public void setHandler(CommandHandler handler) {
		this.handler = handler;
	}

	/** The next request is answered with this JSON response code and nothing else. */
	public void failNextRequest(int code) {
		failNextCode = code;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			reply.put("responseCode", answer(exchange.getRequestBody().readAllBytes(), reply));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Returns the response code, having put the blob and conduit list in the reply on success. */
	private int answer(byte[] body, JSONObject reply) throws JSONException {
		int code = failNextCode;
		if (code != 0) {
			failNextCode = 0;
			return code;
		}
		JSONObject request;
		byte[] blob;
		try {
			request = new JSONObject(new String(body, StandardCharsets.UTF_8));
			if (!serverId.equals(request.getString("serverId"))) {
				return SERVER_UNKNOWN;
			}
			if (!productId.equals(request.getString("productId"))) {
				return DATA_INVALID;
			}
			blob = Base64.getDecoder().decode(request.getString("encodedClientBlob"));
		} catch (JSONException | IllegalArgumentException e) {
			return DATA_INVALID;
		}
		Reply result;
		try {
			result = handler.handle(blob);
		} catch (Exception e) {
			e.printStackTrace();
			return DATA_INVALID;
		}
		if (result.blob != null) {
			reply.put("encodedClientBlob", Base64.getEncoder().encodeToString(result.blob));
		}
		reply.put("activeConduitList", new JSONArray().put(getConduit()));
		return result.code;
	}
}
