/*
 * Wraps outgoing text lines in protobuf envelopes for the session thread and unpacks incoming
 * envelopes. Received payloads are gunzipped when flagged, then posted to the ApplicationLayer's
 * handler in one of four forms: a binary notification with a 4-byte id prefix, raw bytes, a batch
 * of "~"-prefixed notices, or a single text reply. Notice batches also schedule a delayed
 * acknowledgement through AckTask, which sends it with send3. The listener must be an
 * ApplicationLayer, because every route casts it to one.
 */
package app.net;

import app.proto.Envelope;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.zip.GZIPInputStream;

public class PresentationLayer implements SessionThread.Transport
{
	public SessionThread client;
	public final PresentationListener listener;
	/**
	 * Pending acknowledgement timer; AckTask sets it back to null when it fires.
	 */
	public Timer timer;

	public interface PresentationListener
	{
	}

	public PresentationLayer(PresentationListener listener)
	{
		this.client = new SessionThread(this);
		this.listener = listener;
	}

	/**
	 * Encodes the line as UTF-8 and sends it as a REQUEST envelope; the caller supplies any
	 * trailing newline, as the ack line does.
	 */
	public void send3(String line)
	{
		DebugLog.log("PresentationLayer", "> " + line);
		try {
			byte[] bytes = line.getBytes("UTF-8");
			Envelope envelope = Envelope.newBuilder()
					.setType(Envelope.Type.REQUEST)
					.setPayload(ByteString.copyFrom(bytes))
					.build();
			this.client.send4(envelope.toByteArray());
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceived2(byte[] data)
	{
		DebugLog.log("PresentationLayer", "onReceived()");

		Envelope envelope;
		try {
			envelope = Envelope.parseFrom(data);
		} catch(InvalidProtocolBufferException e) {
			e.printStackTrace();
			return;
		}

		boolean server = envelope.getType() == Envelope.Type.SERVER_NOTIF;
		// Only server notifications with the binary flag carry the 4-byte id prefix; a binary flag
		// on any other type sends the whole payload on as raw bytes.
		boolean binary = server && envelope.hasBinary();
		byte[] bytes = envelope.getPayload().toByteArray();
		byte[] body;

		// Rejecting payloads under 4 bytes keeps the id read and the offset arithmetic below in
		// range.
		if (binary && bytes.length < 4) {
			DebugLog.logError("PresentationLayer", "Binary payload too short: " + bytes.length);
			return;
		}

		if (envelope.getCompressed()) {
			// Read in the compressed messages
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// For a 20-byte binary payload the gzip stream reads bytes 4 to 19, which is 16
				// bytes.
				int offset = binary ? 4 : 0;
				int length = bytes.length - (binary ? 4 : 0);
				ByteArrayInputStream bis = new ByteArrayInputStream(bytes, offset, length);
				GZIPInputStream gzipStream = new GZIPInputStream(bis);
				byte[] buffer = new byte[16384];
				while (true) {
					int num = gzipStream.read(buffer, 0, buffer.length);
					if (num == -1) break;
					baos.write(buffer, 0, num);
				}
				baos.flush();
			} catch(IOException e) {
				// On a gzip error the body is whatever was decompressed before the failure,
				// possibly nothing, and processing continues.
				e.printStackTrace();
			}
			body = baos.toByteArray();
		} else {
			int offset = binary ? 4 : 0;
			body = Arrays.copyOfRange(bytes, offset, bytes.length);
		}

		if (binary) {
			// The first four bytes of the payload hold the id
			int id = ((bytes[0] & 0xff) << 24)
					+ ((bytes[1] & 0xff) << 16)
					+ ((bytes[2] & 0xff) << 8)
					+ ((bytes[3] & 0xff) << 0);
			ApplicationLayer layer = (ApplicationLayer) listener;
			layer.handler.post(new NotifyBinaryTask(layer, id, body));
		} else if (envelope.hasBinary()) {
			ApplicationLayer layer = (ApplicationLayer) listener;
			layer.handler.post(new SendBytesTask(layer, body));
		} else {
			// Convert the message bytes to string
			String string;
			try {
				string = new String(body, "UTF-8").trim();
			} catch(UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}

			// Text starting with "~" is a notice batch in which each line has the form ~id~text.
			if (string.length() > 0 && string.charAt(0) == '~') {
				// Split the message into lines
				ArrayList<String> notices = new ArrayList<>();

				String[] tokens = string.split("\n");
				int maxId = 0;
				for (String token : tokens) {
					DebugLog.log("PresentationLayer", "< " + token);
					if (token.length() > 1) {
						// For the line "~12~hello" this gives the sides "12" and "hello"; lines
						// without a second "~" or with a non-numeric id are skipped.
						String[] sides = token.substring(1).split("~", 2);
						if (sides.length < 2) {
							continue;
						}
						int noticeId;
						try {
							noticeId = Integer.parseInt(sides[0]);
						} catch(NumberFormatException e) {
							e.printStackTrace();
							continue;
						}
						notices.add(sides[1]);
						// maxId holds the id of the last valid line, so for ids 5, 6 and 7 the ack
						// carries 7.
						maxId = noticeId;
					}
				}

				// Acks wait 500 ms; a new batch within that time cancels the pending timer, so one
				// ack covers both batches.
				if (maxId > 0) {
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					timer.schedule(new AckTask(this, maxId), 500);
				}

				ApplicationLayer layer = (ApplicationLayer) listener;
				// Notices are posted even when the list is empty, for example when every line was
				// malformed.
				layer.handler.post(new NotifyListTask(layer, notices));
			} else {
				DebugLog.log("PresentationLayer", "< " + string);
				ApplicationLayer layer = (ApplicationLayer) listener;
				layer.handler.post(new SendRequestTask(layer, string));
			}
		}
	}
}
