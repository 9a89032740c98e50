/*
 * A category is an id plus a display name. Equality and hashing use only the id, while text
 * display and filtering use the name.
 */
package app.beacon;

import app.adapters.Matchable;
import app.media.Utils;

public class Category implements Matchable {
  public final String id;
  public final String name;

  public Category(String id, String name) {
    this.id = id;
    this.name = name;
  }

  // The two extra values are accepted but not stored.
  public Category(String id, String name, String extraInfo, String extraDetail) {
    this.id = id;
    this.name = name;
  }

  @Override public String toString() {
    return name;
  }

  @Override public boolean matches(String filterTerm) {
    return Utils.stripAccents(name).contains(filterTerm);
  }

  @Override
  public boolean equals(Object o) {
    // Equality ignores the name, so two categories with id "x" but different names are equal and
    // count as one in a set.
    return o instanceof Category && id.equals(((Category) o).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

}
