/*
 * Holds a place's name, code and country. The constructor takes the code before the country.
 */
package app.beacon;

public final class Location2
{
    public String name;
    public String country;
    public String code;

    public Location2(String name, String code, String country)
    {
        this.name = name;
        this.code = code;
        this.country = country;
    }
}
