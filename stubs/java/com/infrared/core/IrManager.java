// Stand-in for the infrared library's manager (com.infrared.core), written for this project: the
// library cannot be had here. It finds the device's ConsumerIrManager and sends through it when
// the device has an IR emitter. Every transmission, sent or not, is logged with its frequency and
// pattern under the IrRemoteConfig's name, so a device without an emitter (or a test host
// without a consumer IR service) still shows what would have been sent.
package com.infrared.core;

import android.app.Application;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.util.Log;

import com.infrared.core.config.IrRemoteConfig;
import com.infrared.core.connection.IrConnection;
import com.infrared.core.connection.IrTransmission;

import java.util.Arrays;

public class IrManager {

    private final Application application;
    private final IrRemoteConfig config;
    private IrConnection connection;

    public IrManager(Application application, IrRemoteConfig config) {
        this.application = application;
        this.config = config;
    }

    public IrConnection detectConnection() {
        return new IrConnection((ConsumerIrManager) application.getSystemService(Context.CONSUMER_IR_SERVICE));
    }

    public void openConnection(IrConnection connection) {
        this.connection = connection;
    }

    // Opens the detected connection again when stop() has released it.
    public void start() {
        if (connection == null) {
            connection = detectConnection();
        }
    }

    // Releases the connection: transmissions after this are only logged.
    public void stop() {
        connection = null;
    }

    public void transmit(IrTransmission transmission) {
        Log.i(config.getName(), "transmit " + transmission.getFrequency() + "Hz " + Arrays.toString(transmission.getPattern()));
        if (connection != null && connection.hasIrEmitter()) {
            connection.transmit(transmission);
        }
    }
}
