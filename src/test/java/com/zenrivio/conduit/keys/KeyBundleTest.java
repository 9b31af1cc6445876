/*
 * Round-trips KeyBundle, KeyItem and KeyMaterial messages through their byte form and checks that
 * each set field reads back and each unset optional field reports absent. A second test shows that
 * a bundle whose key info has no secret cannot be parsed. The item helper fills the fields both
 * bundle entries share, so each test adds only what differs.
 */
package com.zenrivio.conduit.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.a.et;
import com.google.a.g;
import com.zenrivio.c.keys.Algorithm;
import com.zenrivio.c.keys.KeyMessage;

import org.junit.Test;

public class KeyBundleTest {

    /**
     * Returns the builder unbuilt, so callers can add optional fields before finishing it.
     */
    private static KeyItemBuilder item(KeyMessage keyInfo) {
        return KeyItem.newBuilder().setKeyInfo(keyInfo).setIv(g.a("iv")).setNonce(g.a("nonce"))
                .setSalt(g.a("salt")).setDigest(g.a("digest"));
    }

    @Test
    public void bundleAndMaterialRoundTrip() throws Exception {
        KeyMessage secret = KeyMessage.newBuilder().setKeyLength(256).setAlgorithm(Algorithm.AES)
                .setSecret(g.a("secret")).build();
        // The first key sets every optional field and the second sets none, so the parsed pair
        // checks presence and absence together; 1L << 41 needs more than 32 bits, so the expiry
        // must survive as a long.
        byte[] bundle = KeyBundle.newBuilder().setSalt(g.a("bundle salt"))
                .addKeys(item(secret).setEpochKeyId("epoch").setExpiry(1L << 41).setKeyName("name")
                        .setExtra(g.a("extra")).build())
                .addKeys(item(secret).build()).build().toByteArray();
        KeyBundle parsed = KeyBundle.parseFrom(g.a(bundle));
        assertEquals("bundle salt", parsed.getSalt().e());
        assertEquals(2, parsed.getKeys().size());
        KeyItem first = parsed.getKeys().get(0);
        assertEquals("secret", first.getKeyInfo().getSecret().e());
        assertEquals(Algorithm.AES, first.getKeyInfo().getAlgorithm());
        assertEquals("nonce", first.getNonce().e());
        assertEquals("digest", first.getDigest().e());
        assertEquals("epoch", first.getEpochKeyId());
        assertEquals(1L << 41, first.getExpiry());
        assertEquals("name", first.getKeyName());
        assertEquals("extra", first.getExtra().e());
        KeyItem second = parsed.getKeys().get(1);
        assertEquals("iv", second.getIv().e());
        // The second item carried only the helper's fields, so each of these has-checks must be
        // false.
        assertFalse(second.hasEpochKeyId() || second.hasExpiry() || second.hasKeyName() || second.hasExtra());

        // The material is built, serialized and parsed again in one expression, so every later
        // check reads the parsed copy.
        KeyMaterial material = KeyMaterial.parseFrom(KeyMaterial.newBuilder().setAlgorithm("SB12").setStatus("SUCCESS")
                .setKeyId("guid").setEncryptedKey(g.a("key")).setIv(g.a("iv")).setTag(g.a("tag")).build()
                .toByteArray());
        assertTrue(material.hasTag());
        assertEquals("SB12", material.getAlgorithm());
        assertEquals("SUCCESS", material.getStatus());
        assertEquals("guid", material.getKeyId());
        assertEquals("key", material.getEncryptedKey().e());
        assertEquals("tag", material.getTag().e());
        // An empty array parses without error into a message with no key id set.
        assertFalse(KeyMaterial.parseFrom(new byte[0]).hasKeyId());
    }

    @Test
    public void keyWithoutItsSecretFailsTheBundle() {
        // The key info has no secret and is finished with f() rather than build(); parsing the
        // bundle that holds it must throw et.
        KeyMessage noSecret = KeyMessage.newBuilder().setKeyLength(256).setAlgorithm(Algorithm.AES).f();
        byte[] bundle = KeyBundle.newBuilder().setSalt(g.a("salt")).addKeys(item(noSecret).f()).f().toByteArray();
        assertThrows(et.class, () -> KeyBundle.parseFrom(g.a(bundle)));
    }
}
