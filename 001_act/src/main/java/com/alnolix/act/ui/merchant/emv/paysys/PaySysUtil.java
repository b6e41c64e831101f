package com.alnolix.act.ui.merchant.emv.paysys;

import java.util.HashMap;
import java.util.Map;

public class PaySysUtil {
    private static Map<Integer, String> paySysTypes = new HashMap<>();

    static {
        paySysTypes.put(1, "VISA");
        paySysTypes.put(2, "MASTERCARD");
        paySysTypes.put(3, "AMEX");
        paySysTypes.put(4, "CUP");
        paySysTypes.put(5, "JCB");
        paySysTypes.put(6, "DPAS");
        paySysTypes.put(7, "MIR");
    }

    public static Map<Integer, String> getPaySysTypes() {
        return paySysTypes;
    }
}
