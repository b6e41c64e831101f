package com.alnolix.emv.common.cvm

/**
 * Base [CVMethod]
 * @param method required [CVMethod] decision
 */
class BaseCVMethod(method: Method) : CVMethod(method)
