/*
 * Connects to a reader over Bluetooth LE and implements ReaderConnectionManager for it. connect
 * opens a BLE link through RxBleHelper and hands the Reader a ConnectHandle: outgoing bytes are
 * written to that link, and notified bytes go to a stored consumer, before mState moves to 3. Tag,
 * barcode, trigger and battery results come back through Reader and T30ReaderHelper callbacks and
 * go to the OnReaderResponseListener, each tagged with readerItem's MAC address, so setReader must
 * run before any of them fires. Most commands return early unless mState is 3, and a screen-on
 * receiver registered in the constructor stays registered until exit.
 */
package com.manager.t30;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.AppApplication;
import com.helper.LicenseHelper;
import com.helper.LogHelper;
import com.helper.RxBleHelper;
import com.belvotia.ReaderItem;
import com.listener.OnReaderResponseListener;
import com.manager.ReaderConnectionManager;
import com.payne.reader.Reader;
import com.payne.reader.base.Consumer;
import com.payne.reader.bean.config.Beeper;
import com.payne.reader.bean.send.CustomSessionTargetInventory;
import com.payne.reader.bean.send.InventoryConfig;
import com.payne.reader.bean.send.OutputPowerConfig;
import com.payne.reader.bean.send.PowerSingleAntenna;
import com.payne.reader.communication.ConnectHandle;
import com.polidea.rxandroidble2.RxBleConnection;

public class T30ConnectionManager implements ReaderConnectionManager {

    private final Reader mReader;
    /**
     * Stored by ConnectHandle.onReceive; BLE notifications set up in connect are passed to it, so
     * it must be set before the first notification arrives.
     */
    private Consumer<byte[]> mConsumer;
    private ReaderItem readerItem;
    private OnReaderResponseListener readerResponseListener;
    // 0 / 1: not connected, 2: connecting, 3: connected
    private int mState = 0;
    private final Context context;
    /**
     * Written only in openUHFModule's success callback: true at the end of the readTag chain,
     * false at the start of the readBarcode chain. It decides whether the trigger key runs
     * inventory.
     */
    private boolean isRfidMode = false;

    public T30ConnectionManager() {
        // Gives the reader a command timeout of 2000 ms.
        T30ReaderHelper.getReader().setCmdTimeout(2000L);

        mReader = T30ReaderHelper.getReader();

        // Barcode results reach the listener only when one is set; readerItem must already be set
        // for the MAC lookup.
        T30ReaderHelper.getDefaultHelper().setBarcodeResultCallback(barcodeData -> {
            if (readerResponseListener != null) {
                readerResponseListener.onBarcodeRead(readerItem.getMacAddress(), barcodeData.getBarcodeData());
            }
        });

        // The trigger key is ignored unless isRfidMode is true; pressing it starts inventory and
        // releasing it stops it.
        T30ReaderHelper.getDefaultHelper().setTriggerKeyCallback(keyCallback -> {
            if (isRfidMode) {
                if (keyCallback.isEnable()) {
                    mReader.startInventory(true);
                } else {
                    mReader.stopInventory();
                }
            }
        });

        CustomSessionTargetInventory customSessionTargetInventory = new CustomSessionTargetInventory.Builder().build();

        mReader.setInventoryConfig(new InventoryConfig.Builder()
                .setInventory(customSessionTargetInventory)
                .setOnInventoryTagSuccess(tag -> {
                    // Spaces are stripped, so an EPC given as "E2 00 34" is reported as "E20034";
                    // an EPC that is empty after stripping is dropped.
                    String epc = tag.getEpc().replaceAll(" ", "");

                    if (!TextUtils.isEmpty(epc)) {
                        int rssi      = tag.getRssi();
                        if (readerResponseListener != null) {
                            readerResponseListener.onTagRead(readerItem.getMacAddress(), epc, rssi);
                        }
                    }
                })
                .setOnInventoryTagEndSuccess(tagEnd -> {
                    if (readerResponseListener != null) {
                        readerResponseListener.onOKResponse(readerItem.getMacAddress(), ".iv");
                    }
                })
                .setOnFailure(failure -> {
                    if (readerResponseListener != null) {
                        readerResponseListener.onOKResponse(readerItem.getMacAddress(), ".iv");
                    }
                })
                .build());

        // Uses the application context so the receiver is not bound to an activity; exit
        // unregisters it.
        this.context = AppApplication.getInstance().getApplicationContext();
        IntentFilter screenFilter = new IntentFilter();

        screenFilter.addAction(Intent.ACTION_SCREEN_ON);

        this.context.registerReceiver(mScreenReceiver, screenFilter);
    }

