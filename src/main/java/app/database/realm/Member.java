/*
 * Realm model for one member record, stored with createdAt as its primary key under the column
 * name id. The setters and the update methods write the public fields directly. Every public
 * getter reads through the matching realmGet$ accessor, so a Realm proxy subclass that overrides
 * those accessors supplies the value for managed objects. Several getters expose a field under
 * another name: getId returns createdAt, getFirstName returns title, getJobTitle returns email,
 * getAvatar returns photoUrl and isFavorite returns enabled. Likewise getLastMessage returns
 * status, getLastMessageType returns rank, getUnreadCount returns count, getExtras returns label
 * and getStatus returns score.
 */
package app.database.realm;

import io.realm.RealmObject;
import io.realm.app_database_realm_MemberRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

public class Member extends RealmObject implements app_database_realm_MemberRealmProxyInterface {

    public int rank;
    public boolean enabled;
    public int count;
    /**
     * Boxed so it can hold null; getStatus hands back this same Integer, so a caller that unboxes
     * it has to handle null.
     */
    public Integer score;
    /**
     * Primary key, stored in the column id; Realm keeps primary keys unique within the table, so
     * each member needs a distinct createdAt value.
     */
    @PrimaryKey
    @RealmField("id")
    public long createdAt;
    public long updatedAt;
    public String label;
    public String email;
    public String status;
    public String title;
    public String lastName;
    public String photoUrl;

    /**
     * Only a Realm-generated proxy instance passes the instanceof check; a plain unmanaged Member
     * skips the context injection entirely.
     */
    public Member() {
        // lets Realm set up the managed proxy
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public long realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public long realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public Integer realmGet$score() {
        return score;
    }

    @Override
    public String realmGet$photoUrl() {
        return photoUrl;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public boolean realmGet$enabled() {
        return enabled;
    }

    @Override
    public int realmGet$count() {
        return count;
    }

    @Override
    public int realmGet$rank() {
        return rank;
    }

    public long getUpdatedAt() {
        return realmGet$updatedAt();
    }

    /**
     * The id reported to callers is the createdAt primary key, read through the accessor so a
     * managed proxy supplies it.
     */
    public long getId() {
        return realmGet$createdAt();
    }

    public String getFirstName() {
        return realmGet$title();
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public String getJobTitle() {
        return realmGet$email();
    }

    public String getAvatar() {
        return realmGet$photoUrl();
    }

    public boolean isFavorite() {
        return realmGet$enabled();
    }

    public String getLastMessage() {
        return realmGet$status();
    }

    public int getLastMessageType() {
        return realmGet$rank();
    }

    public int getUnreadCount() {
        return realmGet$count();
    }

    public String getExtras() {
        return realmGet$label();
    }

    /**
     * Returns the boxed score, not the String status field; that String is read by getLastMessage
     * and written by updateStatus.
     */
    public Integer getStatus() {
        return realmGet$score();
    }

    public void updateStatus(String status) {
        setStatus(status);
    }

    public void updateUpdatedAt(long updatedAt) {
        setUpdatedAt(updatedAt);
    }

    public void updateRank(int rank) {
        setRank(rank);
    }
}
