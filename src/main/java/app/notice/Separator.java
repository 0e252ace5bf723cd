/*
 * Holds a list separator's label as either a string resource id or a literal title. In the main
 * constructor, flag bit 1 forces titleRes to 0 and bit 2 forces title to null. It throws when both
 * end up empty. Equality and hashing use both fields.
 */
package app.notice;

import kotlin.jvm.internal.Intrinsics;

public final class Separator {
  public final int titleRes;
  public final String title;

  public Separator(int titleRes, String title, int i) {
    // For example, Separator(5) calls this(5, null, 2): bit 1 is clear, so titleRes stays 5; bit 2
    // nulls the title; the check passes.
    titleRes = (i & 1) != 0 ? 0 : titleRes;
    title = (i & 2) != 0 ? null : title;
    this.titleRes = titleRes;
    this.title = title;
    // With neither a titleRes nor a title, as Separator() with flags 3, this throws.
    if (this.titleRes == 0 && this.title == null) {
      throw new AssertionError("One of title or titleRes has to be provided");
    }
  }

  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof Separator) {
        Separator other = (Separator) obj;
        if (this.titleRes == other.titleRes &&
            Intrinsics.areEqual(this.title, other.title)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    // Combines titleRes times 31 with the title's hash, or 0 for a null title, matching equals.
    int i = this.titleRes * 31;
    String str = this.title;
    return i + (str != null ? str.hashCode() : 0);
  }

  public String toString() {
    StringBuilder sb = new StringBuilder("Separator(titleRes=");
    sb.append(this.titleRes);
    sb.append(", title=");
    sb.append(this.title);
    sb.append(")");
    return sb.toString();
  }

  public Separator(int i) {
    this(i, (String) null, 2);
  }

  public Separator() {
    this(0, (String) null, 3);
  }
}