    @Override
    public void setReaderResponseListener(OnReaderResponseListener readerResponseListener) {
        this.readerResponseListener = readerResponseListener;
    }

    @Override
    public OnReaderResponseListener getReaderResponseListener() {
        return readerResponseListener;
    }

    @Override
    public boolean hasBarcode() {
        return true;
    }

    @Override
    public boolean shouldHasBluetoothConnection() {
        return true;
    }

    @Override
    public void exit() {
        try {
            // Any exception is caught and only printed, including the one unregisterReceiver
            // throws if exit runs a second time. mState is set to 0 directly, so onStateChanged is
            // not sent.
            mReader.disconnect();
            RxBleHelper.getInstance().release();
            mState = 0;

            this.context.unregisterReceiver(mScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setReader(ReaderItem readerItem) {
        this.readerItem = readerItem;
    }

    @Override
    public ReaderItem getReader() {
        return this.readerItem;
    }

    @Override
    public void connect() {
        // Reports state 2 through setState before the BLE attempt begins.
        setState(2);

        // Takes three callbacks: BLE state changes, which are only logged; the established
        // connection; and an error, which reports state 1.
        RxBleHelper.getInstance().connect(readerItem.getMacAddress(),

                state -> {
                    if (state == RxBleConnection.RxBleConnectionState.CONNECTED) {
                        Log.e("rftt", "RxBleConnectionState.CONNECTED");
                    } else if (state == RxBleConnection.RxBleConnectionState.CONNECTING) {
                        Log.e("rftt", "RxBleConnectionState.CONNECTING");
                    } else if (state == RxBleConnection.RxBleConnectionState.DISCONNECTING) {
                        Log.e("rftt", "RxBleConnectionState.DISCONNECTING");
                    } else if (state == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
                        Log.e("rftt", "RxBleConnectionState.DISCONNECTED");
                    }
                }, rxBleConnection -> {

                    // A fixed password is written to the link before the reader protocol starts.
                    final String password = "12345678";
                    RxBleHelper.getInstance().write(rxBleConnection, password.getBytes());

                    try {
                        // isConnected and onConnect always return true, so the Reader's view of
                        // the link does not follow the real BLE state; onDisconnect releases the
                        // BLE helper.
                        ConnectHandle connectHandle = new ConnectHandle() {

                            @Override
                            public void onSend(byte[] bytes) {
                                RxBleHelper.getInstance().write(rxBleConnection, bytes);
                            }

                            @Override
                            public void onReceive(Consumer<byte[]> consumer) {
                                mConsumer = consumer;
                            }

                            @Override
                            public void onDisconnect() {
                                RxBleHelper.getInstance().release();
                            }

                            @Override
                            public boolean isConnected() {
                                return true;
                            }

                            @Override
                            public boolean onConnect() {
                                return true;
                            }
                        };

                        // A false result reports state 1 and skips the delayed state 3.
                        boolean connected = T30ReaderHelper.getReader().connect(connectHandle);

                        // Notifications are subscribed after Reader.connect, and each received
                        // byte array is passed to the consumer captured by onReceive.
                        RxBleHelper.getInstance().setupNotification(rxBleConnection, bytes -> mConsumer.accept(bytes));

                        if (!connected) {
                            setState(1);
                            return;
                        }

                        // State 3 is reported 300 ms later rather than at once; commands guarded
                        // by mState == 3 return early until then.
                        new Handler().postDelayed(() -> setState(3), 300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, t -> {
                    setState(1);
                });
    }

    @Override
    public void disconnect() {
        // Unlike exit, this keeps the screen receiver registered and reports state 1 through
        // setState.
        mReader.disconnect();
        RxBleHelper.getInstance().release();
        setState(1);
    }

    @Override
    public int getConnectionStatus() {
        return this.mState;
    }

    @Override
    public boolean isConnected() {
        return mState == 3;
    }

    @Override
    public boolean isConnecting() {
        // True for both 2 and 3, so it stays true once connected.
        return mState == 2 || mState == 3;
    }

    @Override
    public void getBattery() {
        if (mState != 3) {
            return;
        }

        T30ReaderHelper.getDefaultHelper().getDevicePower(devicePower -> {
            if (devicePower.getDevicePower() > 0) {
                // The raw value has 3500 subtracted, is divided by 6.5 and is truncated: 4150
                // gives 650 / 6.5 = 100, and 3825 gives 50. A raw value from 1 to 3499 gives a
                // negative number, for example 3400 gives -15, and 0 or less is not reported.
                int bat = (int) (((devicePower.getDevicePower() - 3500) / 6.5));

                if (readerResponseListener != null) {
                    readerResponseListener.onBatteryLevelRead(readerItem.getMacAddress(), bat);
                }
            }
        }, failure -> {
        });

    }

    @Override
    public void getPower() {
        if (mState != 3) {
            return;
        }

        mReader.getOutputPower(outputPower -> {
            // Only the first byte of the output power array is reported.
            byte power = outputPower.getOutputPower()[0];

            if (readerResponseListener != null) {
                readerResponseListener.onPowerRead(readerItem.getMacAddress(), power);
            }
        }, failure -> {
            System.out.println(failure.toString());
        });

    }

    @Override
    public void setPower(final int power) {
        if (mState != 3) {
            return;
        }

        // power is narrowed to a byte, so values above 127 wrap, for example 200 becomes -56. On
        // success the listener gets the requested int, not a value read back.
        OutputPowerConfig outputPowerConfig = OutputPowerConfig.outputPower(new PowerSingleAntenna.Builder().power((byte) power).build());

        mReader.setOutputPower(outputPowerConfig, success -> {
            if (readerResponseListener != null) {
                readerResponseListener.onPowerRead(readerItem.getMacAddress(), power);
            }
        }, failure -> {
            System.out.println(failure.toString());
        });

    }

    @Override
    public void setVibration(boolean vibration) {
    }

    @Override
    public void setBuzzer(boolean enable) {
        if (mState != 3) {
            return;
        }

        if (enable) {
            // Enabling selects ONCE_END_BEEP and disabling selects QUIET; success does nothing and
            // failure is only printed.
            mReader.setBeeperMode(Beeper.ONCE_END_BEEP, success -> {
            }, failure -> {
                System.out.println(failure.toString());
            });
        } else {
            mReader.setBeeperMode(Beeper.QUIET, success -> {
            }, failure -> {
                System.out.println(failure.toString());
            });
        }

    }

    @Override
    public void readTag() {
        // Calls the barcode module with read false; on success, the UHF module is called with read
        // true, which sets isRfidMode true, and onReadyForProperties is sent.
        openBarcodeModule(false);
    }

    @Override
    public void readBarcode() {
        // The reverse chain: the UHF module is called with false, which sets isRfidMode false, and
        // then the barcode module is called with true, which sends nothing more.
        openUHFModule(false);
    }

    @Override
    public void stopInventory() {

    }

    public void getReaderIdentifier() {
        if (mState != 3) {
            return;
        }

        mReader.getReaderIdentifier(readerIdentifier -> {
            // The identifier is upper-cased and its spaces are removed before the license check.
            String identifier = readerIdentifier.getIdentifier().toUpperCase().replace(" ", "");

            // On a failed check the listener gets "name (mac)" and the details are logged; with no
            // listener set, nothing is reported or logged.
            if (!LicenseHelper.checkDevice(readerItem, identifier)) {
                String reader = readerItem.getName() + " (" + readerItem.getMacAddress() + ")";
                if (readerResponseListener != null) {
                    readerResponseListener.onLicenceError(reader);

                    LogHelper.writeLogData("readerIdentifier: " + identifier + " readerMacAddress: " + readerItem.getMacAddress() + " readerName: " + readerItem.getName());
                }
            }

        }, failure -> {
            System.out.println(failure.toString());
        });
    }

    // module 2 is the barcode module
    private void openBarcodeModule(boolean read) {
        // Failures are ignored. The chain does not loop, because openUHFModule only calls back
        // here with read true, and read true stops the chain.
        T30ReaderHelper.getDefaultHelper().openCloseModule((byte) 2, read, true, success -> {
            if(!read) {
                openUHFModule(true);

                if (readerResponseListener != null) {
                    readerResponseListener.onReadyForProperties(readerItem.getMacAddress());
                }
            }
        }, errorT0 -> {

        });
    }

    // module 1 is the UHF module
    private void openUHFModule(boolean read) {
        // Module 1 is passed the same read flag; only a read false call continues to the barcode
        // module.
        T30ReaderHelper.getDefaultHelper().openCloseModule((byte) 1, read, true, success -> {
            this.isRfidMode = read;
            if(!read) {
                openBarcodeModule(true);
            }
        }, errorT0 -> {

        });
    }

    /**
     * Every state change except the one in exit goes through here, so the listener gets the new
     * state with the reader's MAC address.
     */
    private void setState(int state) {
        this.mState = state;

        if (readerResponseListener != null) {
            readerResponseListener.onStateChanged(this.readerItem.getMacAddress(), state);
        }
    }

    /**
     * On each screen-on broadcast, the interface board is woken through T30ReaderHelper.
     */
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                T30ReaderHelper.getDefaultHelper().wakeupInterfaceBoard();
            }
        }
    };
}
