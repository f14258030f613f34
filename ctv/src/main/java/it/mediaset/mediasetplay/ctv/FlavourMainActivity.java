/*
 * Adds nothing to BaseMainActivity, so the whole web-app setup is inherited unchanged.
 */
package it.mediaset.mediasetplay.ctv;

public class FlavourMainActivity extends BaseMainActivity {
}
