/*
 * Concrete application class; all startup behaviour, including the Sentry setup, comes from
 * BaseApplication.
 */
package it.mediaset.mediasetplay.ctv;

public class Application extends BaseApplication {
}
