package app.ui.wall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import server.Event;
import server.StandInServer;
import server.User;

/** Steps the wall tests share: an event the users are in, photos, the Photos tab, its rows. */
final class Walls {
    private Walls() {}

    /** An event the users joined. */
    static Event event(StandInServer server, User... users) {
        Event event = server.events().add("SUMMIT", "Summit");
        for (User user : users) server.events().join(user, event, false);
        return event;
    }

    /** A photo of one colour in the media store, uploaded by the user: its media id. */
    static String photo(StandInServer server, User user, int color) {
        return server.media().put("photos", String.valueOf(user.id), jpeg(color));
    }

    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The camera app, when asked, takes a photo of one colour. */
    static void camera(Host host, int color) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.answer(MediaStore.ACTION_IMAGE_CAPTURE, intent -> {
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver()
                    .openOutputStream((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(jpeg(color));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        });
    }

    /** Whether a text on the top screen holds this. */
    static boolean shows(Host host, String text) {
        return String.join("\n", host.texts()).contains(text);
    }

    /** Taps the Photos tab. */
    static TopiFragmentActivity feedTab(Host host) {
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        main.tabsFragment.navigationView.findViewById(R.id.tab_feed).performClick();
        host.settle();
        return main;
    }

    /** The row at this position of the current screen's list, laid out as a device would. */
    static View row(TopiFragmentActivity main, int position) {
        RecyclerView list = main.currentFragment().getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Whether the row at this position shows this text. */
    static boolean rowShows(TopiFragmentActivity main, int position, String text) {
        View row = row(main, position);
        return row != null && Host.viewWithText(row, text) != null;
    }

    /** How many rows the current screen's list has. */
    static int rows(TopiFragmentActivity main) {
        RecyclerView list = main.currentFragment().getView().findViewById(R.id.recycler_view);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the link that reads this in the news row at this position. */
    static void tapLink(Host host, TopiFragmentActivity main, int position, String text) {
        Spanned shown = (Spanned) ((TextView) row(main, position).findViewById(R.id.news_text)).getText();
        for (ClickableSpan link : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
            if (shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString().equals(text)) {
                link.onClick(row(main, position));
                host.settle();
                return;
            }
        }
        throw new AssertionError("no link " + text + " in " + shown);
    }

    /** Writes a comment on the comments screen and sends it. */
    static void comment(Host host, TopiFragmentActivity main, String text) {
        View screen = main.currentFragment().getView();
        ((EditText) screen.findViewById(R.id.edit_text)).setText(text);
        screen.findViewById(R.id.btn_send).performClick();
        host.settle();
    }

    /** Taps the item at this position of the open dialog's list. */
    static void dialogItem(Host host, int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        host.settle();
    }
}
