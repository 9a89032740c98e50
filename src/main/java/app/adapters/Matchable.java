/*
 * Lets an item say whether it matches a search term; the filterable adapters pass terms with
 * accents stripped.
 */
package app.adapters;

public interface Matchable {
    public boolean matches(String term);
}
