/*
 * A named interest that profiles can list. Its identity is its id, so equality ignores the name,
 * while filtering and display use the name.
 */
package app.beacon;

import app.adapters.Matchable;
import app.media.Utils;

final public class Interest implements Matchable
{
    public final String interestId;
    public final String interestName;

    public Interest(String interestId, String interestName)
    {
        this.interestId = interestId;
        this.interestName = interestName;
    }

    public Interest(String interestId, String interestName, String extra)
    {
        this.interestId = interestId;
        this.interestName = interestName;
    }

    @Override
    public boolean matches(String text)
    {
        // The name is accent-stripped but the text is not, so callers pass filter text that is
        // already normalized.
        return Utils.stripAccents(interestName).contains(text);
    }

    @Override
    public String toString()
    {
        return interestName;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof Interest)
            return interestId.equals(((Interest) o).interestId);
        
        return false;
    }
}
