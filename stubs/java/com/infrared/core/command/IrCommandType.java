// Stand-in for the infrared library's command type (com.infrared.core.command), written for this
// project: the library cannot be had here. Cycles: the pattern counts carrier cycles.
package com.infrared.core.command;

public enum IrCommandType {
    Cycles
}
