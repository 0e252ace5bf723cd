/*
 * Pairs a fixed integer type with text that can be changed later.
 */
package app.notice;

public final class TextItem {
  public final int type;
  public String text;

  public TextItem(int i, String text) {
    this.type = i;
    this.text = text;
  }
}
