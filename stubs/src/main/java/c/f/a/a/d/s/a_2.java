// Stand-in for Play services' common.api.Api (c.f.a.a.d.s.a_2): names an API a client is built with.
package c.f.a.a.d.s;

public class a_2 {

	public final String name;

	public a_2(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
