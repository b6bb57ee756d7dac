// Stand-in for the infrared library's command converter (com.infrared.core.command), written for
// this project: the library cannot be had here. convert turns a command's pattern of carrier
// cycles into microseconds (cycles x 1,000,000 / frequency, rounded) for the connection's
// ConsumerIrManager.
package com.infrared.core.command;

import com.infrared.core.connection.IrConnection;
import com.infrared.core.connection.IrTransmission;

public class IrSender {

    // The conversion needs nothing from the connection: ConsumerIrManager takes microseconds.
    public IrSender(IrConnection connection) {
    }

    public IrTransmission convert(IrCommand command) {
        int frequency = command.getFrequency();
        int[] cycles = command.getPattern();
        int[] micros = new int[cycles.length];
        for (int i = 0; i < cycles.length; i++) {
            micros[i] = (int) ((cycles[i] * 1000000L + frequency / 2) / frequency);
        }
        return new IrTransmission(frequency, micros);
    }
}
