// Stand-in for the infrared library's connection (com.infrared.core.connection), written for this
// project: the library cannot be had here. It wraps the device's ConsumerIrManager, or none when
// the device has no consumer IR service.
package com.infrared.core.connection;

import android.hardware.ConsumerIrManager;

public class IrConnection {

    private final ConsumerIrManager consumerIrManager;

    public IrConnection(ConsumerIrManager consumerIrManager) {
        this.consumerIrManager = consumerIrManager;
    }

    public boolean hasIrEmitter() {
        return consumerIrManager != null && consumerIrManager.hasIrEmitter();
    }

    public void transmit(IrTransmission transmission) {
        consumerIrManager.transmit(transmission.getFrequency(), transmission.getPattern());
    }
}
