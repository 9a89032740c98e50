package app.beacon;

public class Question implements Comparable {

    public String text;
    public String id;
    public Profile author;
    public int votes;
    public boolean pinned;
    public VoteState vote;

    /**
     * pinned is not set here and starts false.
     */
    public Question(String id, String text, Profile author, int votes, VoteState vote) {
        this.id = id;
        this.text = text;
        this.author = author;
        this.votes = votes;
        this.vote = vote;
    }

    public enum VoteState {NONE, UP, DOWN}

    @Override
    public int compareTo(Object o) {
        Question that = (Question) o;
        // For example, 5 votes against 3 gives -2, so the 5-vote question sorts first; equal votes
        // fall back to the text.
        int votesDiff = that.votes - votes;
        if (votesDiff == 0) {
            return text.compareTo(that.text);
        }
        return votesDiff; // higher votes first
    }

    public VoteState getVote() {
        return vote;
    }
}
