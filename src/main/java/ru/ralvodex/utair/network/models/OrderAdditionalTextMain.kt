package ru.ralvodex.utair.network.models

/**
 * @property title заголовок блока
 * @property text1 текст параграфа
 * @property list1 список подстрок текста, каждую из которых нужно обрабатывать как абзац
 * @property text2  текст параграфа
 */
data class OrderAdditionalTextMain(
    private val title: String?,
    private val text1: String?,
    private val list1: List<String>?,
    private val text2: String?
)
