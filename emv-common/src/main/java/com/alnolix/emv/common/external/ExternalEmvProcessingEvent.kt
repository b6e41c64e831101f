package com.alnolix.emv.common.external

/**
 * A class that provides an ability to extend the internal EMV processing logic with custom (external) one
 */
sealed class ExternalEmvProcessingEvent
