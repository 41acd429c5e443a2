/*
 * Wraps a platform-specific barcode engine info object behind one interface, choosing the Qualcomm
 * or MTK implementation in the constructor from the team CWDeviceInfo reports. The three getters
 * forward to that object unchanged. The constants name scanner manufacturers, engine models and
 * engine suffixes for callers to compare against the returned strings; none of them is read in
 * this class.
 */
package com.rscja.barcode;

import com.rscja.CWDeviceInfo;
import com.rscja.team.mtk.barcode.Barcode2DSHardwareInfo_mtk;
import com.rscja.team.qcom.barcode.Barcode2DSHardwareInfo_qcom;

public class Barcode2DSHardwareInfo implements IBarcode2DSHardwareInfo{
    public static String UNKNOWN = "Unknown";

    public final static String MANUFACTOR_HONYWELL = "HONYWELL";
    public final static String MANUFACTOR_NEWLAND = "NEWLAND";
    public final static String MANUFACTOR_CW = "CW";
    public final static String MANUFACTOR_HST = "HST";
    public final static String MANUFACTOR_IA = "COASIA";
    public final static String MANUFACTOR_SJ = "ShiJia";
    public final static String MANUFACTOR_MOBYDATA = "MOBYDATA";
    public final static String MANUFACTOR_IDATA = "IDATA";
    public final static String MANUFACTOR_ZEBRA = "Zebra";

    public final static String MODEL_CW_CW9281 = "cw9281";
    public final static String Model_HONYWELL_N5703 = "N5703";
    public final static String Model_HONYWELL_N6703 = "N6703";
    public final static String Model_HONYWELL_N6803 = "N6803";
    public final static String Model_HONYWELL_N6803MR = "N6803MR";
    public final static String Model_HONYWELL_N6803FR = "N6803FR";

    public final static String Model_HONYWELL_EX30 = "EX30";

    public final static String Model_HONYWELL_6603 = "N6603";
    public final static String Model_HONYWELL_3601 = "HONYWELL_3601";
    public final static String Model_HONYWELL_3603 = "HONYWELL_3603";
    public final static String Model_NEWLAND_CM30 = "cm30_newland";
    public final static String Model_NEWLAND_CM60 = "cm60_newland";
    public final static String Model_NEWLAND_CM47 = "cm47_newland";
    public final static String Model_SJ_HE8601 = "HE8601";

    public final static String Model_IA_166S = "IA_166S";
    public final static String Model_IA_181S = "IA_181S";
    public final static String Model_IA_417S = "ia417s";
    public final static String Model_IA_400S = "IA_400S";
    public final static String Model_IA_171S = "IA_171S";
    public static final String Model_IA_100S = "ia100s";

    public static final String ZEBRA_ENGINE_SUFFIX_DP = "DP";
    public static final String ZEBRA_ENGINE_SUFFIX_MR = "MR";
    public static final String ZEBRA_ENGINE_SUFFIX_SR = "SR";

    public static final String Model_ZEBRA_4710 = "SE4710";
    public static final String Model_ZEBRA_4750 = "SE4750";
    public static final String Model_ZEBRA_4770  = "SE4770";
    public static final String Model_ZEBRA_4850  = "SE4850";
    public static final String Model_ZEBRA_2100  = "SE2100";
    public static final String Model_ZEBRA_4720  = "SE4720";

    /**
     * Model_MOTO_4100 and Model_ZEBRA_4100 share the value "SE4100", so a string comparison cannot
     * tell them apart.
     */
    public static final String Model_MOTO_5500 = "SE5500";
    public static final String Model_MOTO_4100 = "SE4100";

    public static final String Model_ZEBRA_4100 = "SE4100";

    public static final String Model_HST_TD13 = "HST_TD13";
    public final static String Model_IDATA_DS7000 = "ds7000p";
    public final static String Model_MOBYDATA_E3200 = "e3200";

    /**
     * Set once in the constructor; it stays null when the team is neither Qualcomm nor MTK, since
     * no branch covers that case.
     */
    private IBarcode2DSHardwareInfo barcode2DSHardwareInfo = null;
    private String TAG = "DeviceAPI_2DSHardwareInfo";
    private static Barcode2DSHardwareInfo single;

    /**
     * Returns one shared instance created on the first call; the method is synchronized, so
     * concurrent first calls still create only one.
     */
    public static synchronized Barcode2DSHardwareInfo getInstance() {
        if (single == null) {
            synchronized (Barcode2DSHardwareInfo.class) {
                if (single == null) {
                    single = new Barcode2DSHardwareInfo();
                }
            }
        }
        return single;
    }

    /**
     * The constructor is public, so callers can also build separate instances; each asks
     * CWDeviceInfo for the team, which is fixed once that singleton exists.
     */
    public Barcode2DSHardwareInfo() {
        if (CWDeviceInfo.getDeviceInfo().getTeam() == CWDeviceInfo.TEAM_QCOM) {
            barcode2DSHardwareInfo = new Barcode2DSHardwareInfo_qcom();
        } else if (CWDeviceInfo.getDeviceInfo().getTeam() == CWDeviceInfo.TEAM_MTK) {
            barcode2DSHardwareInfo = new Barcode2DSHardwareInfo_mtk();
        }
    }

    /**
     * Each getter forwards to the delegate chosen in the constructor and returns its string
     * unchanged.
     */
    @Override
    public String getEngineExtrasInfo() {
        return barcode2DSHardwareInfo.getEngineExtrasInfo();
    }

    @Override
    public String getEngineName() {
        return barcode2DSHardwareInfo.getEngineName();
    }

    @Override
    public String getManufactor() {
        return barcode2DSHardwareInfo.getManufactor();
    }

}
