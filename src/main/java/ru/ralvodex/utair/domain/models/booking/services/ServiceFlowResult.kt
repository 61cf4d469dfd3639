package ru.ralvodex.utair.domain.models.booking.services

/**
 * Outcome of a services flow; PaymentFailure covers failures other than already-paid.
 */
enum class ServiceFlowResult {
    ServiceListEmpty,
    ServiceListFetchFailed,
    ServiceSelectionEmpty,
    PaymentSuccess,
    //-> пришли сюда из-за того, что все услуги оказались уже оплачены на сервере
    PaymentFailureAlreadyPaid,
    PaymentFailure
}
