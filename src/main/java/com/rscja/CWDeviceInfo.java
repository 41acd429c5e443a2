/*
 * Identifies the device by reading the ro.cw.model system property, splitting it on dots into
 * platform, CPU and model parts, and sorting the device into the Qualcomm or MTK team by substring
 * tests on the model. One lazily created instance holds the result, and the getters only return
 * fields set in the private constructor. The team also decides which platform-specific
 * DeviceConfiguration class supplies the model-and-CPU string.
 */
package com.rscja;

import android.text.TextUtils;
import android.util.Log;

import com.rscja.team.mtk.DeviceConfiguration_mtk;
import com.rscja.team.qcom.DeviceConfiguration_qcom;

import java.lang.reflect.Method;

public class CWDeviceInfo {
    public final static String C60_MTK_6765_110 = "C60_6765_110";
    public static String C70_6763 = "C70_6763";
    public static String C70_6735 = "C70_6735";
    public static String C70_6765 = "C70_6765";
    public static String C71_6763 = "C71_6763";
    public static String C5_6765 = "C5_6765";
    public static String C71_6765 = "C71_6765";
    public static String C72_6763 = "C72_6763";
    public static String C72_6735 = "C72_6735";
    public static String C72_6765 = "C72_6765";
    public static String C75_6765 = "C75_6765";
    public static String C76_6735 = "C76_6735";
    public static String C76_6765 = "C76_6765";
    public static String C6000_6735 = "C6000_6735";
    public final static String C6000_6762 = "C6000_6762";
    public final static String C90_6762_10 = "C90";
    public final static String C60_SMD450_100 = "C60_SMD450_100";
    public final static String CW95_6762 = "CW95_6762";
    public static String H100_6735 = "H100_6735";
    public static String CW103_6765 = "CW103_6765";
    public final static String CW102_6761 = "CW102_6761";
    public final static String CW108_8781 = "CW108_8781";
    public final static String CW108_8791 = "CW108_8791";


    public final static String MC50_4350_120 = "MC50_4350_120";
    public final static String MC51_4350_140 = "MC51_4350_140";
    public final static String URA4_SM6115_130 = "URA4_SM6115_130";
    public final static String C66_8953 = "C66_8953";
    public final static String P80_8953 = "P80_8953";
    public final static String P80_8953_90 = "P80_8953_90";
    public final static String P80_8786_130 = "P80_8786_130";
    public final static String C66_SMD450_90 = "C66_SMD450_90";
    public final static String C66P_SM6115_110 = "C66P_SM6115_110";
    public final static String H100_8953 = "H100_8953";
    public final static String CW107_6762 = "CW107_6762";
    public final static String C60_QCM2150_100 = "C60_QCM2150_100";
    public final static String C61_SMD450_90 = "C61_SMD450_90";
    public final static String C61P_SM6115_110 = "C61P_SM6115_110";

    /**
     * Shared instance, created on the first getDeviceInfo call and reused after that, so the
     * property is read once.
     */
    private static CWDeviceInfo deviceInfo;
    public final static String PLATFORM_QCOM = "qualcomm";
    public final static String PLATFORM_MTK = "mtk";
    /**
     * Team codes returned by getTeam; a model matched by neither classifier keeps the int default
     * 0, which equals neither code.
     */
    public static final int TEAM_MTK = 1;
    public static final int TEAM_QCOM = 2;
    private String TAG = "DeviceAPI_Info";
    private String model;
    private String cpuType;
    private String modelAndCpu;
    private String platform;
    private int team;

    public static CWDeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new CWDeviceInfo();
        }
        return deviceInfo;
    }

    private CWDeviceInfo() {
        String platform_model = "";
        // android.os.SystemProperties is hidden from the public SDK, so its static get(String) is
        // reached by reflection; any failure is swallowed and leaves platform_model empty, which
        // the next step treats as Qualcomm.
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            platform_model = (String) get.invoke(null, new Object[]{"ro.cw.model"});
            Log.d(TAG, "cw.model:" + platform_model);
        } catch (Exception e) {
        }

        // An empty property selects the Qualcomm team and leaves model, cpuType and platform null.
        if (TextUtils.isEmpty(platform_model)) {
            team = TEAM_QCOM;
        } else {
            // expected form: platform.cpu.model
            String[] tmp = platform_model.split("\\.");
            // Upper-casing lets the classifiers compare against upper-case names such as "C70"
            // whatever case the property uses.
            model = tmp[2].toUpperCase();
            cpuType = tmp[1].toLowerCase();
            platform = tmp[0].toLowerCase();
            // Qualcomm is tested first, so a model matching both lists is treated as Qualcomm.
            if (isQcom(platform, cpuType, model)) {
                team = TEAM_QCOM;
            } else if (isMTK(platform, cpuType, model)) {
                team = TEAM_MTK;
            } else {
                Log.d(TAG, "设备信息未知...");
            }
        }
        // Any team other than Qualcomm, including the unknown case left at 0, takes its
        // model-and-CPU string from the MTK configuration.
        if (team == TEAM_QCOM) {
            modelAndCpu = DeviceConfiguration_qcom.getModel();
        } else {
            modelAndCpu = DeviceConfiguration_mtk.getModel();
        }
    }

    /**
     * Decides from the model alone; platform and cpuType are not consulted. These are plain
     * substring tests, so "C5" also accepts a model such as "C55".
     */
    private boolean isMTK(String platform, String cpuType, String model) {
        boolean isMTK = false;
        if (model != null) {
            if (model.contains("C70")
                    || model.contains("C71")
                    || model.contains("C72")
                    || model.contains("C75")
                    || model.contains("C76")
                    || model.contains("C6000")
                    || model.contains("C90")
                    || model.contains("HCE600")
                    || model.contains("C5")
                    || model.contains("CW103")
                    || model.contains("CW95")
                    || model.contains("CW102")
                    || model.contains("CW107")
                    || model.contains("CW108")) {
                isMTK = true;
            }
        }
        return isMTK;
    }


    /**
     * Substring tests except for "C60", which uses matches and so needs the whole model to equal
     * C60; "C60X" fails here and, matching nothing in isMTK either, leaves the team at 0.
     */
    private boolean isQcom(String platform, String cpuType, String model) {
        boolean isQcom = false;
        if (model != null) {
            if (model.contains("P80")
                    || model.contains("C66")
                    || model.contains("C61")
                    || model.matches("C60")
                    || model.contains("H100Q")
                    || model.contains("A8")
                    || model.contains("A4")
                    || model.contains("C4050")
                    || model.contains("MC50")
                    || model.contains("MC51")) {
                isQcom = true;
            }
        }
        return isQcom;
    }


    /**
     * Null when the property was empty, as are getModel and getPlatform.
     */
    public String getCpuType() {
        return cpuType;
    }

    public String getModel() {
        return model;
    }

    /**
     * 获取机器型号和cpu型号
     */
    public String getModelAndCpu() {
        return modelAndCpu;
    }

    public String getPlatform() {
        return platform;
    }

    public int getTeam() {
        return team;
    }

}
