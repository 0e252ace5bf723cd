/*
 * Unchecked exception for a favorite that cannot be loaded. FavoriteFolder.fromJson catches it per
 * entry and drops that entry.
 */
package app.favorites;

public final class FavoriteLoadingException extends RuntimeException {
    public FavoriteLoadingException(String str) {
        super(str);
    }
}
