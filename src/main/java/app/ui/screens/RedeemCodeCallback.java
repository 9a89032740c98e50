/*
 * Redeems a scanned code for points on the leaderboard screen and reports the server's answer in a
 * popup.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;

import com.calmetra.R;

import app.beacon.Prize;
import app.beacon.ProfileRegistry;
import app.mint.AppUtils;
import app.net.ApiClient;
import app.ui.BaseActivity;
import app.ui.widgets.MemberViewHolder;

public class RedeemCodeCallback implements BaseActivity.ScanCallback {
    public final LeaderboardFragment fragment;

    public RedeemCodeCallback(LeaderboardFragment f) {
        fragment = f;
    }

    @Override
    public void onScanned(String code) {
        ApiClient.instance.request(
                ApiClient.instance.buildQuery("redeem_points?code=", ApiClient.instance.encode(code)),
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        String response = (String) msg.obj;
                        AppUtils.logDebugTagged("LeaderboardFragment", response);
                        // Replies are "~"-separated: ACK~amount~message means success,
                        // INSUFFICIENT_POINTS~n gives the points still needed, and anything else
                        // counts as an invalid code.
                        if (response.startsWith("ACK~")) {
                            String[] data = response.split("~");

                            // For example, "ACK~50~Done" gives an amount of 50 and the popup text
                            // "Done".
                            int amount = Integer.parseInt(data[1]);

                            // Finds the first row whose note equals the own user id, subtracts the
                            // amount from its points and rebinds the my_row view with it.
                            for (int i = 0; i < fragment.rows.size(); i++) {
                                Prize row = fragment.rows.get(i);

                                if (row.note.equals(ProfileRegistry.selfProfile.userId)) {
                                    row.points -= amount;
                                    row.bindView(new MemberViewHolder(fragment.rowLayout.findViewById(R.id.my_row)), fragment.showPodium);
                                    break;
                                }
                            }
                            fragment.activity.showMessagePopup(data[2]);
                        } else if (response.startsWith("INSUFFICIENT_POINTS~")) {
                            // 20 is the length of "INSUFFICIENT_POINTS~", so
                            // "INSUFFICIENT_POINTS~150" yields 150.
                            int pointsNeeded = Integer.parseInt(response.substring(20));

                            fragment.activity.showMessagePopup(fragment.getString(R.string.NOTIF_INSUFFICIENT_POINTS, pointsNeeded));
                        } else {
                            fragment.activity.showMessagePopup(fragment.getString(R.string.NOTIF_CODE_INVALID));
                        }
                    }
                });
    }
}
