package com.calmetra.activities;

import android.content.Intent;

import app.ui.screens.BaseFragment;

/**
 * Hosts a single fragment whose class is named in the "fragment_class"
 * extra, titled with the "title" extra.
 */
public class NoTabsFragmentActivity extends TopiFragmentActivity {
  /**
   * Sets the show-info flag on instance, then closes this standalone screen.
   */
  @Override public void showInfoTab() {
    instance.setShowInfoOnResume(true);
    finish();
  }

  @Override public boolean handleIntentExtras(Intent intent) {
    try {
      Class<? extends BaseFragment> fragmentClass = (Class<? extends BaseFragment>) Class.forName(intent.getStringExtra("fragment_class"));
      replaceFragment(fragmentClass, intent.getStringExtra("title"), null);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    recolorize();
    return true;
  }

  @Override public boolean isStandalone() {
    return true;
  }
}
