/*
 * Stand-in for the serial-port UHF reader SDK of the fixed readers (spider.*), a device SDK that
 * no registry serves. Only the members this project calls are declared. No device answers: no
 * serial port is found or opened, and the reader sends nothing back.
 */
package spider.serial.port;

public class ModuleManager {
    public static ModuleManager newInstance() {
        return new ModuleManager();
    }

    public boolean getUHFStatus() {
        return false;
    }

    public boolean setUHFStatus(boolean enable) {
        return false;
    }
}
