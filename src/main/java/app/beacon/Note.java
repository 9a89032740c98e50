package app.beacon;

import app.net.ApiClient;

/**
 * Sorted most recent first; the id breaks ties.
 */
public class Note implements Comparable {
  public final String id;
  public String title;
  public String contents;
  public long timestamp;

  /**
   * Creates a new empty note with a current timestamp.
   */
  public Note(String id, String title) {
    // Timestamps are in seconds, the same unit setContents uses.
    long now = System.currentTimeMillis() / 1000L;
    this.id = id;
    this.title = title;
    this.contents = "";
    this.timestamp = now;
  }

  public void setContents(String contents) {
    // Only unchanged non-null text skips the save; null always counts as a change.
    if (contents != null && contents.equals(this.contents)) {
      // No changes
      return;
    }
    this.contents = contents;
    // Any change moves the note to the front of sorted lists and is sent to the server at once.
    this.timestamp = System.currentTimeMillis() / 1000L;
    ApiClient.instance.saveNote(id, contents);
  }

  @Override public int compareTo(Object o) {
    Note that = (Note) o;
    // Sort by timestamp in descending order (most recent first)
    // Use ID as tie breaker to ensure list is stable.
    if (this.timestamp < that.timestamp) return 1;
    if (this.timestamp > that.timestamp) return -1;
    return id.compareTo(that.id);
  }

  /**
   * Creates a new Note instance with the given timestamp.
   */
  public Note(String id, String title, String contents, long timestamp) {
    this.id = id;
    this.title = title;
    this.contents = contents;
    this.timestamp = timestamp;
  }
}
