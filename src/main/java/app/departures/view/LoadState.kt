/*
 * Models a load as either not yet done or done with a value.
 */
package app.departures.view

internal sealed class LoadState<out T> {
    object Empty : LoadState<Nothing>()

    class Loaded<out T>(val value: T) : LoadState<T>()
}
