/*
 * Holds the meeting-request fragment for the about card's callbacks and adds no callback behavior
 * of its own.
 */
package app.ui.screens;

import com.calmetra.views.MeetingAboutCard;

public class AboutCardListener implements MeetingAboutCard.AboutListener {

    public final RequestMeetingFragment presenter;

    public AboutCardListener(RequestMeetingFragment presenter) {
        this.presenter = presenter;
    }
}
