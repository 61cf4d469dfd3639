/*
 * Wraps a flow type and an optional order id into OldAppFlowTypes.
 */
@file:JvmName("AppFlowTypeKt")

package ru.ralvodex.utair.domain.models.main

fun AppFlowType.toOldAppFlowTypes(orderId: String?): OldAppFlowTypes {
    return OldAppFlowTypes(this, orderId)
}
