package ru.ralvodex.utair.data.mappers

/**
 * ошибка, бросаемая маппером
 */
class ModelMapException(msg: String): RuntimeException(msg)
