/*
 * Stand-in for the serial-port UHF reader SDK of the fixed readers (spider.*), a device SDK that
 * no registry serves. Only the members this project calls are declared. No device answers: no
 * serial port is found or opened, and the reader sends nothing back.
 */
package spider.reader.base;

public class ReaderBase {
    public int getOutputPower(byte btReadId) {
        return -1;
    }

    public int setOutputPower(byte btReadId, byte[] btAryOutputPower) {
        return -1;
    }

    public int setWorkAntenna(byte btReadId, byte btWorkAntenna) {
        return -1;
    }
}
