/*
 * Ties an availability card's listener role to the RequestMeetingFragment passed in, which is kept
 * in a final field.
 */
package app.ui.screens;

import com.calmetra.views.AvailabilityCard;

public class AvailabilityListener implements AvailabilityCard.AvailabilityListener {
   public final RequestMeetingFragment fragment;
   public AvailabilityListener(RequestMeetingFragment fragment) {
   this.fragment = fragment;
   }
   }
