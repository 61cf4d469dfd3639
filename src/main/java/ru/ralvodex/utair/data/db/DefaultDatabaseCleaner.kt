/*
 * Deletes stored data by delegating to two persistence objects: one call wipes all boarding
 * passes, the other all order data. The cleaner itself opens no transaction around them.
 */
package ru.ralvodex.utair.data.db

import ru.ralvodex.utair.data.db.persistense.boardingpasses.BoardingPassPersistence
import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence

class DefaultDatabaseCleaner(private val boardingPassPersistence: BoardingPassPersistence,
                             private val orderPersistence: OrderPersistence) {
    fun deleteAllBoardingPasses() {
        boardingPassPersistence.deleteAllBoardingPass()
    }

    fun deleteAllOrdersData() {
        orderPersistence.deleteAllOrdersData()
    }
}
