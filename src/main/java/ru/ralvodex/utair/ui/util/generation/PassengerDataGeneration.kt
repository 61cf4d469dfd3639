/*
 * Builds booking passengers filled with random test data for given passenger counts and a flight
 * date. generatePassengerList creates empty adult, child and infant declarations, draws a list of
 * unique-surname names from a fixed template list, and fills each declaration from one shared name
 * iterator and one shared Random. Birth dates come from the validation module's allowed range for
 * each category. Document types and numbers depend only on whether the passenger is an adult.
 */
package ru.ralvodex.utair.ui.util.generation

import java.util.Random

import org.threeten.bp.LocalDate

import ru.ralvodex.utair.core.util.isAfterOrEqual
import ru.ralvodex.utair.core.util.isBeforeOrEqual
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.booking.flight_list.PassengerCounts
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.ui.validation.getBirthdayMaxDate
import ru.ralvodex.utair.ui.validation.getBirthdayMinDate

/**
 * Generates a list of passengers filled with random test data
 */
fun generatePassengerList(
    counts: PassengerCounts,
    flightDepartureDate: LocalDate
): List<Passenger> {
    // The counter is shared by all three categories, so ids run on across them: 2 adults and 1
    // child give id1, id2, id3.
    var idCount = 1

    fun generateId() = "id" + (idCount++)
    val adults = mutableListOf<Passenger>()
    for (i in 1..counts.adultCount) adults.add(Passenger(generateId(), type = PassengerCategory.Adult, data = null))
    val children = mutableListOf<Passenger>()
    for (i in 1..counts.childrenCount) children.add(Passenger(generateId(), type = PassengerCategory.Child, data = null))
    val infants = mutableListOf<Passenger>()
    for (i in 1..counts.infantCount) infants.add(Passenger(generateId(), type = PassengerCategory.Infant, data = null))
    val random = Random()
    // One name is generated per passenger, and the single iterator is consumed in the order
    // adults, children, infants, so no two passengers get the same name.
    val names = generateNames(adults.size + children.size + infants.size, random).iterator()

    val adultList = adults.map { passenger ->
        passenger.copy(
            data = generatePassengerData(
                passenger,
                flightDepartureDate,
                names,
                random
            )
        )
    }
    val childList = children.map { passenger ->
        passenger.copy(
            data = generatePassengerData(
                passenger,
                flightDepartureDate,
                names,
                random
            )
        )
    }
    val infantList = infants.map { passenger ->
        passenger.copy(
            data = generatePassengerData(
                passenger,
                flightDepartureDate,
                names,
                random
            )
        )
    }

    // Concatenation keeps the grouping and the id order: all adults first, then children, then
    // infants.
    return adultList + childList + infantList
}

private fun generateNames(requestedCount: Int, random: Random): List<GeneratedName> {
    val availableNames = createNames()
    // Each passenger needs its own template, so asking for more than the 13 templates fails with
    // IllegalArgumentException.
    require(requestedCount <= availableNames.size) { "requested more passengers than name templates available " }
    // When every template is needed, the full list is returned in its fixed order without
    // shuffling.
    if (requestedCount == availableNames.size) return availableNames
    // Each step appends one new name to the previous list. drop(1) skips the empty seed, so for
    // requestedCount 3 the lists have sizes 1, 2 and 3, and last() returns the list of 3.
    return generateSequence(emptyList<GeneratedName>()) { genNames ->
        genNames + generateName(availableNames, genNames, random)
    }.drop(1)
        .take(requestedCount)
        .last()
}

private fun generatePassengerData(declaration: Passenger, date: LocalDate, iterator: Iterator<GeneratedName>, random: Random): Passenger.Data {
    // This guards against the iterator running out if generateNames returned fewer names than
    // there are passengers.
    check(iterator.hasNext()) { "expected names list to contain enough generated names, but it contains less than passenger count" }
    val name = iterator.next()
    return Passenger.Data(
        name.firstName,
        name.lastName,
        name.middleName,
        name.gender,
        null,
        generateBirthDate(declaration.type, date, random),
        generateDocumentInfo(declaration.type),
        generateDocumentNumber(declaration.type, random),
        null,
        LocalDate.now().plusYears(1),
        null
    )
}

