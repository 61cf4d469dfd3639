/*
 * Declares a single A/B testing configuration property that implementations read and write.
 */
package ru.ralvodex.utair.data.db.persistense.abtesting

import ru.ralvodex.utair.domain.models.abtesting.AbTestConfig

interface AbTestConfigPersistence {
    /**
     * Конфигурация A/B тестирования
     */
    var abTestConfig: AbTestConfig
}
