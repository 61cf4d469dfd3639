// Stand-in for the Fabric SDK (not served by any registry): the base of the kits that Fabric.with
// takes, written from this app's callers.
package io.fabric.sdk.android

/**
 * A part of the SDK handed to [Fabric.with].
 */
abstract class Kit
