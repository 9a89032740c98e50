package app.beacon;

public class Question implements Comparable {

    public String id;
    public String title;
    public Profile author;
    public int votes;
    public boolean pinned;
    public VoteState vote;

    /**
     * pinned is not set here and starts false.
     */
    public Question(String title, String id, Profile author, int votes, VoteState vote) {
        this.title = title;
        this.id = id;
        this.author = author;
        this.votes = votes;
        this.vote = vote;
    }

    public enum VoteState {NONE, UP, DOWN}

    @Override
    public int compareTo(Object o) {
        Question that = (Question) o;
        // For example, 5 votes against 3 gives -2, so the 5-vote question sorts first; equal votes
        // fall back to id.
        int votesDiff = that.votes - votes;
        if (votesDiff == 0) {
            return id.compareTo(that.id);
        }
        return votesDiff; // higher votes first
    }

    public VoteState getVote() {
        return vote;
    }
}
