package ru.ralvodex.utair.network.models

/**
 * абстракция для представления всех видов ссылок
 *
 * @property url ссылка
 * @property type тип ссылки
 */
data class LinkNM(
    val type: String?,
    val url: String?
)
