/*
 * Pairs a key with a label. The label is the result of both getLabel and toString.
 */
package app.beacon;

public final class Option {
  public String key;
  public String label;

  public Option(String key, String label) {
    this.key = key;
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public String toString() {
    return label;
  }
}
