/*
 * Builds each request, reply and stored record message, serializes it and parses it back, then
 * checks field values, nested blocks and payloads that carry one message's bytes inside another.
 * Later tests feed hand-built or extended byte arrays to show how parsing treats missing required
 * fields, repeated ids written both ways, unknown fields and an enum number the enum lacks. The
 * join helper produces the extended arrays and the block helper supplies the crypto blocks that
 * several messages share.
 */
package com.zenrivio.endpointassist.app.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.a.et;
import com.google.a.g;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

public class ConduitMessagesTest {

    /**
     * Appends each int as one byte after a copy of first, keeping only its low eight bits, so 0x82
     * becomes (byte) -126; first itself is left unchanged.
     */
    private static byte[] join(byte[] first, int... more) {
        byte[] all = Arrays.copyOf(first, first.length + more.length);
        for (int i = 0; i < more.length; i++) {
            all[first.length + i] = (byte) more[i];
        }
        return all;
    }

    /**
     * Every block uses the same iv, so callers vary only the encrypted data.
     */
    private static CryptoBlockFactory block(String data) {
        return CryptoBlockFactory.newBuilder().setEncryptedData(g.a(data)).setIv(g.a("iv")).build();
    }

    @Test
    public void requestsRoundTripInTheirPacket() throws Exception {
        // The database key block sets no iv, so the parsed copy shows an unset optional field
        // inside a nested message.
        DeviceInfo device = DeviceInfo.newBuilder().setDeviceId("dev").setAppVersion("1.0").setOsVersion("14")
                .setPlatformVersion("34").setManufacturer("maker").setModel("model").setUserUid("uid")
                .setNetbiosServer("NB").setSamAccountName("sam").setAdServerId(7)
                .setEncryptedCommunicationKey(g.a("rsa")).setCredentialBlock(block("cred"))
                .setDatabaseKeyBlock(CryptoBlockFactory.newBuilder().setEncryptedData(g.a("db")).build())
                .setPlatform(Platform.ANDROID).build();
        // The device message travels as opaque payload bytes inside the packet and is parsed again
        // from those bytes below.
        byte[] packetBytes = ConduitPacket.newBuilder().setRequestName("ENROLL").setMajorVersion(1)
                .setMinorVersion(2).setPayload(g.a(device.toByteArray())).build().toByteArray();
        ConduitPacket packet = (ConduitPacket) ConduitPacket.parser.b(packetBytes);
        assertEquals("ENROLL", packet.getRequestNameBytes().e());
        assertEquals(1, packet.getMajorVersion());
        assertEquals(2, packet.getMinorVersion());
        DeviceInfo sent = (DeviceInfo) DeviceInfo.PARSER.b(packet.getPayload().d());
        // Comparing the serialized bytes checks every device field at once instead of one getter
        // per field.
        assertArrayEquals(device.toByteArray(), sent.toByteArray());
        assertEquals("sam", sent.getSamAccountNameBytes().e());
        assertEquals(7, sent.getAdServerId());
        assertEquals("iv", sent.getCredentialBlock().getIv().e());
        assertFalse(sent.getDatabaseKeyBlock().hasIv());

        // 1L << 40 needs a 64-bit pirid, and the AD server id of -3 checks that a negative value
        // round-trips.
        ReAuthRequest reAuth = ReAuthRequest.parseFrom(ReAuthRequest.newBuilder().setPirid(1L << 40)
                .setNetbiosServer("NB").setSamAccountName("sam").setAdServerId(-3)
                .setCredentialBlock(block("cred")).build().toByteArray());
        assertEquals(1L << 40, reAuth.getPirid());
        assertEquals("NB", reAuth.getNetbiosServer());
        assertEquals("sam", reAuth.getSamAccountName());
        assertEquals(-3, reAuth.getAdServerId());
        assertEquals("cred", reAuth.getCredentialBlock().getEncryptedData().e());

        RecoverRequest recover = RecoverRequest.parseFrom(RecoverRequest.newBuilder().setPirid(9).setAdServerId(7)
                .setEncryptedKey(g.a("rsa")).setCryptoBlock(block("pwd")).build().toByteArray());
        assertEquals(9, recover.getPirid());
        assertEquals(7, recover.getAdServerId());
        assertEquals("rsa", recover.getEncryptedKey().e());
        assertEquals("iv", recover.getCryptoBlock().getIv().e());

        ExpiryMessage sync = (ExpiryMessage) ExpiryMessage.parser.b(ExpiryMessage.newBuilder().setPirid(9).build().toByteArray());
        assertEquals(9, sync.getPirid());

        // The event type is set to true here and read back through getEventType at the end of the
        // test.
        EntryRecord record = EntryRecord.newBuilder().setEventId(5).setFileName("a.txt")
                .setAccessLevel(AccessLevel.READ_ONLY).setFilePath("guid").setEventTime(6).setEventType(true).build();
        EntryBatch events = (EntryBatch) EntryBatch.parser.b(EntryBatch.newBuilder().setPirid(9).addEntry(record)
                .setTimestamp(10).build().toByteArray());
        assertEquals(9, events.getPirid());
        assertEquals(10, events.getTimestamp());
        // The nested entry must serialize to the same bytes it had before it went into the batch.
        assertArrayEquals(record.toByteArray(), events.getEntry(0).toByteArray());
        assertEquals("guid", events.getEntry(0).getFilePathBytes().e());
        assertTrue(events.getEntry(0).getEventType());
    }

