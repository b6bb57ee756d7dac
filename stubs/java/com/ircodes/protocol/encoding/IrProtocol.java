// Stand-in for the IR code encoding library (com.ircodes.protocol.encoding), written for this
// project: the library cannot be had here. Each encoder turns an integer code into the real
// protocol's on/off pattern, given in carrier cycles (microseconds x frequency / 1,000,000,
// rounded) at the frequency it returns. The pattern starts with a mark and ends with a mark.
package com.ircodes.protocol.encoding;

import java.util.ArrayList;
import java.util.List;

public class IrProtocol {

    public int frequency;
    public int[] pattern;

    public IrProtocol(int frequency, int[] pattern) {
        this.frequency = frequency;
        this.pattern = pattern;
    }

    /**
     * Philips RC5: 14 Manchester bits of 2 x 889us, most significant first: two start bits (1),
     * the toggle bit, then the code's 5 address and 6 command bits (code = address << 6 |
     * command). A 1 is a space then a mark, a 0 a mark then a space. The toggle bit flips on every
     * encode, as it does on every new key press of a real remote.
     */
    public static class Rc5Encoder {

        private static final int HALF_BIT = 889;
        private static boolean toggle;

        public static IrProtocol encode(int frequency, int code) {
            int bits = (3 << 12) | ((toggle ? 1 : 0) << 11) | (code & 0x7FF);
            toggle = !toggle;
            PatternBuilder builder = new PatternBuilder();
            for (int i = 13; i >= 0; i--) {
                boolean one = ((bits >> i) & 1) == 1;
                builder.add(!one, HALF_BIT);
                builder.add(one, HALF_BIT);
            }
            return builder.build(frequency);
        }
    }

    /**
     * Philips RC6 mode 0: leader mark 2666us and space 889us, start bit 1, mode bits 000, the
     * trailer (toggle) bit at double width, then the code's 8 address and 8 command bits (code =
     * address << 8 | command), most significant first, in Manchester bits of 2 x 444us. A 1 is a
     * mark then a space, a 0 a space then a mark. The toggle bit flips on every encode, as it does
     * on every new key press of a real remote.
     */
    public static class Rc6Encoder {

        private static final int UNIT = 444;
        private static boolean toggle;

        public static IrProtocol encode(int frequency, int code) {
            PatternBuilder builder = new PatternBuilder();
            builder.add(true, 2666);
            builder.add(false, 889);
            addBit(builder, true, UNIT);
            for (int i = 0; i < 3; i++) {
                addBit(builder, false, UNIT);
            }
            addBit(builder, toggle, 2 * UNIT);
            toggle = !toggle;
            for (int i = 15; i >= 0; i--) {
                addBit(builder, ((code >> i) & 1) == 1, UNIT);
            }
            return builder.build(frequency);
        }

        private static void addBit(PatternBuilder builder, boolean one, int halfBit) {
            builder.add(one, halfBit);
            builder.add(!one, halfBit);
        }
    }

    /**
     * NEC at 38 kHz: leader mark 9000us and space 4500us, the code's 32 bits least significant
     * first (code = address | ~address << 8 | command << 16 | ~command << 24), each a 560us mark
     * and a 560us (0) or 1690us (1) space, and a final 560us mark.
     */
    public static class DefaultEncoder {

        private static final int FREQUENCY = 38000;

        public static IrProtocol encode(int code) {
            PatternBuilder builder = new PatternBuilder();
            builder.add(true, 9000);
            builder.add(false, 4500);
            for (int i = 0; i < 32; i++) {
                builder.add(true, 560);
                builder.add(false, ((code >> i) & 1) == 1 ? 1690 : 560);
            }
            builder.add(true, 560);
            return builder.build(FREQUENCY);
        }
    }

    // Alternating marks and spaces in microseconds; a mark or space next to one of its own kind
    // is joined to it, and a leading or trailing space is left out.
    private static class PatternBuilder {

        private final List<Integer> durations = new ArrayList<Integer>();
        private boolean lastMark;

        void add(boolean mark, int micros) {
            if (durations.isEmpty()) {
                if (mark) {
                    durations.add(micros);
                    lastMark = true;
                }
            } else if (mark == lastMark) {
                durations.set(durations.size() - 1, durations.get(durations.size() - 1) + micros);
            } else {
                durations.add(micros);
                lastMark = mark;
            }
        }

        IrProtocol build(int frequency) {
            int count = lastMark ? durations.size() : durations.size() - 1;
            int[] cycles = new int[count];
            for (int i = 0; i < count; i++) {
                cycles[i] = (int) Math.round(durations.get(i) * (double) frequency / 1000000);
            }
            return new IrProtocol(frequency, cycles);
        }
    }
}
