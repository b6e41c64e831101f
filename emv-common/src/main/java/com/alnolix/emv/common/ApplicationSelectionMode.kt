package com.alnolix.emv.common

/**
 * Application selection method that terminal supports.
 */
enum class ApplicationSelectionMode {
    /**
     * EMV PSE only. Does not support AID matching
     */
    PSE_ONLY,
    /**
     * EMV Application Matching only
     */
    AID_LIST_ONLY,
    /**
     * EMV PSE first, then inside AID list matching
     */
    PSE_AID_LIST
}
