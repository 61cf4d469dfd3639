package ru.ralvodex.utair.data.mappers

/**
 * ошибка, бросаемая маппером
 */
class DataMappingException(msg: String): RuntimeException(msg)
