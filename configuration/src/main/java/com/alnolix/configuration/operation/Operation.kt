/*
 * Lists operation kinds, with UNKNOWN and ECHO beside purchase, void and refund types.
 */
package com.alnolix.configuration.operation

enum class Operation {
    UNKNOWN, ECHO,
    PURCHASE, AUTHORIZATION, CONFIRMATION, MOTO, VOID, VOID_ADVICE,
    REFUND
}
