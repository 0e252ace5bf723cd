/*
 * A NameMapper that returns every name unchanged and rejects null; GlobalConfig uses it as its
 * default mapper.
 */
package app.planner.api;

public final class IdentityNameMapper
    implements NameMapper
{

    public String map(String originalName)
    {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(originalName, "originalName");
        return originalName;
    }

    public IdentityNameMapper()
    {
    }
}
