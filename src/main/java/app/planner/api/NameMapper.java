/*
 * Maps one name to another; GlobalConfig holds the mapper in use.
 */
package app.planner.api;

public interface NameMapper
{

    String map(String originalName);
}
