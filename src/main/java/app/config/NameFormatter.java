/*
 * Empty abstract base shared by name formatters such as NameSuffixStripper.
 */
package app.config;

public abstract class NameFormatter {
}
