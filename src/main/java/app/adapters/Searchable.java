/*
 * Contract for adapters that filter by text and report through the callback whether any item
 * matched.
 */
package app.adapters;

public interface Searchable {
    public void filter(String text, SearchCallback listener);

    public interface SearchCallback {
        public void onResults(boolean hasResults);
    }
}
