/*
 * Plain holder pairing an Android Context with a transit Database, with no behaviour of its own.
 */
package app.departures.view;

import android.content.Context;

import transit.impl.vegas.Database;

public final class ServiceHolder {
    public Context context;
    public Database database;
}
