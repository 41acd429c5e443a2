/*
 * Drives a serially attached UHF reader and reports its events to an OnReaderResponseListener. The
 * constructor starts a background "InventoryThread" handler that receives tag reads from
 * ReaderHelper, picks a serial device by board type, and subscribes to local broadcasts. connect()
 * binds ReaderHelper to the port's streams and fills the static setting and inventory buffer
 * objects that the power, antenna and read methods then use. read() starts a self-reposting loop
 * on mLoopHandler, and the broadcast receiver keeps or stops that loop depending on the command
 * byte each refresh carries. setReader must come before connect, since callbacks use the reader's
 * MAC address.
 */
package com.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvotia.ReaderItem;
import com.listener.OnReaderResponseListener;

import java.io.File;

import spider.reader.base.PreferenceUtil;
import spider.reader.base.ReaderBase;
import spider.reader.helper.InventoryBuffer;
import spider.reader.helper.ReaderHelper;
import spider.reader.helper.ReaderSetting;
import spider.serial.port.ModuleManager;
import spider.serial.port.SerialPort;
import spider.serial.port.SerialPortFinder;

public class SpiderConnectionManager implements ReaderConnectionManager
{
    // 1 = disconnected, 2 = connecting, 3 = connected
    private int mState = 0;
    /**
     * Must be set through setReader before connect, read or any listener callback, because these
     * paths call readerItem.getMacAddress() or getLoopDelay().
     */
    private ReaderItem readerItem;
    public SerialPort mSerialPort = null;
    private ReaderHelper mReaderHelper;
    private ReaderBase mReader;
    private final LocalBroadcastManager lbm;
    private OnReaderResponseListener readerResponseListener;
    /**
     * The no-argument Handler binds to the looper of the thread that runs the constructor, so the
     * inventory loop runs there and not on InventoryThread.
     */
    private final Handler mLoopHandler = new Handler();
    private final HandlerThread mInventoryThread;
    /**
     * Each run asks ReaderHelper for one loop inventory step and then reposts itself after
     * readerItem.getLoopDelay(). It stops only when stopInventory, exit or the receiver removes
     * the callback.
     */
    private final Runnable mLoopRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            mReaderHelper.runLoopInventroy();
            mLoopHandler.postDelayed(this, readerItem.getLoopDelay());
        }
    };
    public SpiderConnectionManager(final Context context)
    {
        HandlerThread thread = new HandlerThread("InventoryThread");
        thread.start();
        mInventoryThread = thread;
        // This handler is given to ReaderHelper below, so tag results are delivered on
        // InventoryThread. The listener is therefore called off the constructing thread.
        Handler inventoryThreadHandler = new Handler(thread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Message code -119 carries the tag data string in obj and the RSSI in arg1.
                    // Spaces are stripped, so "E2 00 1A" is reported as "E2001A", and a string
                    // that is empty after stripping is dropped.
                    case -119:
                        String data = ((String) msg.obj).replaceAll(" ", "");
                        if (!TextUtils.isEmpty(data))
                        {
                            int rssi = msg.arg1;
                            if (readerResponseListener != null)
                                readerResponseListener.onTagRead(readerItem.getMacAddress(), data, rssi);
                        }
                        break;
                }
            }
        };
        // A failure here is printed and swallowed, and construction goes on to open the serial
        // port.
        try
        {
            PreferenceUtil.init(context);
            ReaderHelper.setContext(context);
            ReaderHelper.getDefaultHelper().setHandler(inventoryThreadHandler);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        SerialPortFinder serialPortFinder = new SerialPortFinder();
        String[] devices = serialPortFinder.getAllDevices();
        String[] devicesPath = serialPortFinder.getAllDevicesPath();
        // The loop keeps the last device whose name matches the board named in Build.PRODUCT.
        int index = -1;
        for(int i=0;i<devices.length;i++)
            if((Build.PRODUCT.contains("rk3288") && devices[i].contains("ttyS4")) ||
               (Build.PRODUCT.contains("rk3399pro") && devices[i].contains("ttyUSB7")) ||
               (Build.PRODUCT.contains("sabresd_6dq") && devices[i].contains("ttymxc2")))
                index = i;
        // If nothing matched, index is still -1 and devicesPath[-1] throws. The exception is
        // caught, mSerialPort stays null, and a later connect() ends in state 1.
        try
        {
            // Opens the chosen device at 115200 baud with flags 0.
            mSerialPort = new SerialPort(new File(devicesPath[index]), 115200, 0);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        lbm = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.reader.helper.refresh.inventoryReal");
        filter.addAction("com.reader.helper.refresh.inventory");
        filter.addAction("com.reader.helper.refresh.readerSetting");
        // The receiver stays registered until exit() unregisters it.
        lbm.registerReceiver(mReceiver, filter);
    }
    @Override
    public void setReaderResponseListener(OnReaderResponseListener onReaderResponseListener)
    {
        this.readerResponseListener = onReaderResponseListener;
    }
    @Override
    public OnReaderResponseListener getReaderResponseListener()
    {
        return readerResponseListener;
    }
    @Override
    public void exit(){
        // The loop is removed and InventoryThread quit before the port closes. Inside the try, an
        // exception from any step skips the steps after it.
        mLoopHandler.removeCallbacks(mLoopRunnable);
        mInventoryThread.quit();
        try
        {
            disableUHFStatus();
            setState(1);
            if(mSerialPort != null) mSerialPort.close();
            if(lbm != null) lbm.unregisterReceiver(mReceiver);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * These fields are static, so all instances share them. They stay null until connect()
     * succeeds, and getPower, both setPower methods, read, stopInventory and addRemoveAntenna
     * throw NullPointerException before that.
     */
    private static ReaderSetting m_curReaderSetting;
    private static InventoryBuffer m_curInventoryBuffer;

    @Override
    public void setReader(ReaderItem reader)
    {
        readerItem = reader;
    }
    @Override
    public ReaderItem getReader(){
        return readerItem;
    }

    @Override
    public void connect()
    {
        try
        {
            // The helper is bound to the port's streams before the reader object is fetched from
            // it and the UHF module is switched on.
            mReaderHelper = ReaderHelper.getDefaultHelper();
            mReaderHelper.setReader(mSerialPort.getInputStream(), mSerialPort.getOutputStream());
            mReader = mReaderHelper.getReader();
            enableUHFStatus();
            m_curReaderSetting = mReaderHelper.getCurReaderSetting();
            m_curInventoryBuffer = mReaderHelper.getCurInventoryBuffer();
            // Makes sure the antenna list holds at least antenna 0, so read() always has an entry
            // at index 0.
            if(m_curInventoryBuffer.lAntenna.size() <= 0)
                m_curInventoryBuffer.lAntenna.add((byte)0);
            setState(3);
        }
        catch (Exception e)
        {
            // Any failure, including a null mSerialPort, reports state 1. connect never sets state
            // 2.
            setState(1);
        }
    }

    @Override
    public void disconnect()
    {
        disableUHFStatus();
        setState(1);
    }

    @Override
    public int getConnectionStatus()
    {
        return mState;
    }
    @Override
    public boolean isConnected() {
        return mState == 3;
    }

    @Override
    public boolean isConnecting() {
        // Also true once connected, because state 3 counts as connecting.
        return mState == 2 || mState == 3;
    }

    @Override
    public boolean hasBarcode()
    {
        return false;
    }

    @Override
    public void getBattery()
    {
        // Always reports 100, because no battery value is read from the device.
        if(readerResponseListener != null)
            readerResponseListener.onBatteryLevelRead(readerItem.getMacAddress(), 100);
    }

    @Override
    public void getPower()
    {
        // Only sends the request; the value comes back through the readerSetting broadcast handled
        // in mReceiver.
        mReader.getOutputPower(m_curReaderSetting.btReadId);
    }

    @Override
    public void setPower(int power)
    {
        // Only the current antenna gets the new power; the other seven keep readerItem's stored
        // values. With nIndexAntenna 2 and power 30, {20,20,20,…} becomes {20,20,30,20,…}. Values
        // above 127 wrap when cast to byte: 200 is stored as -56, and the receiver's 0xFF mask
        // turns it back into 200.
        byte[] outputPower = new byte[8];
        for (int i = 0; i < 8; i++)
            if(i == m_curInventoryBuffer.nIndexAntenna)
                outputPower[i] = (byte)power;
            else
                outputPower[i] = (byte)readerItem.getAntennaPower()[i];
        mReader.setOutputPower(m_curReaderSetting.btReadId, outputPower);
        m_curReaderSetting.btAryOutputPower = outputPower;
    }

    @Override
    public boolean shouldHasBluetoothConnection() {
        return false;
    }

    @Override
    public void setBuzzer(boolean enable) {

    }

    @Override
    public void setVibration(boolean enable) {

    }

    @Override
    public void readTag()
    {
        read();
    }

    @Override
    public void readBarcode()
    {

    }

    @Override
    public void stopInventory()
    {
        // Resets the buffer to the same start values read() uses and clears every loop flag, so a
        // later read() begins at antenna index 0.
        m_curInventoryBuffer.nIndexAntenna = 0;
        m_curInventoryBuffer.nCommond = 0;
        m_curInventoryBuffer.btRepeat = 1;
        mReaderHelper.setInventoryFlag(false);
        mLoopHandler.removeCallbacks(mLoopRunnable);
        m_curInventoryBuffer.bLoopInventoryReal = false;
        m_curInventoryBuffer.bLoopInventory = false;
        m_curInventoryBuffer.bLoopCustomizedSession = false;
    }
    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // LocalBroadcastManager delivers on the main thread, so loop reposting here runs on
            // that thread.
            if (intent.getAction().equals("com.reader.helper.refresh.inventoryReal")
                    || intent.getAction().equals("com.reader.helper.refresh.inventory"))
            {
                byte cmd = intent.getByteExtra("cmd", (byte) 0);
                // Each of these two command bytes restarts the loop unconditionally. Removing
                // before posting keeps at most one pending run.
                if (cmd == (byte) 0x89 || cmd == (byte) 0x8b)
                {
                    mLoopHandler.removeCallbacks(mLoopRunnable);
                    mLoopHandler.postDelayed(mLoopRunnable, readerItem.getLoopDelay());
                }
                else if (cmd == (byte)0x90 || cmd == (byte)0x91 || cmd == 0x00 || cmd == 0x01 || cmd == 0x02)
                {
                    // For these command bytes the loop continues only while ReaderHelper's
                    // inventory flag is still set. Otherwise it is cancelled, and in both cases
                    // the listener gets an OK for ".iv".
                    if(mReaderHelper.getInventoryFlag())
                    {
                        mLoopHandler.removeCallbacks(mLoopRunnable);
                        mLoopHandler.postDelayed(mLoopRunnable, readerItem.getLoopDelay());
                    }
                    else mLoopHandler.removeCallbacks(mLoopRunnable);
                    if(readerResponseListener != null)
                        readerResponseListener.onOKResponse(readerItem.getMacAddress(), ".iv");
                }
            }
            else if (intent.getAction().equals("com.reader.helper.refresh.readerSetting"))
            {
                byte cmd = intent.getByteExtra("cmd", (byte) 0);
                // Power bytes are masked with 0xFF so values above 127 come out positive. If no
                // power array is stored yet, all eight values are reported as 0.
                if (cmd == (byte) 0x97 || cmd == 0x76)
                {
                    int[] power = new int[8];
                    if (m_curReaderSetting.btAryOutputPower != null)
                        for (int i = 0; i < 8; i++)
                            power[i] = ((int)m_curReaderSetting.btAryOutputPower[i]) & 0xFF;
                    if(readerResponseListener != null)
                    {
                        // The listener gets the current antenna's power first and then the whole
                        // eight-entry array.
                        readerResponseListener.onPowerRead(readerItem.getMacAddress(), power[m_curInventoryBuffer.nIndexAntenna]);
                        readerResponseListener.onPowerRead(readerItem.getMacAddress(), power);
                    }
                }
            }
        }
    };
    /**
     * Every change is sent to the listener, and reaching state 3 also triggers
     * onReadyForProperties.
     */
    private void setState(int state)
    {
        mState = state;
        if(readerResponseListener != null)
        {
            readerResponseListener.onStateChanged(readerItem.getMacAddress(), state);
            if(state == 3)
                readerResponseListener.onReadyForProperties(readerItem.getMacAddress());
        }
    }
    public void addRemoveAntenna(boolean isAdd, byte antenna)
    {
        if(isAdd)
            m_curInventoryBuffer.lAntenna.add(antenna);
        else
        {
            // Byte.valueOf makes this List.remove(Object), which deletes the matching antenna
            // value rather than the element at that index.
            m_curInventoryBuffer.lAntenna.remove(Byte.valueOf(antenna));
            // Resetting to 0 keeps the index inside the now shorter list.
            m_curInventoryBuffer.nIndexAntenna = 0;
        }
        if(readerResponseListener != null)
            readerResponseListener.onAntennaAction(readerItem.getMacAddress(), isAdd, antenna);
    }
    /**
     * The array is sent and stored unchanged. The receiver reads eight entries from it, so a
     * shorter array makes the next power broadcast throw.
     */
    public void setPower(byte[] outputPower)
    {
        mReader.setOutputPower(m_curReaderSetting.btReadId, outputPower);
        m_curReaderSetting.btAryOutputPower = outputPower;
    }
    public void read()
    {
        // Always starts from the first antenna in lAntenna. A negative value is treated as antenna
        // 0, and so is an empty list.
        m_curInventoryBuffer.nIndexAntenna = 0;
        m_curInventoryBuffer.nCommond = 0;
        m_curInventoryBuffer.bLoopInventoryReal = true;
        m_curInventoryBuffer.btRepeat = 1;
        mReaderHelper.setInventoryFlag(true);
        mReaderHelper.clearInventoryTotal();
        byte btWorkAntenna = 0;
        if(m_curInventoryBuffer.lAntenna.size() > 0)
        {
            btWorkAntenna = m_curInventoryBuffer.lAntenna.get(m_curInventoryBuffer.nIndexAntenna);
            if (btWorkAntenna < 0)
                btWorkAntenna = 0;
        }
        mReader.setWorkAntenna(m_curReaderSetting.btReadId, btWorkAntenna);
        m_curReaderSetting.btWorkAntenna = btWorkAntenna;
        // Clearing before posting leaves exactly one pending loop run, even if read() is called
        // twice.
        mLoopHandler.removeCallbacks(mLoopRunnable);
        mLoopHandler.postDelayed(mLoopRunnable, readerItem.getLoopDelay());
    }
    private boolean isUHFStatusEnabled()
    {
        // Returns false if the module query throws. enable then tries to switch it on, and disable
        // leaves it alone.
        boolean status = false;
        try
        {
            status = ModuleManager.newInstance().getUHFStatus();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }
    private void enableUHFStatus()
    {
        // Sets the status only when it differs, so calling this twice sends nothing the second
        // time.
        if(!isUHFStatusEnabled())
            ModuleManager.newInstance().setUHFStatus(true);
    }
    private void disableUHFStatus()
    {
        if(isUHFStatusEnabled())
            ModuleManager.newInstance().setUHFStatus(false);
    }
}
