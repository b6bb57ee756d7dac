// Stand-in for the infrared library's remote configuration (com.infrared.core.config), written
// for this project: the library cannot be had here. Callers subclass it empty; its name is the
// log tag of the IrManager it is given to.
package com.infrared.core.config;

public abstract class IrRemoteConfig {

    private final String name;

    public IrRemoteConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
