/*
 * An empty class with no fields or methods.
 */
package app.login.net;

public class Placeholder {
}
