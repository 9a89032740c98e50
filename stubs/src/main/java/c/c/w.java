// Stand-in for the Facebook SDK's HttpMethod (c.c.w).
package c.c;

public enum w {
	GET
}
