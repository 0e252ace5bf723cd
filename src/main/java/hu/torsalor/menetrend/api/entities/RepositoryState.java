/*
 * Wraps the stored state of every package as a single list.
 */
package hu.torsalor.menetrend.api.entities;

import java.util.List;

public class RepositoryState {
    public List<PackageState> packages;
}
