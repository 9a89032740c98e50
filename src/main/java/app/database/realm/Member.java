package app.database.realm;

import app.realm.model.w0;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model; every field is persisted. score is the only boxed field, so it is the only numeric
 * value that can be null.
 */
public class Member extends RealmObject implements w0 {

    public int rank;
    public boolean enabled;
    public int count;
    /**
     * Boxed so "no score" can be stored as null, unlike count and rank, which default to 0.
     */
    public Integer score;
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

    /**
     * The interface getters return the fields unchanged. The wrappers below go through them rather
     * than reading the fields directly.
     */
    @Override
    public long f() {
        return updatedAt;
    }

    @Override
    public long g() {
        return createdAt;
    }

    @Override
    public Integer h() {
        return score;
    }

    @Override
    public String y() {
        return photoUrl;
    }

    @Override
    public String w() {
        return label;
    }

    @Override
    public String d() {
        return status;
    }

    @Override
    public String q() {
        return title;
    }

    @Override
    public String r() {
        return lastName;
    }

    @Override
    public String t() {
        return email;
    }

    @Override
    public boolean v() {
        return enabled;
    }

    @Override
    public int i() {
        return count;
    }

    @Override
    public int l() {
        return rank;
    }

    public long getUpdatedAt() {
        return f();
    }

    public long getId() {
        return g();
    }

    public String getFirstName() {
        return q();
    }

    public String getLastName() {
        return r();
    }

    public String getJobTitle() {
        return t();
    }

    public String getAvatar() {
        return y();
    }

    public boolean isFavorite() {
        return v();
    }

    public String getLastMessage() {
        return d();
    }

    public int getLastMessageType() {
        return l();
    }

    public int getUnreadCount() {
        return i();
    }

    public String getExtras() {
        return w();
    }

    public Integer getStatus() {
        return h();
    }

    /**
     * On a managed Realm object this must run inside a write transaction. Realm throws if it does
     * not.
     */
    public void updateStatus(String status) {
        setStatus(status);
    }

    /**
     * Same rule as updateStatus: a managed object needs an open write transaction.
     */
    public void updateUpdatedAt(long updatedAt) {
        setUpdatedAt(updatedAt);
    }

    public void updateRank(int rank) {
        setRank(rank);
    }
}
