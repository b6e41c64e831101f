package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import java.util.HashMap;
import java.util.Map;

public class KernelUtil {
    private static Map<Integer, String> kernelIds = new HashMap<>();

    static {
        kernelIds.put(0, "EMV");
        kernelIds.put(2, "PAYPASS_3");
        kernelIds.put(3, "PAYWAVE");
        kernelIds.put(7, "QPBOC");
        kernelIds.put(810643, "MIR");
        kernelIds.put(4, "EXPRESSPAY_3");
    }

    public static Map<Integer, String> getKernelIds() {
        return kernelIds;
    }
}
