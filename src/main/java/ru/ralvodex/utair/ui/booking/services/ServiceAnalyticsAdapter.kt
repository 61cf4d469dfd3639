/*
 * Declares the analytics events raised while choosing booking services: general service-list
 * events, then baggage screen taps, then food screen and gallery interactions. It holds no logic
 * of its own; each implementation decides how an event is recorded.
 */
package ru.ralvodex.utair.ui.booking.services

import ru.ralvodex.utair.domain.models.services.ServicesSelection.ServiceType

interface ServiceAnalyticsAdapter {
  fun logAnalyticsServicesSelection()
  /**
   * Per-service events take a ServiceType, so one method covers every service kind.
   */
  fun logAnalyticsServiceCancel(serviceType: ServiceType)
  fun logAnalyticsAvailableServices()
  fun logAnalyticsDisabledServiceSegmentShown(serviceType: ServiceType)
  fun logAnalyticsDisabledServiceFirstTap(serviceType: ServiceType)
  fun logAnalyticsSeatSelectionAvailability(availability: Int)

  fun logAnalyticsBaggageBackTap()
  fun logAnalyticsBaggageSaveTap()
  /**
   * Baggage taps carry both the segment id and the passenger id of the tapped choice.
   */
  fun logAnalyticsBaggageSelectionTap(segmentId: String, passengerId: String)
  fun logAnalyticsBaggageUnselectionTap(segmentId: String, passengerId: String)

  fun logAnalyticsFoodTabSwitched()
  fun logAnalyticsFoodSaveTap()
  fun logAnalyticsFoodPreviewSwipe()
  fun logAnalyticsFoodBackPressed()
  fun logAnalyticsFoodChooseButtonTap()
  fun logAnalyticsFoodGalleryItemSwipe()
  fun logAnalyticsFoodGalleryChooseButtonTap()
  fun logAnalyticsPassengerMealSelectionSave()
  fun logAnalyticsFoodGalleryBackPressed()
}
