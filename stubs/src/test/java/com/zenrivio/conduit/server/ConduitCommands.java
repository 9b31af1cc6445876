/*
 * The commands of the conduit server stand-in, for tests only: a key pair, a small
 * user directory with the keys issued to each user, one policy, the enrolments by pirid and the
 * events they sent. Each reply is computed from the request with the app's own message classes and
 * the crypto recipes the app undoes. Plug it into ConduitServerStub.start as its handler.
 */
package com.zenrivio.conduit.server;

import com.google.a.g;
import com.zenrivio.c.keys.Algorithm;
import com.zenrivio.c.keys.KeyMessage;
import com.zenrivio.conduit.keys.KeyBundle;
import com.zenrivio.conduit.keys.KeyBundleBuilder;
import com.zenrivio.conduit.keys.KeyItem;
import com.zenrivio.conduit.keys.KeyMaterial;
import com.zenrivio.endpointassist.app.auth.ConduitPacket;
import com.zenrivio.endpointassist.app.auth.ConduitResponse;
import com.zenrivio.endpointassist.app.auth.ConduitResponseBuilder;
import com.zenrivio.endpointassist.app.auth.CredentialType;
import com.zenrivio.endpointassist.app.auth.CryptoBlockFactory;
import com.zenrivio.endpointassist.app.auth.DeviceInfo;
import com.zenrivio.endpointassist.app.auth.EntryBatch;
import com.zenrivio.endpointassist.app.auth.EntryRecord;
import com.zenrivio.endpointassist.app.auth.ExpiryMessage;
import com.zenrivio.endpointassist.app.auth.IdBatchBuilder;
import com.zenrivio.endpointassist.app.auth.IdBatch;
import com.zenrivio.endpointassist.app.auth.PageBatch;
import com.zenrivio.endpointassist.app.auth.PolicyEnvelope;
import com.zenrivio.endpointassist.app.auth.PolicySet;
import com.zenrivio.endpointassist.app.auth.ReAuthRequest;
import com.zenrivio.endpointassist.app.auth.RecoverRequest;
import com.zenrivio.endpointassist.app.auth.ResultCode;
import com.zenrivio.endpointassist.app.auth.SessionItem;
import com.zenrivio.endpointassist.app.auth.SessionPolicy;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ConduitCommands implements ConduitServerStub.CommandHandler {

	/** A directory user: who may enrol, with which password, and the keys issued to them. */
	public static final class User {
		public final String netbiosServer;
		public final String accountName;
		public final int adServerId;
		public volatile String password;
		final List<KeyMaterial> keys = new ArrayList<>();

		User(String netbiosServer, String accountName, int adServerId, String password) {
			this.netbiosServer = netbiosServer;
			this.accountName = accountName;
			this.adServerId = adServerId;
			this.password = password;
		}

		final Map<String, Long> expiries = new HashMap<>();

		/** Issues a new random AES-256 key; returns its id (the GUID the app files it under). */
		public String issueKey(String name) {
			return issueKey(name, "SUCCESS", 0);
		}

		/** Issues a key with the given status and expiry time (0: it never expires). */
		public synchronized String issueKey(String name, String status, long expiry) {
			String keyId = UUID.randomUUID().toString();
			keys.add(KeyMaterial.newBuilder().setAlgorithm("SB12").setStatus(status).setKeyId(keyId)
					.setEncryptedKey(g.a(random(32))).setIv(g.a(random(16))).setTag(g.a(name)).build());
			expiries.put(keyId, expiry);
			return keyId;
		}
	}

	/** One enrolled device. A test flips the switches; the crypto fields follow the requests. */
	public static final class Enrolment {
		public final long pirid;
		public final User user;
		public final String deviceId;
		public volatile boolean revoked;
		public volatile boolean reauthRequired;
		volatile byte[] communicationKey;
		volatile byte[] osKey;
		final byte[] databaseKey;
		final List<EntryRecord> events = new ArrayList<>();

		Enrolment(long pirid, User user, String deviceId, byte[] communicationKey, byte[] databaseKey) {
			this.pirid = pirid;
			this.user = user;
			this.deviceId = deviceId;
			this.communicationKey = communicationKey;
			this.databaseKey = databaseKey;
		}

		/** The communication key the server holds now (a RECOVER replaces it). */
		public byte[] getCommunicationKey() {
			return communicationKey;
		}

		/** The events received, oldest first. */
		public synchronized List<EntryRecord> getEvents() {
			return new ArrayList<>(events);
		}
	}

	/** A command's result and its payload (a serialized inner message), if any. */
	private record Answer(ResultCode result, byte[] payload) {
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	private final KeyPair keyPair;
	private final Map<String, User> users = new HashMap<>();
	private final Map<Long, Enrolment> enrolments = new HashMap<>();
	private long nextPirid = 1000;
	private int sequence;
	private int syncInterval = 5;
	private int conduitTimeout = 30;
	private int passwordPolicy = 0;

	public ConduitCommands() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keyPair = generator.generateKeyPair();
	}

	/** The public key as the app keeps it in FrpConduit_EpoPubKey: X.509 DER bytes. */
	public byte[] getPublicKey() {
		return keyPair.getPublic().getEncoded();
	}

	public synchronized User addUser(String netbiosServer, String accountName, int adServerId, String password) {
		User user = new User(netbiosServer, accountName, adServerId, password);
		users.put(userKey(netbiosServer, accountName, adServerId), user);
		return user;
	}

	/** The policy every SYNC reply carries: minutes, seconds, PinFormat index. */
	public synchronized void setPolicy(int syncIntervalMinutes, int conduitTimeoutSeconds, int passwordPolicyIndex) {
		syncInterval = syncIntervalMinutes;
		conduitTimeout = conduitTimeoutSeconds;
		passwordPolicy = passwordPolicyIndex;
	}

	/** Enrols a device on the server side only, as an ENROLL with this communication key would. */
	public synchronized Enrolment enrol(User user, String deviceId, byte[] communicationKey, byte[] databaseKey) {
		Enrolment enrolment = new Enrolment(nextPirid++, user, deviceId, communicationKey, databaseKey);
		enrolment.osKey = random(32);
		enrolments.put(enrolment.pirid, enrolment);
		return enrolment;
	}

	public synchronized Enrolment getEnrolment(long pirid) {
		return enrolments.get(pirid);
	}

	@Override
	public synchronized ConduitServerStub.Reply handle(byte[] requestBlob) throws Exception {
		ConduitPacket packet = (ConduitPacket) ConduitPacket.parser.b(requestBlob);
		String command = packet.getRequestNameBytes().e();
		byte[] data = packet.getPayload().d();
		Answer answer;
		switch (command) {
			case "ENROLL":
				answer = enroll((DeviceInfo) DeviceInfo.PARSER.b(data));
				break;
			case "REAUTH":
				answer = reauth(ReAuthRequest.parseFrom(data));
				break;
			case "SYNC":
				answer = sync(((ExpiryMessage) ExpiryMessage.parser.b(data)).getPirid());
				break;
			case "RECOVER":
				answer = recover(RecoverRequest.parseFrom(data));
				break;
			case "EVENT":
				answer = event((EntryBatch) EntryBatch.parser.b(data));
				break;
			default:
				answer = new Answer(ResultCode.HANDLER_NOT_FOUND, null);
		}
		ConduitResponseBuilder response = ConduitResponse.newBuilder()
				.setVersion(1).setResultCode(answer.result).setMessageType(command).setSequence(++sequence);
		if (answer.payload != null) {
			response.setPayload(g.a(answer.payload));
		}
		return new ConduitServerStub.Reply(response.build().toByteArray(), ConduitServerStub.SUCCESS);
	}

	private Answer enroll(DeviceInfo device) throws Exception {
		User user = users.get(userKey(device.getNetbiosServerBytes().e(), device.getSamAccountNameBytes().e(),
				device.getAdServerId()));
		if (user == null) {
			return new Answer(ResultCode.USER_NOT_FOUND, null);
		}
		byte[] communicationKey = rsaDecrypt(device.getEncryptedCommunicationKey().d());
		if (!user.password.equals(credential(communicationKey, device.getCredentialBlock()))) {
			return new Answer(ResultCode.AUTH_FAILURE, null);
		}
		String deviceId = device.getDeviceIdBytes().e();
		for (Enrolment other : enrolments.values()) {
			if (other.user == user && other.deviceId.equals(deviceId) && !other.revoked) {
				return new Answer(ResultCode.ALREADY_ENROLLED, null);
			}
		}
		Enrolment enrolment = enrol(user, deviceId, communicationKey, device.getDatabaseKeyBlock().getEncryptedData().d());
		return new Answer(ResultCode.ENROLLED, pages(enrolment));
	}

	private Answer reauth(ReAuthRequest request) throws Exception {
		Enrolment enrolment = enrolments.get(request.getPirid());
		if (refused(enrolment) != null) {
			return refused(enrolment);
		}
		if (enrolment.user != users.get(userKey(request.getNetbiosServer(), request.getSamAccountName(),
				request.getAdServerId()))) {
			return new Answer(ResultCode.USER_NOT_FOUND, null);
		}
		if (!enrolment.user.password.equals(credential(enrolment.communicationKey, request.getCredentialBlock()))) {
			return new Answer(ResultCode.AUTH_FAILURE, null);
		}
		enrolment.reauthRequired = false;
		enrolment.osKey = random(32);
		return new Answer(ResultCode.RE_AUTHENTICATED, pages(enrolment));
	}

	private Answer sync(long pirid) throws Exception {
		Enrolment enrolment = enrolments.get(pirid);
		if (refused(enrolment) != null) {
			return refused(enrolment);
		}
		if (enrolment.reauthRequired) {
			return new Answer(ResultCode.RE_AUTH_REQUIRED, null);
		}
		PolicySet policy = PolicySet.newBuilder().setSyncInterval(syncInterval).setConduitTimeout(conduitTimeout)
				.setPasswordPolicy(passwordPolicy).build();
		SessionItem item = SessionItem.newBuilder().setSessionId(g.a(random(16))).setTimestamp(System.currentTimeMillis())
				.setType(CredentialType.OS).setPayload(g.a(keyBundle(enrolment))).build();
		return new Answer(ResultCode.SUCCESS, SessionPolicy.newBuilder().setInfo(policy).addItems(item)
				.setTimeout(System.currentTimeMillis()).build().toByteArray());
	}

	private Answer recover(RecoverRequest request) throws Exception {
		Enrolment enrolment = enrolments.get(request.getPirid());
		if (refused(enrolment) != null) {
			return refused(enrolment);
		}
		byte[] communicationKey = rsaDecrypt(request.getEncryptedKey().d());
		if (!enrolment.user.password.equals(credential(communicationKey, request.getCryptoBlock()))) {
			return new Answer(ResultCode.AUTH_FAILURE, null);
		}
		enrolment.communicationKey = communicationKey;
		byte[] iv = random(16);
		CryptoBlockFactory block = CryptoBlockFactory.newBuilder()
				.setEncryptedData(g.a(aes("AES/CFB/NoPadding", communicationKey, seededIv(communicationKey, iv),
						enrolment.databaseKey)))
				.setIv(g.a(iv)).build();
		return new Answer(ResultCode.RECOVERED, PolicyEnvelope.newBuilder().setCryptoBlock(block).build().toByteArray());
	}

	private Answer event(EntryBatch batch) {
		Enrolment enrolment = enrolments.get(batch.getPirid());
		if (enrolment == null) {
			return new Answer(ResultCode.NOT_YET_ENROLLED, null);
		}
		IdBatchBuilder ids = IdBatch.newBuilder();
		synchronized (enrolment) {
			for (int i = 0; i < batch.getEntryCount(); i++) {
				enrolment.events.add(batch.getEntry(i));
				ids.addEventIds(batch.getEntry(i).getEventId());
			}
		}
		return new Answer(ResultCode.SUCCESS, ids.build().toByteArray());
	}

	/** The answer to a request for an enrolment that is unknown or revoked; null for others. */
	private static Answer refused(Enrolment enrolment) {
		if (enrolment == null) {
			return new Answer(ResultCode.NOT_YET_ENROLLED, null);
		}
		return enrolment.revoked ? new Answer(ResultCode.UN_ENROLLED, null) : null;
	}

	/**
	 * The ENROLL/REAUTH page: the pirid, and one OS item whose new OS key is encrypted under the
	 * communication key as the app reads it (seed in the cipher-key field, ciphertext in the iv
	 * field), carrying the user's keys under that OS key.
	 */
	private byte[] pages(Enrolment enrolment) throws Exception {
		byte[] seed = random(16);
		byte[] key = enrolment.communicationKey;
		SessionItem item = SessionItem.newBuilder().setSessionId(g.a(random(16))).setTimestamp(System.currentTimeMillis())
				.setCipherKey(g.a(seed)).setIv(g.a(aes("AES/CFB/NoPadding", key, seededIv(key, seed), enrolment.osKey)))
				.setType(CredentialType.OS).setPayload(g.a(keyBundle(enrolment))).build();
		return PageBatch.newBuilder().setPirid(enrolment.pirid).addPages(item).setTimestamp(System.currentTimeMillis())
				.build().toByteArray();
	}

	/** The user's keys, each KeyMaterial encrypted under the OS key as Encryptor.decryptAes undoes it. */
	private byte[] keyBundle(Enrolment enrolment) throws Exception {
		byte[] salt = random(16);
		KeyBundleBuilder bundle = KeyBundle.newBuilder().setSalt(g.a(salt));
		synchronized (enrolment.user) {
			for (KeyMaterial material : enrolment.user.keys) {
				byte[] secret = encryptChunks(enrolment.osKey, salt, material.toByteArray());
				KeyMessage keyInfo = KeyMessage.newBuilder().setKeyLength(256).setAlgorithm(Algorithm.AES)
						.setSecret(g.a(secret)).build();
				bundle.addKeys(KeyItem.newBuilder().setKeyInfo(keyInfo).setIv(material.getIv()).setNonce(g.a(random(16)))
						.setSalt(g.a(salt)).setDigest(g.a(random(32))).setKeyName(material.getTag().e())
						.setExpiry(enrolment.user.expiries.get(material.getKeyId())).build());
			}
		}
		return bundle.build().toByteArray();
	}

	/**
	 * Inverse of Encryptor.decryptAes: the whole blocks in 512-byte chunks, each AES-CBC from the
	 * seeded IV; a tail AES-CFB8 from the last ciphertext block (or the seeded IV).
	 */
	public static byte[] encryptChunks(byte[] key, byte[] salt, byte[] plain) throws Exception {
		byte[] iv = seededIv(key, salt);
		int whole = plain.length - plain.length % 16;
		ByteBuffer out = ByteBuffer.allocate(plain.length);
		for (int offset = 0; offset < whole; offset += 512) {
			out.put(aes("AES/CBC/NoPadding", key, iv, Arrays.copyOfRange(plain, offset, Math.min(offset + 512, whole))));
		}
		if (whole < plain.length) {
			byte[] tailIv = whole > 0 ? Arrays.copyOfRange(out.array(), whole - 16, whole) : iv;
			out.put(aes("AES/CFB8/NoPadding", key, tailIv, Arrays.copyOfRange(plain, whole, plain.length)));
		}
		return out.array();
	}

	/** The password a credential block carries (CredentialEncoder's layout), or null. */
	private static String credential(byte[] communicationKey, CryptoBlockFactory block) throws Exception {
		byte[] plain = aes(Cipher.DECRYPT_MODE, "AES/CFB/NoPadding", communicationKey,
				seededIv(communicationKey, block.getIv().d()), block.getEncryptedData().d());
		int lengthBytes = plain[0];
		if (lengthBytes < 1 || lengthBytes > 3 || 1 + lengthBytes > plain.length) {
			return null;
		}
		int length = 0;
		for (int i = 1; i <= lengthBytes; i++) {
			length = length << 8 | plain[i] & 0xff;
		}
		if (1 + lengthBytes + length > plain.length) {
			return null;
		}
		return new String(plain, 1 + lengthBytes, length, StandardCharsets.UTF_16LE);
	}

	/** Encryptor.generateIv: the seed zero-padded or cut to 16 bytes, AES-ECB encrypted. */
	private static byte[] seededIv(byte[] key, byte[] seed) throws Exception {
		return aes(Cipher.ENCRYPT_MODE, "AES/ECB/NoPadding", key, null, Arrays.copyOf(seed, 16));
	}

	private static byte[] aes(String transformation, byte[] key, byte[] iv, byte[] data) throws Exception {
		return aes(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
	}

	private static byte[] aes(int mode, String transformation, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		if (iv == null) {
			cipher.init(mode, new SecretKeySpec(key, "AES"));
		} else {
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		}
		return cipher.doFinal(data);
	}

	private byte[] rsaDecrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
		return cipher.doFinal(data);
	}

	private static String userKey(String netbiosServer, String accountName, int adServerId) {
		return (netbiosServer + "\\" + accountName).toLowerCase() + "@" + adServerId;
	}

	static byte[] random(int length) {
		byte[] bytes = new byte[length];
		RANDOM.nextBytes(bytes);
		return bytes;
	}
}
