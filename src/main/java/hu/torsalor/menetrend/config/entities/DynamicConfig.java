/*
 * Shared contract: isValid tells whether a config instance is usable.
 */
package hu.torsalor.menetrend.config.entities;

public interface DynamicConfig {

    boolean isValid();

}
