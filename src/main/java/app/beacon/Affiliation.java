/*
 * Links a profile to an organization, with a type, caption and label. Two affiliations are equal,
 * and hash alike, exactly when their organizations share an id, so lists can skip duplicates by
 * organization.
 */
package app.beacon;

import app.adapters.Matchable;
import app.media.Utils;

public class Affiliation implements Matchable
{
	public final Category organization;
	public int type;

	public final String caption;
	public final String label;

	public Affiliation(Category organization, int organizationType, String caption, String label)
	{
		this.organization = organization;
		this.type = organizationType;
		this.caption = caption;
		this.label = label;
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof Affiliation) && organization.id.equals(((Affiliation) o).organization.id);
	}

	@Override
	public int hashCode()
	{
		return organization.id.hashCode();
	}

	@Override
	public String toString()
	{
		return organization.name;
	}

	@Override
	public boolean matches(String text)
	{
		// The organization name is accent-stripped, but the text is compared as given.
		return Utils.stripAccents(organization.name).contains(text);
	}
}
