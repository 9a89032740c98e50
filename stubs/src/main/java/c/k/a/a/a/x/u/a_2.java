// Stand-in for a Twitter Kit internal type (c.k.a.a.a.x.u.a_2), the type of AppUtils.contextHolder,
// which nothing uses.
package c.k.a.a.a.x.u;

public class a_2 {
}
