/*
 * Wraps a StringBuilder so that appends chain. begin and create both just construct one, and
 * toString returns everything appended so far.
 */
package app.common.text.format;

/**
 * Chained string building: MessageBuilder.begin("a").append(1).toString() gives "a1".
 */
public final class MessageBuilder
{
	public final StringBuilder builder;

	public MessageBuilder(String start)
	{
		builder = new StringBuilder(start);
	}

	public static MessageBuilder begin(String start)
	{
		return new MessageBuilder(start);
	}

	public static MessageBuilder create(String start)
	{
		return new MessageBuilder(start);
	}

	public MessageBuilder append(Object value)
	{
		// StringBuilder.append(Object) writes "null" for a null value.
		builder.append(value);
		return this;
	}

	@Override
	public String toString()
	{
		return builder.toString();
	}
}
