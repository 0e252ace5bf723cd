/*
 * Identifies a Twitter page by id, display name and link.
 */
package hu.torsalor.menetrend.config.entities;

public final class TwitterPage {
    public String id;
    public String name;
    public String url;
}
