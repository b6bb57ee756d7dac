// Stand-in for the infrared library's transmission (com.infrared.core.connection), written for
// this project: the library cannot be had here. A carrier frequency in hertz and an on/off
// pattern in microseconds, as ConsumerIrManager.transmit takes them.
package com.infrared.core.connection;

public class IrTransmission {

    private final int frequency;
    private final int[] pattern;

    public IrTransmission(int frequency, int[] pattern) {
        this.frequency = frequency;
        this.pattern = pattern;
    }

    public int getFrequency() {
        return frequency;
    }

    public int[] getPattern() {
        return pattern;
    }
}
