/*
 * Shows a list parsed from the protobuf bytes in the "data" argument, each item drawn by
 * TwoLineAdapter in a vertical LinearLayoutManager.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;

import app.adapters.TwoLineAdapter;
import app.proto.ProtoMessage;

public class RecyclerViewFragment extends BaseFragment {
    public RecyclerView recyclerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        ProtoMessage data;
        try {
            // If the bytes fail to parse, the error is printed and the list is left without an
            // adapter, so it shows nothing.
            byte[] bytes = getArguments().getByteArray("data");
            data = ProtoMessage.parseFrom(bytes);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            e.printStackTrace();
            return;
        }

        TwoLineAdapter adapter = new TwoLineAdapter(activity);
        // The parsed item list is handed to the adapter as is.
        adapter.items = data.getItemsList();

        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_recycler_view;
    }
}
