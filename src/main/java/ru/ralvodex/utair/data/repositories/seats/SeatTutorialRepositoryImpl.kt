/*
 * Keeps two independent boolean flags, one for the comfort-seat tutorial and one for the
 * skip-seat-selection warning, by forwarding each getter and setter to its own persistence object.
 * One instance serves both repository interfaces. It holds no state of its own, and the two flags
 * never affect each other.
 */
package ru.ralvodex.utair.data.repositories.seats

import ru.ralvodex.utair.data.db.persistense.checkin.seats.ComfortSeatTutorialPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.seats.SkipSeatSelectionWarningPersistence
import ru.ralvodex.utair.domain.repositories.seats.ComfortSeatTutorialRepository
import ru.ralvodex.utair.domain.repositories.seats.SkipSeatSelectionRepository

class SeatTutorialRepositoryImpl(
    private val comfortSeatTutorialPersistence: ComfortSeatTutorialPersistence,
    private val skipSeatSelectionWarningPersistence: SkipSeatSelectionWarningPersistence,
) : ComfortSeatTutorialRepository, SkipSeatSelectionRepository {

    override fun setShowSkipSeatSelectionWarning(showSkipSeatSelectionWarning: Boolean) {
        skipSeatSelectionWarningPersistence.setShowSkipSeatSelectionWarning(
            show = showSkipSeatSelectionWarning
        )
    }

    override fun setShowTutorialComfortSeat(showComfortSeatTutorial: Boolean) {
        comfortSeatTutorialPersistence.setShowTutorialComfortSeat(
            show = showComfortSeatTutorial
        )
    }

    /**
     * Returns whatever the warning persistence stores; the value for a flag never set is decided
     * there, not here.
     */
    override fun showSkipSeatSelectionWarning(): Boolean {
        return skipSeatSelectionWarningPersistence.showSkipSeatSelectionWarning()
    }

    override fun showTutorialComfortSeat(): Boolean {
        return comfortSeatTutorialPersistence.showTutorialComfortSeat()
    }

}
