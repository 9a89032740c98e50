/*
 * Pairs an answer's text with its vote count.
 */
package app.poll;

public class PollAnswer {
    public String text;
    public int votes = 0;

    public PollAnswer(String text, int votes) {
        this.text = text;
        this.votes = votes;
    }
}