/**
 * The candidate is minDate plus a random whole number of years and up to 359 days. For example,
 * with minAge 2 and maxAge 12, nextInt(9) adds 0 to 8 years. The check then asserts that the
 * result lies within [minDate, maxDate].
 */
private fun generateBirthDate(category: PassengerCategory, date: LocalDate, random: Random): LocalDate {
    val minDate = getBirthdayMinDate(category, date)
    val maxDate = getBirthdayMaxDate(category, date)
    // picking a random birthday starting from the minimal allowed date
    val birthDateCandidate = minDate
        .plusYears(random.nextInt(category.maxAge - category.minAge - 1).toLong())
        .plusDays(random.nextInt(360).toLong())
    check(
        birthDateCandidate.isBeforeOrEqual(maxDate) && birthDateCandidate.isAfterOrEqual(
            minDate
        )
    ) { "fix birth date generation algorithm. generated $birthDateCandidate for min=$minDate, max=$maxDate" }
    return birthDateCandidate
}

private fun generateDocumentInfo(category: PassengerCategory): DocTypeTais {
    // Adults get the non-international document with a 10-digit format and no expiration
    // requirement. Children and infants get the international document, which requires an
    // expiration date.
    return if (category == PassengerCategory.Adult) {
        DocTypeTais(
            name = "Паспорт РФ",
            codeRu = "ПС",
            codeEn = "PS",
            passengerCategories = setOf(PassengerCategory.Adult),
            isCountryRequired = false,
            isInternational = false,
            isExpirationRequired = false,
            numberFormat = "[0-9]{10}"
        )
    } else {
        DocTypeTais(
            name = "Загранпаспорт РФ",
            codeRu = "ПСП",
            codeEn = "PSP",
            passengerCategories = setOf(
                PassengerCategory.Adult,
                PassengerCategory.Child,
                PassengerCategory.Infant
            ),
            isCountryRequired = false,
            isInternational = true,
            isExpirationRequired = true,
            numberFormat = "[0-9]{9}"
        )
    }
}

private fun generateDocumentNumber(category: PassengerCategory, random: Random): String {
    // Lengths match numberFormat from generateDocumentInfo: 10 digits for adults, 9 otherwise.
    // Leading zeros are kept.
    val symbolCount = if (category == PassengerCategory.Adult) 10 else 9
    return generateSequence { random.nextInt(10) }
        .take(symbolCount)
        .joinToString("")
}

private fun generateName(
    available: List<GeneratedName>, currentGenerated: List<GeneratedName>, random: Random
): GeneratedName {
    // The post-increment in the condition allows at most 50 picks. The null test forces at least
    // one pick, so after 50 collisions the last pick is returned even if its last name is taken.
    var numTries = 0
    var name: GeneratedName? = null

    // retry while the picked last name is already taken
    while (numTries++ < 50 && (name == null || currentGenerated.any {
                // Uniqueness is judged by last name only.
                it.lastName == name!!.lastName
            })) {
        name = available[random.nextInt(available.size)]
    }
    return name
        ?: throw RuntimeException("failed to generate a passenger name, numTries=$numTries")
}

/**
 * Every template has a distinct last name, so the full list can be returned as is. Middle names
 * may be null.
 */
private fun createNames() = listOf(
    GeneratedName("Ипполит", "Воробьянинов", "Матвеевич", Gender.Male),
    GeneratedName("Авессалом", "Изнуренков", "Владимирович", Gender.Male),
    GeneratedName("Елена", "Боур", "Станиславовна", Gender.Female),
    GeneratedName("Федор", "Востриков", null, Gender.Male),
    GeneratedName("Элла", "Щукина", null, Gender.Female),
    GeneratedName("Коробейников", "Варфоломей", null, Gender.Male),
    GeneratedName("Адам", "Козлевич", "Казимирович", Gender.Male),
    GeneratedName("Шура", "Балаганов", null, Gender.Male),
    GeneratedName("Михаил", "Паниковский", "Самуэльевич", Gender.Male),
    GeneratedName("Александр", "Корейко", "Иванович", Gender.Male),
    GeneratedName("Васисуалий", "Лоханкин", null, Gender.Male),
    GeneratedName("Егор", "Скумбриевич", null, Gender.Male),
    GeneratedName("Генрих-Мария", "Заузе", null, Gender.Male)
)
