package app.schedule;

import app.meetings.Meeting;

import java.util.Date;

/**
 * Orders schedule entries by start date. Each instance wraps exactly one of a session or a
 * meeting; the other field is always null.
 */
public class ScheduleItem implements Comparable {
    public final Meeting meeting;
    public final Session session;

    public ScheduleItem(Session session) {
        this.session = session;
        this.meeting = null;
    }

    public ScheduleItem(Meeting meeting) {
        this.session = null;
        this.meeting = meeting;
    }

    public Date getDate() {
        Session session = this.session;
        return session != null ? session.start : this.meeting.startDate;
    }

    @Override
    public int compareTo(Object obj) {
        ScheduleItem scheduleItem = (ScheduleItem) obj;
        int result = this.getDate().compareTo(scheduleItem.getDate());
        // Returns 0 only for two items of the same kind with equal dates. On equal dates a
        // session-backed item sorts after a meeting-backed one.
        if (result == 0) {
            if ((this.session != null) == (scheduleItem.session != null)) {
                return 0;
            }
            return this.session != null ? 1 : -1;
        }
        return result;
    }
}
