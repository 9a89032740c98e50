/*
 * Turns a chat input button into send-on-tap or hold-to-record with slide-left-to-cancel. setUp
 * must run first: it finds the layouts, timer and input field and installs a MicTouchListener. A
 * press on an empty field swaps the text layout for the audio layout, enlarges the button and
 * schedules LongPressRunnable for 250 ms later, which starts the timer and asks for the audio
 * permission. A release, a slide past the limit or a system cancel then ends or aborts the
 * recording through the recorder and pending flag on the callback's ChatInputListener. A press
 * while text is typed falls through to performClick, which sends the text.
 */
package com.calmetra.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import app.media.AudioRecorder;
import app.ui.screens.ToggleListener;
import app.ui.screens.ChatFragment;
import app.ui.screens.ChatInputListener;

import com.calmetra.R;

public class MicSendButton extends AppCompatImageView {

    /**
     * Carries no methods; the code casts it to ChatInputView.MicListener to reach chatListener and
     * inputView, so any other implementation fails those casts.
     */
    public static interface RecordCallback {
    }

    public static class MicTouchListener implements OnTouchListener {

        public static class LongPressRunnable implements Runnable {
            public final MicTouchListener touch;

            public LongPressRunnable(MicTouchListener touch) {
                this.touch = touch;
            }

            @Override
            public void run() {
                // Runs only while the finger is still down 250 ms after the press, because an
                // earlier ACTION_UP removes it. pending is reset so an earlier release cannot
                // stop this new recording.
                touch.recording = true;
                touch.timer.start();
                ChatInputListener chatListener =
                        (ChatInputListener) ((ChatInputView.MicListener) touch.callback).chatListener;
                chatListener.pending = false;
                chatListener.fragment.activity.requestRecordAudioPermission(new ToggleListener(chatListener));
            }
        }

        /**
         * Set on ACTION_DOWN only when the input field was empty; on release it chooses between
         * sending text and ending a recording.
         */
        public boolean pressed;
        public float startX;
        /**
         * Set once a recording is cancelled, so later moves and the release leave the recorder
         * alone.
         */
        public boolean cancelled;
        public Handler handler;
        /**
         * Becomes true only when LongPressRunnable runs, so a release before 250 ms is treated as
         * a short tap that shows a hint.
         */
        public boolean recording;
        
        public final MicSendButton button;
        public final View textLayout, audioLayout, slideToCancel;
        public final RecTimer timer;
        public final RecordCallback callback;

