/*
 * Lists sessions in a card, one tappable row each, showing the title, the day and time range, and
 * the location when there is one. initLayout, which every constructor runs, adds a vertical
 * LinearLayout to the card body. addSession appends rows to it, clear empties it, and isEmpty
 * reports whether any row exists. Tapping a row hands that session back to the activity that was
 * passed in.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.schedule.Session;
import app.media.Utils;
import app.core.widgets.CardWithIconAndTitle;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class SessionsCard extends CardWithIconAndTitle {
    public LinearLayout sessionList;

    /**
     * These formatters are static and shared by every card. addSession sets their time zone before
     * each use because the previous call may have left another session's zone in place.
     */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("E d");
    public static final java.text.DateFormat timeFormat = DateFormat.getTimeInstance(
            java.text.DateFormat.SHORT, Locale.getDefault());

    public SessionsCard(Context context) {
        super(context);
        initLayout(context);
    }

    public SessionsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public SessionsCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    public SessionsCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }

    public final void initLayout(Context context) {
        setIconAndTitle(R.drawable.ic_agenda_grey600_24dp, R.string.TITLE_SESSIONS);

        sessionList = new LinearLayout(context);
        // Full width, with the height wrapping its rows, so the card grows as sessions are added.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        sessionList.setLayoutParams(layoutParams);
        sessionList.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) findViewById(R.id.body)).addView(sessionList);
    }

    public void clear() {
        sessionList.removeAllViews();
    }

    /**
     * Appends one row without removing earlier ones, so a full refresh needs clear first.
     */
    public void addSession(final TopiFragmentActivity activity, final Session session) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_session, sessionList, false);

        TextView line1 = (TextView) view.findViewById(R.id.line_1);
        line1.setText(session.title);
        TextView line2 = (TextView) view.findViewById(R.id.line_2);

        TimeZone timeZone = session.timeZone;
        dayFormat.setTimeZone(timeZone);
        timeFormat.setTimeZone(timeZone);

        // For a session on Tuesday the 14th from 10:00 to 11:30, this gives something like "Tue
        // 14, 10:00 - 11:30". The time style follows the default locale.
        line2.setText(dayFormat.format(session.start) + ", " + timeFormat.format(session.start) + " - " + timeFormat.format(session.end));
        TextView line3 = (TextView) view.findViewById(R.id.line_3);
        // Without a location, the third line is removed from the layout entirely rather than left
        // blank.
        if (session.hasLocation()) {
            line3.setText(session.location);
        } else {
            line3.setVisibility(GONE);
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openSession(session);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(Utils.getSelectableBackground(activity));
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(Utils.getSelectableBackground(activity));
        }

        sessionList.addView(view);
    }

    public boolean isEmpty() {
        return sessionList.getChildCount() == 0;
    }
}
