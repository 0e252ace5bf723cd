package app.map;

import w.w;

/**
 * Supplies the network client and says whether it may be used.
 */
public interface ClientFactory {
   w createClient();

   boolean isEnabled();
}