        public MicTouchListener(MicSendButton button, View textLayout, View audioLayout, View slideToCancel,
                                RecTimer timer, RecordCallback callback) {
            this.button = button;
            this.textLayout = textLayout;
            this.audioLayout = audioLayout;
            this.slideToCancel = slideToCancel;
            this.timer = timer;
            this.callback = callback;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (button.inputField.length() == 0) {
                        textLayout.setVisibility(View.INVISIBLE);
                        audioLayout.setVisibility(View.VISIBLE);
                        button.animate().scaleX(2.1f).scaleY(2.1f).setDuration(250).start();
                        pressed = true;
                        startX = motionEvent.getRawX();
                        cancelled = false;
                        recording = false;
                        // The Handler is kept so that a release or a cancel can remove the pending
                        // LongPressRunnable.
                        handler = new Handler();
                        handler.postDelayed(new LongPressRunnable(this), 250);
                    }
                    else {
                        pressed = false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (recording && !cancelled) {
                        // Only leftward drags count: dx is clamped to at most 0. With startX 400,
                        // maxTransl is -200; dx -100 gives timer alpha 0.5, and dx below -200
                        // cancels. RecTimer clamps the negative alpha this produces to 0.
                        float dx = motionEvent.getRawX() - startX;
                        if (dx > 0)
                            dx = 0;
                        button.setTranslationX(dx);
                        slideToCancel.setTranslationX(dx);
                        float maxTransl = -startX / 2;
                        timer.setAlpha(1.0f - (dx / maxTransl));
                        if (dx < maxTransl) {
                            // The gesture has been cancelled.
                            cancelRecording();
                            restoreLayout();
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A press on a non-empty field is a plain tap and sends the text.
                    if (!pressed) {
                        button.performClick();
                        return true;
                    }
                    else if (recording) {
                        if (!cancelled) {
                            timer.stop();
                            ChatInputListener chatListener =
                                    (ChatInputListener) ((ChatInputView.MicListener) callback).chatListener;
                            AudioRecorder recorder = chatListener.recorder;
                            if (recorder == null) {
                                // The recorder is not ready yet; stop it as soon as it is.
                                chatListener.pending = true;
                            }
                            else {
                                // The release path passes the chat fragment to stop, whereas
                                // cancelRecording passes null.
                                recorder.stop(chatListener.fragment);
                                chatListener.recorder = null;
                            }
                        }
                    }
                    else {
                        // Released before the long press fired: the runnable is dropped so no
                        // recording starts.
                        handler.removeCallbacksAndMessages(null);
                        Toast.makeText(button.getContext(), R.string.HELP_AUDIO_RECORD, Toast.LENGTH_LONG).show();
                    }
                    restoreLayout();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // The system took the gesture away; end it as a cancel.
                    if (pressed) {
                        handler.removeCallbacksAndMessages(null);
                        if (recording && !cancelled) {
                            cancelRecording();
                        }
                        pressed = false;
                        restoreLayout();
                    }
                    break;
            }
            // Consuming every event keeps the MOVE, UP and CANCEL events of the gesture coming to
            // this listener.
            return true;
        }

        /**
         * Ends the recording as a cancel, so nothing is uploaded.
         */
        public final void cancelRecording() {
            cancelled = true;
            timer.stop();
            ChatInputListener chatListener =
                    (ChatInputListener) ((ChatInputView.MicListener) callback).chatListener;
            AudioRecorder recorder = chatListener.recorder;
            if (recorder != null) {
                recorder.stop(null);
                chatListener.recorder = null;
            }
            else {
                // The recorder is not ready yet; stop it as soon as it is.
                chatListener.pending = true;
            }
        }

        /**
         * Shows the text layout again and animates the button and hint back to their resting
         * offset and scale over 250 ms.
         */
        public final void restoreLayout() {
            textLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.INVISIBLE);
            button.animate().translationX(0.0f).setDuration(250).start();
            slideToCancel.animate().translationX(0.0f).setDuration(250).start();
            button.animate().scaleX(1.0f).scaleY(1.0f).setDuration(250).start();
        }
    }

    public MicSendButton(Context context) {
        super(context);
    }

    public MicSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicSendButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Looks up its views by ID inside the given root, so that root must contain text_layout,
     * audio_layout, slide_to_cancel, rec_timer and edit_text.
     */
    public void setUp(View fragment, RecordCallback callback) {
        this.listener = callback;
        View textLayout = fragment.findViewById(R.id.text_layout),
                audioLayout = fragment.findViewById(R.id.audio_layout), slideToCancel =
                fragment.findViewById(R.id.slide_to_cancel);
        RecTimer timer = fragment.findViewById(R.id.rec_timer);
        inputField = fragment.findViewById(R.id.edit_text);
        setOnTouchListener(new MicTouchListener(this, textLayout, audioLayout, slideToCancel, timer, callback));
    }

    @Override
    public boolean performClick() {
        super.performClick();

        // Send the message and reset the input.
        String text = inputField.getText().toString();
        ChatInputView.MicListener micListener = (ChatInputView.MicListener) listener;
        // The text was read before this line, so clearing the field here does not change what is
        // sent.
        micListener.inputView.editText.setText("");
        ChatFragment.sendTextFor(((ChatInputListener) micListener.chatListener).fragment, text, null);
        ChatInputView inputView = micListener.inputView;
        // Clears the input view's typing flag and drops any callbacks queued on its typing
        // handler.
        inputView.typingActive = false;
        inputView.typingHandler.removeCallbacksAndMessages(null);
        return true;
    }

    public RecordCallback listener;
    public EditText inputField;
}
