/*
 * Replaces every {FLOW_NAME} placeholder in a string with the given flow name, leaving strings
 * without it unchanged.
 */
package ru.ralvodex.utair.domain

fun String.bindFlowName(flowName: String): String {
    return this.replace("{FLOW_NAME}", flowName)
}
