/*
 * Profile card with a person icon, set by every constructor, that shows a name, a role and an
 * optional bio text.
 */
package com.calmetra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.core.widgets.BaseCard;

import com.calmetra.R;

public class BioCard extends BaseCard {
  public BioCard(Context context) {
    super(context);
    setIcon(R.drawable.ic_person_grey600_24dp);
  }

  public BioCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    setIcon(R.drawable.ic_person_grey600_24dp);
  }

  public BioCard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setIcon(R.drawable.ic_person_grey600_24dp);
  }

  public BioCard(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    setIcon(R.drawable.ic_person_grey600_24dp);
  }

  /**
   * Title and subtitle are always set. The bio view is inflated only for a non-null, non-empty
   * bio; otherwise the content is cleared.
   */
  public void setBio(String name, String role, String bio) {
    setTitle(name);
    setSubtitle(role);
    if (bio != null && bio.length() > 0) {
      // The returned view is cast to TextView, so the root of profile_bio must be a TextView.
      TextView bioView = (TextView) inflateContent(R.layout.profile_bio);
      bioView.setText(bio);
    } else {
      clearContent();
    }
  }
}
