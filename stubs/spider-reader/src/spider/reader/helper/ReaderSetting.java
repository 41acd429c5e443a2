/*
 * Stand-in for the serial-port UHF reader SDK of the fixed readers (spider.*), a device SDK that
 * no registry serves. Only the members this project calls are declared. No device answers: no
 * serial port is found or opened, and the reader sends nothing back.
 */
package spider.reader.helper;

public class ReaderSetting {
    public byte btReadId = (byte) 0xFF;
    public byte btWorkAntenna;
    public byte[] btAryOutputPower;
}
