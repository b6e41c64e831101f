package com.alnolix.act;

import com.alnolix.configuration.merchant.MerchantConfiguration;
import com.alnolix.configuration.terminal.TerminalConfiguration;

import java.util.List;

public class TerminalConfigurationUtil {

    private TerminalConfigurationUtil() {}

    /**
     * Replace the first merchantId in the given terminal configuration
     *
     * @param configuration the terminal configuration
     * @param mid           replace value for merchant id in the configuration
     * @return terminal configuration with update merchant id
     */
    public static TerminalConfiguration updateMerchantId(TerminalConfiguration configuration, String mid) {
        List<MerchantConfiguration> merchantList = configuration.getMerchants();
        // Without merchants, the given configuration is returned as is.
        if (merchantList.isEmpty()) {
            return configuration;
        }

        // Only the first merchant gets the new mid; the others keep their position and values.
        MerchantConfiguration firstMerchant = merchantList.get(0);
        // set needs a modifiable list; an unmodifiable one throws UnsupportedOperationException.
        merchantList.set(0, firstMerchant.builder().setMid(mid).build());

        return configuration.builder().setMerchants(merchantList).build();
    }

}
