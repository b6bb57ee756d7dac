// Stand-in for the infrared library's command (com.infrared.core.command), written for this
// project: the library cannot be had here. A carrier frequency in hertz and an on/off pattern in
// the units its type names.
package com.infrared.core.command;

public class IrCommand {

    private final int frequency;
    private final int[] pattern;

    public IrCommand(IrCommandType type, int frequency, int[] pattern) {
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
