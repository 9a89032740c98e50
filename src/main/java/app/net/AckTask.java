/*
 * Timer task that clears its owner's timer and sends an acknowledgement line for the given notice
 * id.
 */
package app.net;

import java.util.TimerTask;

public class AckTask extends TimerTask
{
	public final int id;
	public final PresentationLayer owner;

	public AckTask(PresentationLayer owner, int id)
	{
		this.owner = owner;
		this.id = id;
	}

	@Override
	public void run()
	{
		owner.timer = null;
		owner.send3("ack?id=" + id + "\n");
	}
}
