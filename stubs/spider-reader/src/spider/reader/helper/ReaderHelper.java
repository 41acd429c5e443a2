/*
 * Stand-in for the serial-port UHF reader SDK of the fixed readers (spider.*), a device SDK that
 * no registry serves. Only the members this project calls are declared. No device answers: no
 * serial port is found or opened, and the reader sends nothing back.
 */
package spider.reader.helper;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;

import spider.reader.base.ReaderBase;

public class ReaderHelper {
    private static ReaderHelper defaultHelper;

    private final ReaderBase reader = new ReaderBase();
    private final ReaderSetting readerSetting = new ReaderSetting();
    private final InventoryBuffer inventoryBuffer = new InventoryBuffer();
    private boolean inventoryFlag;

    public static void setContext(Context context) {
    }

    public static synchronized ReaderHelper getDefaultHelper() {
        if (defaultHelper == null) {
            defaultHelper = new ReaderHelper();
        }
        return defaultHelper;
    }

    public void setHandler(Handler handler) {
    }

    public void setReader(InputStream in, OutputStream out) {
    }

    public ReaderBase getReader() {
        return reader;
    }

    public ReaderSetting getCurReaderSetting() {
        return readerSetting;
    }

    public InventoryBuffer getCurInventoryBuffer() {
        return inventoryBuffer;
    }

    public void setInventoryFlag(boolean flag) {
        inventoryFlag = flag;
    }

    public boolean getInventoryFlag() {
        return inventoryFlag;
    }

    public void clearInventoryTotal() {
    }

    public void runLoopInventroy() {
    }
}
