/*
 * Stand-in for the serial-port UHF reader SDK of the fixed readers (spider.*), a device SDK that
 * no registry serves. Only the members this project calls are declared. No device answers: no
 * serial port is found or opened, and the reader sends nothing back.
 */
package spider.serial.port;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    public SerialPort(File device, int baudrate, int flags) throws IOException {
        throw new IOException("No serial device: " + device);
    }

    public InputStream getInputStream() {
        return null;
    }

    public OutputStream getOutputStream() {
        return null;
    }

    public void close() {
    }
}
