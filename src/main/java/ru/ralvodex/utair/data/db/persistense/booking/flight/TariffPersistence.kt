/*
 * Declares a member-free interface for tariff persistence that TariffPersistenceImpl implements.
 */
package ru.ralvodex.utair.data.db.persistense.booking.flight

interface TariffPersistence
