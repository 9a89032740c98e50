/*
 * Keeps the meeting fragment for the when card's callbacks and adds no behavior itself.
 */
package app.ui.screens;

import com.calmetra.views.MeetingWhenCard;

public class WhenCardListener implements MeetingWhenCard.WhenListener {
    public final MeetingFragment fragment;

    public WhenCardListener(MeetingFragment fragment) {
        this.fragment = fragment;
    }
}
