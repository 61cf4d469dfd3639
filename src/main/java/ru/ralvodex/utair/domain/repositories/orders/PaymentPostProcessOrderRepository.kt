/*
 * Declares a per-user list of rlocs awaiting processing after payment, with read, add and clear.
 */
package ru.ralvodex.utair.domain.repositories.orders

interface PaymentPostProcessOrderRepository {

    fun getPostProcessingRlocList(userId: String?): List<String>

    fun addToPostProcessingList(rloc: String, userId: String?)

    fun clearPostProcessingList(userId: String?)

}
