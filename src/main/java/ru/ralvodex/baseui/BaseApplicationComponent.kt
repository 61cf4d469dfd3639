/*
 * Empty interface: it declares no members for implementers to provide.
 */
package ru.ralvodex.baseui

interface BaseApplicationComponent {
}
