/*
 * Bottom sheet offering three chat attachment sources: a gallery picture, a sketch and a location.
 * Each option first dismisses the sheet. It then reaches the chat fragment and its hosting
 * activity through the ChatInputCallback held in listener, and hands the work on. The gallery goes
 * to ChatFragment.pickPicture, the sketch screen is started for a result, and the location path
 * first requests permission with a LocationPickListener that gets the outcome.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.ui.BaseActivity;

import com.calmetra.R;
import com.calmetra.activities.CrokiActivity;

public class ChatAttachDialog extends BottomSheetDialogFragment
{

	/**
	 * Must be a ChatInputCallback before any option is tapped. Each click casts it,
	 * and any other type throws ClassCastException.
	 */
	public AttachmentListener listener;

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_chat_bottom_sheet_dialog, container, false);

		view.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				ChatAttachDialog.this.dismiss();
				ChatInputCallback callback = ((ChatInputCallback)ChatAttachDialog.this.listener);
				ChatFragment.pickPicture(callback.inputListener.fragment, true);
			}
		});

		view.findViewById(R.id.sketch).setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				ChatAttachDialog.this.dismiss();
				ChatInputCallback callback = (ChatInputCallback)ChatAttachDialog.this.listener;
				BaseActivity activity = callback.inputListener.fragment.activity;
				// The sketch screen's result is routed to a SketchResultCallback built around the
				// same input callback.
				activity.startActivityForResult(new Intent(activity, CrokiActivity.class), new SketchResultCallback(callback));
			}
		});

		view.findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				ChatAttachDialog.this.dismiss();
				ChatInputCallback callback = (ChatInputCallback)ChatAttachDialog.this.listener;
				callback.inputListener.fragment.activity.requestLocationPermission(new LocationPickListener(callback));
			}
		});

		return view;
	}

	/**
	 * Declares no methods; the dialog only casts listener to ChatInputCallback, so this serves
	 * purely as the field's type.
	 */
	public interface AttachmentListener {
	}

}
