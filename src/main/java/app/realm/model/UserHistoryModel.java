package app.realm.model;

/**
 * Accessors of a stored RealmUserHistory record.
 */
public interface UserHistoryModel {
    /**
     * Accessors for the columns of one stored record.
     */
    String getUserId();
    long getSenderId();
    long getAckId();
    int getStatus();
    int getType();
    String getText();
    String getMetaData();
    long getTimestamp();
}