    @Test
    public void repliesRoundTripInTheirResponse() throws Exception {
        // The page payload here is plain text; it must come back unchanged after two levels of
        // nesting.
        SessionItem item = SessionItem.newBuilder().setSessionId(g.a("s")).setTimestamp(2).setCipherKey(g.a("key"))
                .setIv(g.a("iv")).setType(CredentialType.OS).setPayload(g.a("bundle")).build();
        PageBatch pages = PageBatch.newBuilder().setPirid(9).addPages(item).setTimestamp(10).build();
        // The page batch rides as payload bytes in the response and is parsed from them
        // separately.
        ConduitResponse response = ConduitResponse.parseFrom(ConduitResponse.newBuilder().setVersion(1)
                .setResultCode(ResultCode.ENROLLED).setMessageType("ENROLL").setSequence(3)
                .setPayload(g.a(pages.toByteArray())).build().toByteArray());
        assertEquals(1, response.getVersion());
        assertEquals(ResultCode.ENROLLED, response.getResultCode());
        assertEquals("ENROLL", response.getMessageType());
        PageBatch received = PageBatch.parseFrom(response.getPayload().d());
        assertEquals(9, received.getPirid());
        assertEquals(10, received.getTimestamp());
        SessionItem page = received.getPagesList().get(0);
        assertEquals("key", page.getCipherKey().e());
        assertEquals("iv", page.getIv().e());
        assertEquals("bundle", page.getPayload().e());
        // Enum constants are single instances, so assertSame checks that the parsed type is
        // exactly OS.
        assertSame(CredentialType.OS, page.getType());

        // The policy set is nested in a SessionPolicy and then parsed again from its own bytes, so
        // every field must survive both levels.
        PolicySet policies = PolicySet.newBuilder().setSyncInterval(15).setConduitTimeout(30).setPasswordPolicy(2).build();
        SessionPolicy sync = SessionPolicy.parseFrom(SessionPolicy.newBuilder().setInfo(policies).addItems(item)
                .setTimeout(11).build().toByteArray());
        assertEquals(11, sync.getTimeout());
        assertEquals(1, sync.getItemsCount());
        PolicySet stored = PolicySet.parseFrom(sync.getInfo().toByteArray());
        assertEquals(15, stored.getSyncInterval());
        assertEquals(30, stored.getConduitTimeout());
        assertEquals(2, stored.getPasswordPolicy());

        PolicyEnvelope recovered = PolicyEnvelope.parseFrom(PolicyEnvelope.newBuilder().setCryptoBlock(block("db"))
                .build().toByteArray());
        assertEquals("db", recovered.getCryptoBlock().getEncryptedData().e());
        assertTrue(recovered.getCryptoBlock().hasIv());

        // The second id needs more than 32 bits, and the list must keep the order in which the ids
        // were added.
        IdBatch accepted = IdBatch.parseFrom(IdBatch.newBuilder().addEventIds(5).addEventIds(1L << 40).build().toByteArray());
        assertEquals(Arrays.asList(5L, 1L << 40), accepted.getEventIdsList());
    }

