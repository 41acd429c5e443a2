/*
 * Stand-in for the serial-port UHF reader SDK of the fixed readers (spider.*), a device SDK that
 * no registry serves. Only the members this project calls are declared. No device answers: no
 * serial port is found or opened, and the reader sends nothing back.
 */
package spider.reader.helper;

import java.util.ArrayList;
import java.util.List;

public class InventoryBuffer {
    public byte btRepeat;
    public int nCommond;
    public int nIndexAntenna;
    public boolean bLoopInventory;
    public boolean bLoopInventoryReal;
    public boolean bLoopCustomizedSession;
    public List<Byte> lAntenna = new ArrayList<>();
}
