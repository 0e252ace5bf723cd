package app.api2;

import s.a.e;

/**
 * Single shared instance attached to FileInfo in GsonProvider.
 */
public final class FileInfoSerializer implements e {

  public static final FileInfoSerializer INSTANCE = new FileInfoSerializer();
}
