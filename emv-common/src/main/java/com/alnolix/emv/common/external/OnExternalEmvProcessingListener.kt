package com.alnolix.emv.common.external

/**
 * A listener to an external EMV processing event
 */
interface OnExternalEmvProcessingListener {

    /**
     * This callback is called when an external EMV processing event occurs
     */
    fun onExternalEmvProcessingEvent(event: ExternalEmvProcessingEvent)
}
