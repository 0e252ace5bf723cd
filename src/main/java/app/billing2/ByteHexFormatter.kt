/*
 * Formats one unsigned byte as two lowercase hex digits, e.g. 10 becomes "0a".
 */
package app.billing2

internal val ByteHexFormatter = { b: UByte ->
    (b.toInt() and 0xFF).let {
        it.toString(16).padStart(2, '0')
    }
}
