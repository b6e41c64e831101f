package com.alnolix.common.criticaldata.safe

/**
 * The interface for objects that are protected by obfuscation
 */
interface SafeData