    @Test
    public void storedRecordsRoundTrip() throws Exception {
        // A ClientDetails as the enrollment stores it: fields 1, 2, 4, 5, 6 (strings) and 7.
        ClientDetails client = ClientDetails.parseFrom(new ByteArrayInputStream(
                new byte[] {10, 1, 'n', 18, 1, 'm', 34, 1, 'v', 42, 1, 'f', 50, 1, 'l', 56, 4}));
        // The client details come from the raw bytes above, not from a builder, and are then
        // nested in the enrollment record.
        EnrollmentData enrollment = EnrollmentData.parseFrom(EnrollmentData.newBuilder().setClientDetails(client)
                .setCommunicationKey(g.a("aes")).setEnrollmentToken(g.a).setTimestamp(12).build().toByteArray());
        assertEquals("n", enrollment.getClientDetails().getName());
        assertEquals(4, enrollment.getClientDetails().getCode());
        assertEquals("aes", enrollment.getCommunicationKey().e());
        assertTrue(enrollment.hasEnrollmentToken());
        assertSame(g.a, enrollment.getEnrollmentToken());

        // KeyRecord.parse reads from a stream; the encrypted key is 32 zero bytes.
        KeyRecord key = KeyRecord.parse(new ByteArrayInputStream(KeyRecord.newBuilder().setAlgorithm("SB12")
                .setStatus("SUCCESS").setKeyGuid("guid").setEncryptedKey(g.a(new byte[32])).setTimestamp(99)
                .setExpired(true).setKeyName("name").build().toByteArray()));
        assertTrue(key.isValid());
        assertFalse(key.isDeleted());
        assertTrue(key.isExpired());
        assertEquals("SB12", key.getAlgorithm());
        assertEquals("guid", key.getKeyGuid());
        // The asserted 256 equals the 32 key bytes set above times 8 bits.
        assertEquals(256, key.getKeyLength());
        // The timestamp is set as the number 99 but read back as the string "99".
        assertEquals("99", key.getTimestamp());
        assertEquals("name", key.getKeyName());
        // A record holding only its guid is not valid, while the full record above is.
        assertFalse(KeyRecord.newBuilder().setKeyGuid("guid").build().isValid());
    }

    @Test
    public void missingRequiredFieldsFailBuildAndParse() {
        // Only two fields are set, so the builder reports itself uninitialized and build throws.
        ConduitPacketBuilder packet = ConduitPacket.newBuilder().setRequestName("SYNC").setMajorVersion(1);
        assertFalse(packet.isInitialized());
        assertThrows(RuntimeException.class, packet::build);
        // The outer builder holds only a credential block that has no encrypted data, and build
        // must throw.
        assertThrows(RuntimeException.class, () -> DeviceInfo.newBuilder().setCredentialBlock(
                CryptoBlockFactory.newBuilder().setIv(g.a("iv")).f()).build());
        // These bytes have no sequence field, so the required-field check must happen while
        // parsing, which throws et.
        byte[] noSequence = ConduitResponse.newBuilder().setVersion(1).setResultCode(ResultCode.SUCCESS)
                .setMessageType("SYNC").f().toByteArray();
        assertThrows(et.class, () -> ConduitResponse.parseFrom(noSequence));
        // The recover request has no crypto block, and parsing its bytes must throw et.
        byte[] noBlock = RecoverRequest.newBuilder().setPirid(1).setAdServerId(2).setEncryptedKey(g.a("k")).f().toByteArray();
        assertThrows(et.class, () -> RecoverRequest.parseFrom(noBlock));
    }

    @Test
    public void packedAndUnpackedIdsBothParse() throws Exception {
        // The array mixes single-value entries with one packed run, and all four ids must come out
        // in their written order.
        IdBatch ids = IdBatch.parseFrom(new byte[] {8, 5, 10, 2, 6, 7, 8, 8});
        assertEquals(Arrays.asList(5L, 6L, 7L, 8L), ids.getEventIdsList());
    }

    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        byte[] response = ConduitResponse.newBuilder().setVersion(1).setResultCode(ResultCode.SUCCESS)
                .setMessageType("SYNC").setSequence(3).build().toByteArray();
        // Field 15 as a varint, field 16 as bytes, field 17 as a fixed32.
        byte[] withUnknown = join(response, 0x78, 1, 0x82, 1, 1, 0, 0x8d, 1, 1, 2, 3, 4);
        // Unknown fields are skipped and not kept, so reserializing gives exactly the original
        // bytes.
        assertArrayEquals(response, ConduitResponse.parseFrom(withUnknown).toByteArray());

        byte[] policies = PolicySet.newBuilder().setSyncInterval(15).setConduitTimeout(30).setPasswordPolicy(2).build()
                .toByteArray();
        // The known policy fields still parse when an unknown fixed32 field follows them.
        assertEquals(15, PolicySet.parseFrom(join(policies, 0x8d, 1, 1, 2, 3, 4)).getSyncInterval());
    }

    @Test
    public void unknownEnumNumberLeavesTheFieldUnset() throws Exception {
        byte[] item = SessionItem.newBuilder().setSessionId(g.a("s")).setTimestamp(2).build().toByteArray();
        // The two appended bytes set the type field to a number that CredentialType does not
        // define.
        SessionItem parsed = (SessionItem) SessionItem.parser.b(join(item, 40, 9));
        // The unknown number leaves the field unset, and getType then falls back to OS.
        assertFalse(parsed.hasType());
        assertSame(CredentialType.OS, parsed.getType());
    }
}
