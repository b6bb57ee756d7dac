/*
 * Registers Sha1Prng under the name "SHA1PRNG" for SecureRandom requests made through this
 * provider. Calls to setSeed and nextBytes on such a SecureRandom reach the engine methods, which
 * are synchronized on the engine instance. Seeding must happen before the first output. Output is
 * one stream of SHA-1 blocks, read across calls.
 */
package com.zenradex.allremote.remotecontrol.activity;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandomSpi;

/**
 * Gives SecureRandom "SHA1PRNG" whose output is wholly set by the seed given before first use, so
 * the favourite key RemoteConnectionActivity derives from SplashActivity.lastTag is derived again
 * by RemoteHelper. It must be seeded: an unseeded generator is as predictable as an empty seed.
 */
public final class PrngProvider extends Provider {

    public PrngProvider() {
        super("PrngProvider", 1.0, "SHA1PRNG from a SHA-1 of the seed");
        // The provider maps the service name to the class name; the security framework creates the
        // engine through the public no-argument constructor below.
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    /**
     * The seed bytes are gathered until the first output; then state = SHA-1(seed) and each
     * 20-byte block is SHA-1(state || counter), counter counting blocks from 0 as 8 bytes,
     * high byte first. A seed given after that is mixed in as state = SHA-1(state || seed).
     */
    public static final class Sha1Prng extends SecureRandomSpi {
        private final ByteArrayOutputStream seed = new ByteArrayOutputStream();
        private byte[] state;
        private long counter;
        private byte[] block;
        private int blockUsed;

        public Sha1Prng() {
        }

        /**
         * A fresh digest is made for each block and each reseed, so the engines share no digest
         * state.
         */
        private static MessageDigest sha1() {
            try {
                return MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected synchronized void engineSetSeed(byte[] bytes) {
            // Before the first output, seeds are only appended, so setSeed(a) followed by
            // setSeed(b) gives the same stream as setSeed(a followed by b).
            if (state == null) {
                seed.write(bytes, 0, bytes.length);
            } else {
                MessageDigest digest = sha1();
                digest.update(state);
                digest.update(bytes);
                state = digest.digest();
                // Reseeding restarts the counter and drops any unread bytes of the current block,
                // so the next byte comes from a fresh block made from the new state.
                counter = 0;
                block = null;
            }
        }

        @Override
        protected synchronized void engineNextBytes(byte[] bytes) {
            if (state == null) {
                // The state is fixed from the gathered seed at the first output; seeds given later
                // go through the reseed path instead.
                state = sha1().digest(seed.toByteArray());
            }
            for (int i = 0; i < bytes.length; i++) {
                if (block == null || blockUsed == block.length) {
                    MessageDigest digest = sha1();
                    digest.update(state);
                    // Writes the counter as eight bytes, high byte first: counter 1 gives 00 00 00
                    // 00 00 00 00 01.
                    for (int shift = 56; shift >= 0; shift -= 8) {
                        digest.update((byte) (counter >>> shift));
                    }
                    counter++;
                    block = digest.digest();
                    blockUsed = 0;
                }
                // Bytes left in a block carry over to the next call, so two requests of 10 bytes
                // each share one 20-byte block.
                bytes[i] = block[blockUsed++];
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            byte[] bytes = new byte[numBytes];
            engineNextBytes(bytes);
            return bytes;
        }
    }
}
