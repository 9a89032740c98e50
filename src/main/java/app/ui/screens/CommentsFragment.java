/*
 * Base screen for the comment thread of one item. On view creation it reads the item id from the
 * arguments and requests the comments; when the response arrives it parses the protobuf bytes,
 * builds a WallCommentAdapter and scrolls to the last entry. The send button posts the typed text
 * for the same id, and the context menu deletes the comment the adapter marks as selected. The
 * adapter field is assigned only inside the load response handler, so the context-menu and menu
 * callbacks depend on that response having been handled. Subclasses supply loadComments, which
 * runs each time the screen becomes visible.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.WallCommentAdapter;
import app.net.ApiClient;
import app.proto.CommentsMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.calmetra.R;

public abstract class CommentsFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public WallCommentAdapter adapter;
    public long itemId;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_feed_comments;
    }

    @Override
    public void onViewCreated2(final View root, Bundle savedInstance) {
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnCreateContextMenuListener(this);
        // Falls back to 0 when the argument is absent, so the load, post and delete requests then
        // all use id 0.
        itemId = getArguments().getLong("id", 0);
        activity.showLoadingDelayed();
        ApiClient.instance.loadComments(itemId, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Hides the loading indicator before parsing, so it also goes away when the bytes
                // fail to parse.
                activity.hideLoading();
                super.handleMessage(msg);
                CommentsMessage cList;
                try {
                    // msg.obj must carry the raw response bytes; on a parse error the stack trace
                    // is printed and the handler returns without creating or replacing the
                    // adapter.
                    cList = ((AbstractParser<CommentsMessage>) CommentsMessage.PARSER).parseFrom((byte[]) msg.obj,
                            ExtensionRegistryLite.getEmptyRegistry());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    return;
                }
                adapter = new WallCommentAdapter(activity);
                adapter.setComments(cList.getCommentsList());
                recyclerView.setAdapter(adapter);
                // Jumps to the last row, e.g. 5 comments scroll to position 4; the check skips an
                // empty list, where c - 1 would be -1.
                int c = adapter.getItemCount();
                if (c > 0) {
                    recyclerView.scrollToPosition(c - 1);
                }
            }
        });
        final EditText editText = root.findViewById(R.id.edit_text);
        root.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Only a completely empty field is ignored; whitespace-only text is still posted.
                if (text.length() == 0) return;
                ApiClient.instance.postComment(itemId, text, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Clears the input on any reply, since msg is never inspected.
                        editText.setText(null);
                    }
                });
            }
        });
        editText.requestFocus();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // Deletes the comment whose id the adapter recorded as selected, within the current item,
        // and returns true to mark the menu event as handled.
        ApiClient.instance.deleteComment(itemId, adapter.selectedItemId);
        return true;
    }

    @Override
    public void onMenuReady(Menu menu) {
        // Removes the highlight from the view the adapter recorded as selected.
        adapter.selectedView.setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public void onVisible2() {
        super.onVisible2();
        // Reloads through the subclass every time the screen becomes visible, after the base
        // visibility handling.
        loadComments();
    }

    public abstract void loadComments();
}
