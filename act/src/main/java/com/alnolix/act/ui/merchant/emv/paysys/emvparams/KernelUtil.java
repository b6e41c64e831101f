/*
 * Maps each contactless kernel id constant to a short display name; the static initializer fills
 * the map once, when the class loads.
 */
package com.alnolix.act.ui.merchant.emv.paysys.emvparams;

import com.alnolix.emv.common.cless.KernelId;

import java.util.HashMap;
import java.util.Map;

public class KernelUtil {
    private static Map<Integer, String> kernelIds = new HashMap<>();

    static {
        kernelIds.put(KernelId.KERNEL_ID_EMV, "EMV");
        kernelIds.put(KernelId.KERNEL_ID_PAYPASS_3, "PAYPASS_3");
        kernelIds.put(KernelId.KERNEL_ID_PAYWAVE, "PAYWAVE");
        kernelIds.put(KernelId.KERNEL_ID_QPBOC, "QPBOC");
        kernelIds.put(KernelId.KERNEL_ID_MIR, "MIR");
        kernelIds.put(KernelId.KERNEL_ID_EXPRESSPAY_3, "EXPRESSPAY_3");
    }

    /**
     * Returns the shared map instance itself, not a copy, so a change made by one caller is seen
     * by every later caller.
     */
    public static Map<Integer, String> getKernelIds() {
        return kernelIds;
    }
}
