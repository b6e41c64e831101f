/*
 * Keeps one static map from the integer pay-system codes on EmvPaySysParameters to display names,
 * used by the type select, the grid column and the dialog header.
 */
package com.alnolix.act.ui.merchant.emv.paysys;

import com.alnolix.emv.common.configuration.EmvPaySysParameters;

import java.util.HashMap;
import java.util.Map;

public class PaySysUtil {
    /**
     * Being a HashMap, key iteration, and so the select's item order, does not follow the
     * insertion order below. The getter hands out this same map.
     */
    private static Map<Integer, String> paySysTypes = new HashMap<>();

    static {
        paySysTypes.put(EmvPaySysParameters.VISA, "VISA");
        paySysTypes.put(EmvPaySysParameters.MASTERCARD, "MASTERCARD");
        paySysTypes.put(EmvPaySysParameters.AMEX, "AMEX");
        paySysTypes.put(EmvPaySysParameters.CUP, "CUP");
        paySysTypes.put(EmvPaySysParameters.JCB, "JCB");
        paySysTypes.put(EmvPaySysParameters.DPAS, "DPAS");
        paySysTypes.put(EmvPaySysParameters.MIR, "MIR");
    }

    public static Map<Integer, String> getPaySysTypes() {
        return paySysTypes;
    }
}
